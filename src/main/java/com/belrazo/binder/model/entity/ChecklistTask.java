package com.belrazo.binder.model.entity;

public class ChecklistTask extends EntityBase {
}

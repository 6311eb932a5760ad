package com.belrazo.binder.model.entity;

/**
 * An element (annotation or form field) drawn on a page; the object id is the binder.
 */
public class BinderPageElement extends EntityBase {
}

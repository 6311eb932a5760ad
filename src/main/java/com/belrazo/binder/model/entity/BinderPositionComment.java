package com.belrazo.binder.model.entity;

/**
 * A comment pinned to a position on a page.
 */
public class BinderPositionComment extends BinderComment {
}

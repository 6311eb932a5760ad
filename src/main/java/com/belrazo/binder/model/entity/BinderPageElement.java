/*
 * A page element whose drawing is read from the core as an svg tag string.
 */
package com.belrazo.binder.model.entity;

/**
 * An element (annotation or form field) drawn on a page; the object id is the binder.
 */
public class BinderPageElement extends EntityBase {
    /** The element as an svg tag. */
    public String getSvgTag() {
        return super.getProperty("svg_tag");
    }
}

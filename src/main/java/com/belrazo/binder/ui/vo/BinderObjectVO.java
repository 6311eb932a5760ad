/*
 * Carries an object's ids through a Bundle; toBinderObject makes a new BinderObject holding only
 * those ids.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.BinderObject;

import org.parceler.Parcel;

/**
 * The ids of a BinderObject, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class BinderObjectVO extends EntityVO {
    public BinderObject toBinderObject() {
        return fill(new BinderObject());
    }
}

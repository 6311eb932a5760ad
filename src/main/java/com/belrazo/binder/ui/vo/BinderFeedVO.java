/*
 * Carries a feed's ids through a Bundle; toBinderFeed makes a new BinderFeed holding only those
 * two ids.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.BinderFeed;

import org.parceler.Parcel;

/**
 * The ids of a BinderFeed, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class BinderFeedVO extends EntityVO {
    public BinderFeed toBinderFeed() {
        return fill(new BinderFeed());
    }
}

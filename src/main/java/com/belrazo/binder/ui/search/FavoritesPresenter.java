/*
 * Presenter contract for the bookmarked feeds screen: remove a bookmark or open a feed, over a
 * user or binder entity.
 */
package com.belrazo.binder.ui.search;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Presenter of the bookmarked feeds of a user or a binder.
 */
public interface FavoritesPresenter extends MvpPresenter<FavoritesView, EntityBase> {
    void unfavoriteFeed(BinderFeed feed);

    void jumpToFeed(BinderFeed feed);
}

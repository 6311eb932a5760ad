/*
 * What the global search screen shows: counts of binder and contact results, mentions and starred
 * items, and a way to open a feed.
 */
package com.belrazo.binder.ui.search.global;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.ui.base.MvpView;

/**
 * View of the global search screen: the tab counts and the tag counts.
 */
public interface GlobalSearchView extends MvpView {
    void showBindersResultCount(int count);

    void showContactsResultCount(int count);

    void showMentionsCount(int count);

    void showStarredItemsCount(int count);

    void jumpToFeed(BinderFeed feed);
}

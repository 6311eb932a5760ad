/*
 * Declares access to a list of favorite feeds: retrieving them once, subscribing to the list,
 * unfavoriting one feed or all of them, and cleanup.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.EntityBase;

import java.util.List;

/**
 * Favorite feeds for any EntityBase subtype given to init. Change events go to the
 * OnFavoriteFeedCallback passed there.
 */
public interface FavoritesInteractor extends Interactor {

    void cleanup();

    <T extends EntityBase> void init(T entity, OnFavoriteFeedCallback callback);

    void retrieveFavoriteFeeds(@NonNull Callback<List<BinderFeed>> callback);

    void subscribe(@NonNull Callback<List<BinderFeed>> callback);

    void unfavoriteFeed(BinderFeed feed, Callback<Void> callback);

    void removeAllFavorites(@NonNull Callback<Void> callback);

    /**
     * Receives pushed favorite changes split into created, updated and deleted feeds.
     */
    interface OnFavoriteFeedCallback {
        void onFavoriteFeedsCreated(List<BinderFeed> feeds);

        void onFavoriteFeedsUpdated(List<BinderFeed> feeds);

        void onFavoriteFeedsDeleted(List<BinderFeed> feeds);
    }
}

/*
 * Reads the signed-in user's favorite feeds through FeedListItems, using the favorites key and the
 * feed and binder maps held by AbsFavoritesInteractor, and turns pushed changes into callback
 * batches.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.isdk.protocol.JsonResponse;

import java.util.List;

/**
 * The signed-in user's favorite feeds across binders (the "favorites" list).
 */
public class UserFavoritesInteractorImpl extends AbsFavoritesInteractor {

    @Override
    protected void handleFavoritesResponse(JsonResponse response, Callback<List<BinderFeed>> callback) {
        new FeedListItems("favorites", mFeeds, mInnerBinderMap).handleResponse(response, callback);
    }

    @Override
    protected void handleFavoritesUpdate(JsonResponse response) {
        // A fresh FeedListItems is built per update but shares mFeeds and mInnerBinderMap; its
        // created, updated and deleted lists are reported in that order, skipping empty ones.
        FeedListItems changes = new FeedListItems("favorites", mFeeds, mInnerBinderMap).handleUpdate(response);
        if (mOnFavoriteFeedCallback != null) {
            if (!changes.created.isEmpty()) mOnFavoriteFeedCallback.onFavoriteFeedsCreated(changes.created);
            if (!changes.updated.isEmpty()) mOnFavoriteFeedCallback.onFavoriteFeedsUpdated(changes.updated);
            if (!changes.deleted.isEmpty()) mOnFavoriteFeedCallback.onFavoriteFeedsDeleted(changes.deleted);
        }
    }
}

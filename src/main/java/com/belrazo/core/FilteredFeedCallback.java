/*
 * Passes a loaded binder's feed retrieval result on to the caller. The manager reduces the feeds
 * to quick links before they reach the caller's callback, and errors pass through unchanged; with
 * no caller callback, both are dropped.
 */
package com.belrazo.core;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.interactor.Interactor;

import java.util.Collection;

class FilteredFeedCallback implements Interactor.Callback<Collection<BinderFeed>> {
    final FeedLoadCallback loadCallback;

    FilteredFeedCallback(FeedLoadCallback feedLoadCallback) {
        this.loadCallback = feedLoadCallback;
    }

    @Override
    public void onCompleted(Collection<BinderFeed> response) {
        if (loadCallback.callback != null) {
            loadCallback.callback.onCompleted(loadCallback.subscriptionManager.filterQuickLinks(response));
        }
    }

    @Override
    public void onError(int code, String message) {
        if (loadCallback.callback != null) {
            loadCallback.callback.onError(code, message);
        }
    }
}

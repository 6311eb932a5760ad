/*
 * Relays feed creation, deletion and update events from one binder's feeds interactor to every
 * listener registered on the owning SubscriptionManager, which it reaches through the
 * FeedLoadCallback that created it.
 */
package com.belrazo.core;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.interactor.BinderFeedsInteractor;

import java.util.List;

class FeedListenerForwarder extends BinderFeedsInteractor.BinderFeedCallbackAdapter {
    /**
     * Used only to reach the manager's listener set when an event arrives, so listeners added
     * after this forwarder is built still receive later events.
     */
    final FeedLoadCallback loadCallback;

    FeedListenerForwarder(FeedLoadCallback feedLoadCallback) {
        this.loadCallback = feedLoadCallback;
    }

    @Override
    public void onBinderFeedsCreated(List<BinderFeed> feeds) {
        // The feed list is passed on unfiltered, and listeners are not told which binder it came
        // from.
        for (SubscriptionManager.OnSubscriptionListener onSubscriptionListener : loadCallback.subscriptionManager.subscriptionListeners) {
            onSubscriptionListener.onSubscriptionFeedsCreated(feeds);
        }
    }

    @Override
    public void onBinderFeedsDeleted(List<BinderFeed> feeds) {
        for (SubscriptionManager.OnSubscriptionListener onSubscriptionListener : loadCallback.subscriptionManager.subscriptionListeners) {
            onSubscriptionListener.onSubscriptionFeedsDeleted(feeds);
        }
    }

    @Override
    public void onBinderFeedsUpdated(List<BinderFeed> feeds) {
        for (SubscriptionManager.OnSubscriptionListener onSubscriptionListener : loadCallback.subscriptionManager.subscriptionListeners) {
            onSubscriptionListener.onSubscriptionFeedsUpdated(feeds);
        }
    }
}

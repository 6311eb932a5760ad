/*
 * Handles the result of loading one binder. On failure it passes the error to the caller's
 * callback. On success it sets up a feeds interactor that both listens for live feed changes and
 * fetches a first batch of feeds, whose quick links go to the same callback.
 */
package com.belrazo.core;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.interactor.BinderFeedsInteractor;
import com.belrazo.binder.model.interactor.BinderFeedsInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.Interactor;

class FeedLoadCallback extends BinderInteractor.BinderCallbackAdapter {
    final SubscriptionManager subscriptionManager;
    final BinderObject binderObject;
    final Interactor.Callback callback;

    FeedLoadCallback(SubscriptionManager subscriptionManager, BinderObject binderObject, Interactor.Callback callback) {
        this.subscriptionManager = subscriptionManager;
        this.binderObject = binderObject;
        this.callback = callback;
    }

    @Override
    public void onBinderLoadFailed(int code, String message) {
        // A null callback is allowed, and the error is then dropped.
        if (callback != null) {
            callback.onError(code, message);
        }
    }

    @Override
    public void onBinderLoadSuccess(boolean complete) {
        // start receiving feed changes
        BinderFeedsInteractor feedsInteractor = new BinderFeedsInteractorImpl();
        FeedListenerForwarder feedListener = new FeedListenerForwarder(this);
        // The forwarder is attached before subscribing, so change events for this binder go to the
        // manager's subscription listeners.
        feedsInteractor.init(binderObject, feedListener);
        feedsInteractor.subscribeAllFeeds(null);
        feedsInteractor.retrieveFeeds(0L, 30, null, new FilteredFeedCallback(this));
        // Storing the interactor under the binder id lets later SubscriptionManager.fetchFeeds
        // calls for this binder retrieve feeds directly instead of loading the binder again.
        subscriptionManager.feedsInteractors.put(binderObject.getObjectId(), feedsInteractor);
    }
}

/*
 * Turns the "mentionmes" data into the mention feed list: the first response goes to the caller's
 * callback, and later pushed updates are split into created, updated and deleted feeds and passed
 * to the mention listener.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.isdk.protocol.JsonResponse;

import java.util.List;

/**
 * The signed-in user's mentions across binders (the "mentionmes" list).
 */
public class UserMentionsInteractorImpl extends AbsMentionsInteractor {

    @Override
    protected void handleMentionsResponse(JsonResponse response, Callback<List<BinderFeed>> callback) {
        // Each call builds a new FeedListItems over the same mFeeds and mInnerBinderMap, under the
        // same "mentionmes" key that handleMentionsUpdate uses.
        new FeedListItems("mentionmes", mFeeds, mInnerBinderMap).handleResponse(response, callback);
    }

    @Override
    protected void handleMentionsUpdate(JsonResponse response) {
        FeedListItems changes = new FeedListItems("mentionmes", mFeeds, mInnerBinderMap).handleUpdate(response);
        // With no listener set, the changes are dropped; empty lists are never reported, and the
        // order is always created, then updated, then deleted.
        if (mOnMentionMeFeedCallback != null) {
            if (!changes.created.isEmpty()) mOnMentionMeFeedCallback.onMentionFeedsCreated(changes.created);
            if (!changes.updated.isEmpty()) mOnMentionMeFeedCallback.onMentionFeedsUpdated(changes.updated);
            if (!changes.deleted.isEmpty()) mOnMentionMeFeedCallback.onMentionFeedsDeleted(changes.deleted);
        }
    }
}

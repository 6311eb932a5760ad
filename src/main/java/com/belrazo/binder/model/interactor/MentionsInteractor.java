package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.EntityBase;

import java.util.List;

/**
 * Mention feeds for any EntityBase subtype given to init. Change events go to the
 * OnMentionFeedCallback passed there.
 */
public interface MentionsInteractor extends Interactor {

    void cleanup();

    <T extends EntityBase> void init(T entity, OnMentionFeedCallback callback);

    /**
     * Retrieve the mention feeds.
     */
    void retrieveMentionFeeds(Interactor.Callback<List<BinderFeed>> callback);

    /**
     * Subscribe the mentioned feed change event.
     */
    void subscribe(Interactor.Callback<List<BinderFeed>> callback);

    /**
     * Subscribe the mentioned feed change event.
     *
     * @param callback         callback when api's called
     * @param isSyncWithServer sync with server or not
     */
    void subscribe(Interactor.Callback<List<BinderFeed>> callback, boolean isSyncWithServer);

    void removeMention(BinderFeed binderFeed, Interactor.Callback<Void> callback);

    void removeAllMentions(Interactor.Callback<Void> callback);

    /**
     * Each event delivers a list, so one change can cover several feeds.
     */
    interface OnMentionFeedCallback {
        void onMentionFeedsCreated(List<BinderFeed> binderFeedList);

        void onMentionFeedsUpdated(List<BinderFeed> binderFeedList);

        void onMentionFeedsDeleted(List<BinderFeed> binderFeedList);
    }
}

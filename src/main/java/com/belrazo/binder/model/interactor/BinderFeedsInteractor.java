package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;

import java.util.Collection;
import java.util.List;

public interface BinderFeedsInteractor {
    void init(BinderObject binder, OnBinderFeedCallback callback);

    void cleanup();

    void subscribeAllFeeds(Interactor.Callback<Collection<BinderFeed>> cb);

    /**
     * startFeed, prevCount and nextCount are boxed, so callers may pass null for any of them. cb is required.
     */
    void retrieveFeeds(Long startFeed, Integer prevCount, Integer nextCount, @NonNull Interactor.Callback<Collection<BinderFeed>> cb);

    void setFeedStatus(@NonNull BinderFeed feed, int status, Interactor.Callback<Void> cb);

    void setFavorite(@NonNull BinderFeed feed, boolean isFavor, Interactor.Callback<Void> cb);

    void deleteFeed(@NonNull BinderFeed feed, boolean withResource, Interactor.Callback<Void> cb);

    void createTodo(String title, String desc, List<String> userIds, Interactor.Callback<BinderTodo> cb);

    void sendTextMessage(String text, String richText, List<String> userIds, Interactor.Callback<Void> cb);

    /**
     * Same as the shorter overload, plus an entityBase argument.
     */
    void sendTextMessage(String text, String richText, List<String> userIds, EntityBase entityBase, Interactor.Callback<Void> cb);

    void updateTextMessage(@NonNull BinderFeed feed, String text, String richText, List<String> userIds, Interactor.Callback<Void> cb);

    void forwardTextMessage(String text, String richText, Interactor.Callback<Void> cb);

    void deleteComment(BinderComment comment, Interactor.Callback<Void> cb);

    /**
     * Unlike the other operations, this returns its result directly rather than through a
     * callback. Both sendVoiceMessage overloads take a BinderFeed along with the file path.
     */
    BinderFeed createVoiceMessageFeed(String filePath);

    void sendVoiceMessage(BinderFeed feed, String filePath, long duration, String text, Interactor.Callback<Void> cb);

    void sendVoiceMessage(BinderFeed feed, String filePath, long duration, String text, EntityBase entityBase, Interactor.Callback<Void> cb);

    void cancelUploadingFeed(@NonNull BinderFeed feed, Interactor.Callback<Void> cb);

    void subscribePendingInvites(Interactor.Callback<Collection<BinderFeed>> cb);

    void createWebAppToken(BinderFeed feed, Interactor.Callback<String> cb);

    /**
     * The three overloads name the destination by binder id, by UserBinder, or by UserBinder plus
     * a target folder and a new file name.
     */
    void copyFeedResource(BinderFeed feed, String binderId, Interactor.Callback<Void> cb);

    void copyFeedResource(BinderFeed feed, UserBinder binder, Interactor.Callback<Void> cb);

    void copyFeedResource(BinderFeed feed, UserBinder binder, BinderFolder toFolder, String newFileName, Interactor.Callback<Void> cb);

    /**
     * Gives every listener method an empty body, so a caller can extend this class and override
     * only the events it needs.
     */
    class BinderFeedCallbackAdapter implements OnBinderFeedCallback {
        @Override
        public void onBinderFeedsCreated(List<BinderFeed> newFeeds) {
        }

        @Override
        public void onBinderFeedsUpdated(List<BinderFeed> updatedFeeds) {
        }

        @Override
        public void onBinderFeedsDeleted(List<BinderFeed> deletedFeeds) {
        }

        @Override
        public void onBinderTooManyFeeds() {
        }
    }

    /**
     * Changes arrive grouped as lists of created, updated and deleted feeds, while
     * onBinderTooManyFeeds carries no data at all.
     */
    interface OnBinderFeedCallback {
        void onBinderFeedsCreated(List<BinderFeed> newFeeds);

        void onBinderFeedsUpdated(List<BinderFeed> updatedFeeds);

        void onBinderFeedsDeleted(List<BinderFeed> deletedFeeds);

        void onBinderTooManyFeeds();
    }
}

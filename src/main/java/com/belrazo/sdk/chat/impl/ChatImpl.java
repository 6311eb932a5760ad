/*
 * Presents one UserBinder as a Chat. Most getters read a value from the binder directly, a few
 * build wrapper objects or call helper classes, and the mutating calls pass the binder to
 * interactors from InteractorFactory. Their results come back through toCallback, which turns the
 * interactor's error code into an SDK code and message. A Parcel keeps only the binder's object id
 * and id, so a chat rebuilt from one holds a new UserBinder made from those two strings.
 */
package com.belrazo.sdk.chat.impl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderTag;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.util.BinderFeedUtil;
import com.belrazo.sdk.chat.model.Category;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.ChatDetail;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.DataMapper;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.common.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Chat over the user's binder.
 */
public class ChatImpl implements Chat {
    /**
     * The only state. Every getter reads it on each call, so results follow the binder's current
     * values.
     */
    private final UserBinder userBinder;

    public ChatImpl(UserBinder userBinder) {
        this.userBinder = userBinder;
    }

    public UserBinder getUserBinder() {
        return userBinder;
    }

    /**
     * Reports the interactor's result to the SDK callback, with the error mapped to an SDK code.
     */
    static <T> Interactor.Callback<T> toCallback(final ApiCallback<T> apiCallback) {
        // A null apiCallback makes both outcomes do nothing, which is why moveToCategory can take
        // a null callback.
        return new Interactor.Callback<T>() {
            @Override
            public void onCompleted(T result) {
                if (apiCallback != null) {
                    apiCallback.onCompleted(result);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (apiCallback != null) {
                    // The SDK message comes from the mapped code, so the interactor's own message
                    // is dropped.
                    int code = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                    apiCallback.onError(code, ErrorCodeUtils.convertToSDKErrorMessage(code));
                }
            }
        };
    }

    @Override
    public String getId() {
        return userBinder.getBinderId();
    }

    @Override
    public User getOwner() {
        BinderMember owner = userBinder.getOwner();
        // Null when the binder has no owner; otherwise a new UserImpl on each call.
        return owner == null ? null : new UserImpl(owner);
    }

    @Override
    public String getTopic() {
        return userBinder.getName();
    }

    @Override
    public boolean isIndividualChat() {
        return userBinder.isDirectChat();
    }

    @Override
    public ChatMember getIndividualPeerMember() {
        // Returns null for a chat that is not individual. For an individual chat it returns the
        // first member, in getMembers order, not marked as myself, or null if every member is.
        if (isIndividualChat()) {
            for (BinderMember member : userBinder.getInnerBinder().getMembers()) {
                if (!member.isMyself()) {
                    return new ChatMemberImpl(member);
                }
            }
        }
        return null;
    }

    @Override
    public long getCreatedTime() {
        return userBinder.getCreatedTime();
    }

    @Override
    public String getLastFeedContent() {
        return BinderFeedUtil.getLastFeedContent(userBinder);
    }

    @Override
    public User getLastFeedMember() {
        return DataMapper.getLastFeedMember(userBinder);
    }

    @Override
    public long getLastFeedTimeStamp() {
        return userBinder.getLastFeedTimestamp();
    }

    @Override
    public int getUnreadFeedCount() {
        return userBinder.getUnreadFeedCount();
    }

    @Override
    public int getTotalTodosCount() {
        return userBinder.getTotalTodoCount();
    }

    @Override
    public int getOpenTodosCount() {
        return userBinder.getOpenedTodoCount();
    }

    @Override
    public int getAssignToMeTodosCount() {
        return userBinder.getAssignedToMeTodoCount();
    }

    @Override
    public long getMyTurnSignFilesCount() {
        // The two signature counts are returned as long, unlike the int to-do counts above.
        return userBinder.getWaitingSignaturesCount();
    }

    @Override
    public long getSignFilesCount() {
        return userBinder.getTotalSignaturesCount();
    }

    @Override
    public boolean isFavorite() {
        return userBinder.isFavorite();
    }

    @Override
    public void markAsFavorite(boolean isFavorite, @NonNull ApiCallback<Void> apiCallback) {
        // Marking and unmarking share one call, chosen by isFavorite; makeUserBindersInteractor is
        // called again for each request.
        InteractorFactory.getInstance().makeUserBindersInteractor().markBinderAsFavorite(userBinder, isFavorite, toCallback(apiCallback));
    }

    @Override
    public boolean isMute() {
        return userBinder.isNotificationOff();
    }

    /**
     * Status 10 is an invitation not yet accepted.
     */
    @Override
    public boolean isAccepted() {
        return userBinder.getStatus() != 10;
    }

    @Override
    public void fetchCover(@NonNull final ApiCallback<String> apiCallback) {
        // apiCallback is called here without a null check, so it must not be null. Progress
        // updates are ignored, and only the file path is passed on.
        userBinder.downloadThumbnailPath(new EntityBase.OnDownloadListener() {
            @Override
            public void onComplete(String fileName, String filePath) {
                apiCallback.onCompleted(filePath);
            }

            @Override
            public void onError(String fileName, int errorCode, String message) {
                // The error is mapped the same way as in toCallback.
                int code = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                apiCallback.onError(code, ErrorCodeUtils.convertToSDKErrorMessage(code));
            }

            @Override
            public void onProgressUpdate(String fileName, long progressBytes, long totalBytes) {
            }
        });
    }

    @Override
    public void markAsRead(@NonNull ApiCallback<Void> apiCallback) {
        // Same pattern as markAsFavorite: a new interactor call, with the result sent through
        // toCallback.
        InteractorFactory.getInstance().makeUserBindersInteractor().markBinderAsRead(userBinder, toCallback(apiCallback));
    }

    @Override
    public void setMute(boolean isMute, @NonNull ApiCallback<Void> apiCallback) {
        InteractorFactory.getInstance().makeUserBindersInteractor().mute(userBinder, isMute, toCallback(apiCallback));
    }

    @Override
    public void moveToCategory(Category category, ApiCallback<Void> apiCallback) {
        // category must be null or a CategoryImpl because of the cast; null is passed on as a null
        // UserCategory.
        InteractorFactory.getInstance().makeUserCategoriesInteractor().assignToCategory(userBinder,
                category == null ? null : ((CategoryImpl) category).getUserCategory(), toCallback(apiCallback));
    }

    @Override
    public Category getCategory() {
        return DataMapper.getCategory(userBinder);
    }

    @Override
    public Map<String, String> getTags() {
        // Builds a new map on each call. A null tag list gives an empty map, and when two tags
        // share a name the later one wins, so [a=1, a=2] gives {a=2}.
        Map<String, String> tags = new HashMap<>();
        List<BinderTag> binderTags = userBinder.getTags();
        if (binderTags != null) {
            for (BinderTag tag : binderTags) {
                tags.put(tag.getName(), tag.getValue());
            }
        }
        return tags;
    }

    /**
     * A chat has no details beyond those above.
     */
    @Override
    public ChatDetail getChatDetail() {
        return null;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: object id first, then id.
        dest.writeString(userBinder.getObjectId());
        dest.writeString(userBinder.getId());
    }

    public static final Parcelable.Creator<ChatImpl> CREATOR = new Parcelable.Creator<ChatImpl>() {
        @Override
        public ChatImpl createFromParcel(Parcel source) {
            String objectId = source.readString();
            String id = source.readString();
            // The rebuilt binder starts with only these two ids; nothing else the original binder
            // held goes through the Parcel.
            return new ChatImpl(new UserBinder(objectId, id));
        }

        @Override
        public ChatImpl[] newArray(int size) {
            return new ChatImpl[size];
        }
    };
}

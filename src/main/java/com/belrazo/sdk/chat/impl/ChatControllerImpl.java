/*
 * Ties one chat's id to a feeds interactor, turns feeds created in the chat into FeedData events,
 * sends text messages, and stores every host hook given to the ChatController setters. The
 * constructor builds a BinderObject carrying only the chat id, initialises the interactor with a
 * feed callback, asks it to subscribe to all feeds, and last registers this instance in
 * ActionListenerManager under the chat id and TAG_CHAT_CONTROLLER. The public getters let code
 * that looks the controller up there read the hooks back. cleanup reverses both the interactor
 * setup and the registration.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFeedsInteractor;
import com.belrazo.binder.model.interactor.BinderFeedsInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.controller.ChatController;
import com.belrazo.sdk.chat.controller.OnChatContentFilteredListener;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.chat.model.ShareData;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.util.Log;

import java.util.Collection;
import java.util.List;

/**
 * A ChatController over the chat's feeds. It registers itself under the chat id, where the chat
 * screens look it up, until cleanup.
 */
public class ChatControllerImpl implements ChatController {
    private static final String TAG = "ChatControllerImpl";

    /**
     * Used to build each FeedData event and as the registration key in both the constructor and
     * cleanup.
     */
    private final Chat chat;
    /**
     * One interactor per controller. The constructor calls init before subscribeAllFeeds, and
     * sendMessage and cleanup use this same instance.
     */
    private final BinderFeedsInteractor feedsInteractor = new BinderFeedsInteractorImpl();
    /**
     * Read on each batch of created feeds. While it is null, those feeds produce no events, and
     * they are not replayed when a listener is set later.
     */
    private EventListener<FeedData> newFeedEventListener;
    /**
     * This field and the others down to shareActionListener only hold what their setters store.
     * Each one is null until set, each setter replaces the previous value, and setting null clears
     * a hook.
     */
    private ChatConfig chatConfig;
    private ActionListener<Void> addFilesActionListener;
    private ActionListener<ApiCallback<Boolean>> twoFAActionListener;
    private OnCallButtonListener callButtonListener;
    private OnChatContentFilteredListener chatContentFilteredListener;
    private ChatMessageFilter chatMessageFilter;
    private EventListener<Chat> copyFileEventListener;
    private ActionListener<Meet> editMeetActionListener;
    private ActionListener<Meet> joinMeetActionListener;
    private ActionListener<User> memberAvatarClickedActionListener;
    private ActionListener<User> memberAvatarLongClickedActionListener;
    private EventListener<Void> onChatDeleteEventListener;
    private EventListener<Long> onMessageHistoryBeyondPermissionEventListener;
    private ActionListener<User> onMissedCallClickedListener;
    private ActionListener<UserBinder> resendInvitationActionListener;
    private ResendInviteCallback resendInviteCallback;
    private ResendRelationInvitationListener resendRelationInvitationListener;
    private ActionListener<ShareData> shareActionListener;

    public ChatControllerImpl(Chat chat) {
        this.chat = chat;
        // A fresh BinderObject with only its object id set to the chat id identifies the chat to
        // the interactor.
        BinderObject binder = new BinderObject();
        binder.setObjectId(chat.getId());
        feedsInteractor.init(binder, new BinderFeedsInteractor.OnBinderFeedCallback() {
            @Override
            public void onBinderFeedsCreated(List<BinderFeed> newFeeds) {
                // The listener is checked once per batch, then one event is sent for each feed in
                // list order; for example, three new feeds produce three FeedData objects, each
                // holding this chat and one feed id.
                if (newFeedEventListener != null) {
                    for (BinderFeed feed : newFeeds) {
                        // The event carries only the chat and the feed's id, not the BinderFeed
                        // itself.
                        newFeedEventListener.onEvent(new FeedData(ChatControllerImpl.this.chat, feed.getId()));
                    }
                }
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
        });
        // The subscription's outcome only reaches the log, as the feed count on success or the
        // code and message on failure; whoever constructs the controller is never told.
        feedsInteractor.subscribeAllFeeds(new Interactor.Callback<Collection<BinderFeed>>() {
            @Override
            public void onCompleted(Collection<BinderFeed> feeds) {
                Log.d(TAG, "subscribeAllFeeds: {} feeds", feeds.size());
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.w(TAG, "subscribeAllFeeds: errorCode={}, message={}", errorCode, message);
            }
        });
        // Registration is the last step, so the controller can be looked up only after its
        // interactor has been initialised and the subscription requested.
        ActionListenerManager.getInstance().putObject(chat.getId(), ActionListenerManager.TAG_CHAT_CONTROLLER, this);
    }

    @Override
    public void sendMessage(String message, final ApiCallback<Void> apiCallback) {
        // The text goes to the interactor exactly as passed; none of the stored hooks, the
        // ChatMessageFilter included, is consulted here.
        feedsInteractor.sendTextMessage(message, null, null, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                // apiCallback may be null; then success is silent and failure is only logged.
                if (apiCallback != null) {
                    apiCallback.onCompleted(null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // The error is logged whether or not a callback was given.
                Log.e(TAG, "sendMessage: errorCode={}, message={}", errorCode, message);
                if (apiCallback != null) {
                    // The interactor's code is mapped to an SDK code first, and the message is
                    // built from that SDK code, so the interactor's own message text only reaches
                    // the log.
                    int code = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                    apiCallback.onError(code, ErrorCodeUtils.convertToSDKErrorMessage(code));
                }
            }
        });
    }

    @Override
    public void cleanup() {
        // The interactor is cleaned up before the registration is removed; the stored hooks stay
        // in their fields.
        feedsInteractor.cleanup();
        ActionListenerManager.getInstance().removeObject(chat.getId(), ActionListenerManager.TAG_CHAT_CONTROLLER);
    }

    @Override
    public void setOnNewFeedEventListener(EventListener<FeedData> listener) {
        newFeedEventListener = listener;
    }

    /**
     * Like every getter below, it is public so the chat screens that find this controller through
     * ActionListenerManager can read what the matching setter stored, or null.
     */
    public ChatConfig getChatConfig() {
        return chatConfig;
    }

    @Override
    public void setChatConfig(ChatConfig config) {
        chatConfig = config;
    }

    public ActionListener<Void> getAddFilesActionListener() {
        return addFilesActionListener;
    }

    @Override
    public void setAddFilesActionListener(ActionListener<Void> listener) {
        addFilesActionListener = listener;
    }

    /**
     * The field is named twoFAActionListener because a Java identifier cannot start with a digit.
     */
    public ActionListener<ApiCallback<Boolean>> get2FAActionListener() {
        return twoFAActionListener;
    }

    @Override
    public void set2FAActionListener(ActionListener<ApiCallback<Boolean>> listener) {
        twoFAActionListener = listener;
    }

    /**
     * The listener is returned as set; its boolean answer is produced only when a screen calls
     * onCallTapped.
     */
    public OnCallButtonListener getCallButtonListener() {
        return callButtonListener;
    }

    @Override
    public void setCallButtonListener(OnCallButtonListener listener) {
        callButtonListener = listener;
    }

    public OnChatContentFilteredListener getChatContentFilteredListener() {
        return chatContentFilteredListener;
    }

    @Override
    public void setChatContentFilteredListener(OnChatContentFilteredListener listener) {
        chatContentFilteredListener = listener;
    }

    /**
     * Returned as set; a caller applies it by calling filter, since sendMessage does not.
     */
    public ChatMessageFilter getChatMessageFilter() {
        return chatMessageFilter;
    }

    @Override
    public void setChatMessageFilter(ChatMessageFilter filter) {
        chatMessageFilter = filter;
    }

    public EventListener<Chat> getCopyFileEventListener() {
        return copyFileEventListener;
    }

    @Override
    public void setCopyFileEventListener(EventListener<Chat> listener) {
        copyFileEventListener = listener;
    }

    public ActionListener<Meet> getEditMeetActionListener() {
        return editMeetActionListener;
    }

    @Override
    public void setEditMeetActionListener(ActionListener<Meet> listener) {
        editMeetActionListener = listener;
    }

    public ActionListener<Meet> getJoinMeetActionListener() {
        return joinMeetActionListener;
    }

    @Override
    public void setJoinMeetActionListener(ActionListener<Meet> listener) {
        joinMeetActionListener = listener;
    }

    public ActionListener<User> getMemberAvatarClickedActionListener() {
        return memberAvatarClickedActionListener;
    }

    @Override
    public void setMemberAvatarClickedActionListener(ActionListener<User> listener) {
        memberAvatarClickedActionListener = listener;
    }

    public ActionListener<User> getMemberAvatarLongClickedActionListener() {
        return memberAvatarLongClickedActionListener;
    }

    @Override
    public void setMemberAvatarLongClickedActionListener(ActionListener<User> listener) {
        memberAvatarLongClickedActionListener = listener;
    }

    public EventListener<Void> getOnChatDeleteEventListener() {
        return onChatDeleteEventListener;
    }

    @Override
    public void setOnChatDeleteEventListener(EventListener<Void> listener) {
        onChatDeleteEventListener = listener;
    }

    /**
     * Null until setOnMessageHistoryBeyondPermissionEventListener is called.
     */
    public EventListener<Long> getOnMessageHistoryBeyondPermissionEventListener() {
        return onMessageHistoryBeyondPermissionEventListener;
    }

    @Override
    public void setOnMessageHistoryBeyondPermissionEventListener(EventListener<Long> listener) {
        onMessageHistoryBeyondPermissionEventListener = listener;
    }

    public ActionListener<User> getOnMissedCallClickedListener() {
        return onMissedCallClickedListener;
    }

    @Override
    public void setOnMissedCallClickedListener(ActionListener<User> listener) {
        onMissedCallClickedListener = listener;
    }

    public ActionListener<UserBinder> getResendInvitationActionListener() {
        return resendInvitationActionListener;
    }

    @Override
    public void setResendInvitationActionListener(ActionListener<UserBinder> listener) {
        resendInvitationActionListener = listener;
    }

    /**
     * The host's callback object is returned as is, so its answer is worked out only when
     * canShowResendInviteView is called.
     */
    public ResendInviteCallback getResendInviteCallback() {
        return resendInviteCallback;
    }

    @Override
    public void setResendInviteCallback(ResendInviteCallback callback) {
        resendInviteCallback = callback;
    }

    public ResendRelationInvitationListener getResendRelationInvitationListener() {
        return resendRelationInvitationListener;
    }

    @Override
    public void setResendRelationInvitationListener(ResendRelationInvitationListener listener) {
        resendRelationInvitationListener = listener;
    }

    /**
     * Like every hook here, it may be set or replaced at any time after construction, including
     * after cleanup.
     */
    public ActionListener<ShareData> getShareActionListener() {
        return shareActionListener;
    }

    @Override
    public void setShareActionListener(ActionListener<ShareData> listener) {
        shareActionListener = listener;
    }
}

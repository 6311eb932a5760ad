/*
 * Defines the control surface of one chat: sendMessage reports its result through an ApiCallback,
 * one listener receives new feeds, a ChatConfig sets what the screen offers, and the remaining
 * setters register host hooks for actions on the chat screen. The nested interfaces let the host
 * answer on the spot, for example by returning true to claim a tap or by returning replacement
 * text. cleanup ends the feed updates and the controller's registration with the chat screens.
 */
package com.belrazo.sdk.chat.controller;

import android.view.View;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.chat.model.ShareData;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.model.Meet;

/**
 * Controls one chat: sends its messages, reports its new feeds, and takes the host's settings and
 * listeners for the chat screen.
 */
public interface ChatController {

    /**
     * A false return means the host did not handle the tap.
     */
    interface OnCallButtonListener {
        /**
         * @return true when the host handled the tap
         */
        boolean onCallTapped(View view, Chat chat);
    }

    /**
     * The returned string replaces the typed text, so returning the argument unchanged sends the
     * message as typed.
     */
    interface ChatMessageFilter {
        /**
         * @return the text to send instead of message
         */
        String filter(String message);
    }

    /**
     * Asked for a fresh boolean each time the resend invite view might be shown.
     */
    interface ResendInviteCallback {
        boolean canShowResendInviteView();
    }

    interface ResendRelationInvitationListener {
        /**
         * @return true when the host handled the resend
         */
        boolean onResendRelationInvite(Chat chat, UserObject target);
    }

    /**
     * Success or failure arrives later through apiCallback; the method returns nothing.
     */
    void sendMessage(String message, ApiCallback<Void> apiCallback);

    /**
     * Receives each feed created in the chat, a sent message included.
     */
    void setOnNewFeedEventListener(EventListener<FeedData> listener);

    void setChatConfig(ChatConfig config);

    void setAddFilesActionListener(ActionListener<Void> listener);

    /**
     * The listener is handed an ApiCallback<Boolean> through which the host reports its answer
     * back.
     */
    void set2FAActionListener(ActionListener<ApiCallback<Boolean>> listener);

    void setCallButtonListener(OnCallButtonListener listener);

    /**
     * The listener gets each content together with a ChatContentFilter and must call handle on it
     * to decide.
     */
    void setChatContentFilteredListener(OnChatContentFilteredListener listener);

    void setChatMessageFilter(ChatMessageFilter filter);

    void setCopyFileEventListener(EventListener<Chat> listener);

    void setEditMeetActionListener(ActionListener<Meet> listener);

    void setJoinMeetActionListener(ActionListener<Meet> listener);

    void setMemberAvatarClickedActionListener(ActionListener<User> listener);

    void setMemberAvatarLongClickedActionListener(ActionListener<User> listener);

    void setOnChatDeleteEventListener(EventListener<Void> listener);

    /**
     * Each event carries a Long value.
     */
    void setOnMessageHistoryBeyondPermissionEventListener(EventListener<Long> listener);

    void setOnMissedCallClickedListener(ActionListener<User> listener);

    void setResendInvitationActionListener(ActionListener<UserBinder> listener);

    void setResendInviteCallback(ResendInviteCallback callback);

    void setResendRelationInvitationListener(ResendRelationInvitationListener listener);

    void setShareActionListener(ActionListener<ShareData> listener);

    /**
     * Stops the feed updates and unregisters the controller from the chat screens.
     */
    void cleanup();
}

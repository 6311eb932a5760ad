/*
 * Setter-only contract for registering callbacks for chat, meet, invitation, unread-count and
 * account events, one listener per setter. Generic ActionListener or EventListener types cover
 * single-value events such as Meet or ChatMember. The nested single-method interfaces cover
 * callbacks that need several arguments, a primitive, or none.
 */
package com.belrazo.mepsdk;

import android.content.Context;

import com.belrazo.mepsdk.data.MEPChat;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.chat.model.TransactionData;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.model.Meet;

public interface MEPClientDelegate {
    /**
     * Receives a Context along with the chat.
     */
    interface OnChatOpenListener {
        void onChatOpened(Context context, MEPChat mepChat);
    }

    /**
     * The invitation is identified by a long id alongside its chat.
     */
    interface OnResendInvitationListener {
        void onResendInvitation(MEPChat mepChat, long invitationId);
    }

    interface OnUnreadMessageListener {
        void onUnreadCountUpdated(int count);
    }

    /**
     * Receives the chat together with the person being invited.
     */
    interface OnCallButtonListener {
        void onCallButtonClicked(MEPChat mepChat, User inviteePerson);
    }

    interface OnUpgradeRequestListener {
        void onUpgradeRequested();
    }

    interface OnUserLoggedOutListener {
        void onUserLoggedOut();
    }

    void setOnAddChatMemberListener(ActionListener<String> listener);

    void setOnCallButtonListener(OnCallButtonListener listener);

    /**
     * Deprecated; its ActionListener carries only the chat, while setOnCallButtonListener also
     * passes the invitee.
     */
    @Deprecated
    void setOnChatCallButtonListener(ActionListener<MEPChat> listener);

    void setOnChatOpenListener(OnChatOpenListener listener);

    void setOnCloseButtonListener(ActionListener<Void> listener);

    void setOnEditMeetListener(ActionListener<Meet> listener);

    void setOnJoinMeetListener(ActionListener<Meet> listener);

    void setOnLogoutButtonListener(ActionListener<Void> listener);

    void setOnMeetEndedListener(EventListener<Void> listener);

    void setOnNewChatButtonListener(ActionListener<Void> listener);

    void setOnRemoveChatMemberListener(ActionListener<ChatMember> listener);

    void setOnResendInvitationListener(OnResendInvitationListener listener);

    void setOnTransactionButtonListener(ActionListener<TransactionData> listener);

    void setOnUnreadMessageListener(OnUnreadMessageListener listener);

    void setOnUpgradeRequestListener(OnUpgradeRequestListener listener);

    void setOnUserLoggedOutListener(OnUserLoggedOutListener listener);

    void setOnViewMeetListener(ActionListener<Meet> listener);
}

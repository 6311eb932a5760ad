/*
 * Stores each listener the host app registers in its own field, replacing any earlier one, and
 * hands it back through getters to the SDK code that fires it. As the user-state listener, it
 * passes every reason code on to a detail-code listener. A change from a signed-in state to NONE
 * closes the SDK window and fires the logged-out listener. Unread counts arrive through a local
 * broadcast receiver that is registered when an unread listener is set where none was before. The
 * transaction-button listener is not kept here; it is passed on to the chat client delegate
 * singleton.
 */
package com.belrazo.mepsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.mepsdk.data.MEPChat;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.chat.model.TransactionData;
import com.belrazo.sdk.client.impl.ChatClientDelegateImpl;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.util.Log;

/**
 * Holds the host app's listeners and tells it when the user is signed out.
 */
public class MEPClientDelegateImpl implements MEPClientDelegate, MxBinderSdk.OnUserStateListener {

    private static final String TAG = "MEPClientDelegateImpl";

    /**
     * Listener fields start out null and change only through their setters; a sign-out does not
     * clear them.
     */
    private ActionListener<String> addChatMemberListener;
    private OnCallButtonListener callButtonListener;
    private ActionListener<MEPChat> chatCallButtonListener;
    private OnChatOpenListener chatOpenListener;
    private ActionListener<Void> closeButtonListener;
    private ActionListener<Meet> editMeetListener;
    private ActionListener<Meet> joinMeetListener;
    private ActionListener<Void> logoutButtonListener;
    private EventListener<Void> meetEndedListener;
    private EventListener<Context> meetLinkDetectedListener;
    private ActionListener<Void> newChatButtonListener;
    private ActionListener<ChatMember> removeChatMemberListener;
    private OnResendInvitationListener resendInvitationListener;
    private OnUnreadMessageListener unreadMessageListener;
    private OnUpgradeRequestListener upgradeRequestListener;
    private OnUserLoggedOutListener userLoggedOutListener;
    private ActionListener<Meet> viewMeetListener;
    /**
     * The last state seen by onUserStateChanged. It is null until the first callback, which is how
     * the first report is told apart from a real sign-out.
     */
    private MxBinderSdk.UserState userState;

    /**
     * Reads the count extra, with 0 when it is missing, and passes it on only while an unread
     * listener is set.
     */
    private final BroadcastReceiver unreadCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (unreadMessageListener != null) {
                unreadMessageListener.onUnreadCountUpdated(intent.getIntExtra("com.belrazo.EXTRA_UNREAD_COUNT", 0));
            }
        }
    };

    /**
     * Runs the detail-code listener for every reason, including repeated states, and only then
     * decides from the previous and new state whether this is a sign-out.
     */
    @Override
    public void onUserStateChanged(MxBinderSdk.UserState state, int reason) {
        Log.i(TAG, "onUserStateChanged: state={}, reason={}", state, reason);
        MEPClientInternal.UserStateDetailCodeListener detailCodeListener = MEPClientInternal.getmUserStateDetailCodeListener();
        if (detailCodeListener != null) {
            detailCodeListener.userStateDetailCode(reason);
        }
        // Going to NONE from a signed-in state means signed out: the SDK's windows close and the
        // host is told. The state reported on registration, or repeated, is no change.
        boolean loggedOut = state == MxBinderSdk.UserState.NONE && userState != null
                && userState != MxBinderSdk.UserState.NONE;
        // Example: a first report of NONE while userState is still null gives no sign-out; a later
        // state other than NONE followed by NONE gives one; a second NONE right after that gives
        // none. The new state is stored before the callbacks run, so a change triggered inside
        // them is compared with the current state.
        userState = state;
        // The SDK window is closed before the host hears of the sign-out, so the host's listener
        // runs with that window already gone.
        if (loggedOut) {
            MEPClient.destroyMEPWindow();
            if (userLoggedOutListener != null) {
                userLoggedOutListener.onUserLoggedOut();
            }
        }
    }

    /**
     * Each setter replaces the previous listener, and passing null clears it.
     */
    @Override
    public void setOnAddChatMemberListener(ActionListener<String> listener) {
        addChatMemberListener = listener;
    }

    @Override
    public void setOnCallButtonListener(OnCallButtonListener listener) {
        callButtonListener = listener;
    }

    @Override
    @Deprecated
    public void setOnChatCallButtonListener(ActionListener<MEPChat> listener) {
        chatCallButtonListener = listener;
    }

    @Override
    public void setOnChatOpenListener(OnChatOpenListener listener) {
        chatOpenListener = listener;
    }

    @Override
    public void setOnCloseButtonListener(ActionListener<Void> listener) {
        closeButtonListener = listener;
    }

    @Override
    public void setOnEditMeetListener(ActionListener<Meet> listener) {
        editMeetListener = listener;
    }

    @Override
    public void setOnJoinMeetListener(ActionListener<Meet> listener) {
        joinMeetListener = listener;
    }

    @Override
    public void setOnLogoutButtonListener(ActionListener<Void> listener) {
        logoutButtonListener = listener;
    }

    @Override
    public void setOnMeetEndedListener(EventListener<Void> listener) {
        meetEndedListener = listener;
    }

    @Override
    public void setOnNewChatButtonListener(ActionListener<Void> listener) {
        newChatButtonListener = listener;
    }

    @Override
    public void setOnRemoveChatMemberListener(ActionListener<ChatMember> listener) {
        removeChatMemberListener = listener;
    }

    @Override
    public void setOnResendInvitationListener(OnResendInvitationListener listener) {
        resendInvitationListener = listener;
    }

    /**
     * This listener is handed to the chat client delegate singleton, which keeps it, so this class
     * has no field for it.
     */
    @Override
    public void setOnTransactionButtonListener(ActionListener<TransactionData> listener) {
        ChatClientDelegateImpl.getInstance().setOnTransactionButtonListener(listener);
    }

    @Override
    public void setOnUnreadMessageListener(OnUnreadMessageListener listener) {
        // The unread total is broadcast in the app whenever the timeline sees it change.
        if (unreadMessageListener == null && listener != null) {
            // Uses the application from MEPClient, so MEPClient.application must be set before the
            // first non-null unread listener is registered.
            LocalBroadcastManager.getInstance(MEPClient.application).registerReceiver(unreadCountReceiver,
                    new IntentFilter("com.belrazo.ACTION_UNREAD_COUNT_UPDATED"));
        }
        unreadMessageListener = listener;
    }

    @Override
    public void setOnUpgradeRequestListener(OnUpgradeRequestListener listener) {
        upgradeRequestListener = listener;
    }

    @Override
    public void setOnUserLoggedOutListener(OnUserLoggedOutListener listener) {
        userLoggedOutListener = listener;
    }

    @Override
    public void setOnViewMeetListener(ActionListener<Meet> listener) {
        viewMeetListener = listener;
    }

    /**
     * Each getter returns null when the host has set nothing, so callers must check before firing.
     */
    public ActionListener<String> getAddChatMemberListener() {
        return addChatMemberListener;
    }

    public OnCallButtonListener getCallButtonListener() {
        return callButtonListener;
    }

    public ActionListener<Void> getCloseButtonListener() {
        return closeButtonListener;
    }

    public ActionListener<Meet> getEditMeetListener() {
        return editMeetListener;
    }

    public ActionListener<Meet> getJoinMeetListener() {
        return joinMeetListener;
    }

    public EventListener<Context> getMeetLinkDetectedListener() {
        return meetLinkDetectedListener;
    }

    public ActionListener<Void> getNewChatButtonListener() {
        return newChatButtonListener;
    }

    public ActionListener<Void> getOnLogoutButtonListener() {
        return logoutButtonListener;
    }

    public ActionListener<ChatMember> getRemoveChatMemberListener() {
        return removeChatMemberListener;
    }

    public OnResendInvitationListener getResendInvitationListener() {
        return resendInvitationListener;
    }

    public OnUpgradeRequestListener getUpgradeRequestListener() {
        return upgradeRequestListener;
    }
}

/*
 * Handles group-join links with a path of /groupjoin or /universal/groupjoin and a query of
 * action=invite or qr_invite plus a token. It builds, checks and acts on them. handleLink waits
 * for the network through EarlyRequestSender, loads the group, then resolves the token to a group
 * member and reports the result through Callback. connect takes the same token and, depending on
 * whether the member is the user and whether the user is internal, opens a private conversation,
 * reuses a relation or creates one, reporting through ConnectCallback. The other static helpers
 * build links, sort scanned URIs and show the matching dialogs and snackbars.
 */
package com.belrazo.mepsdk.util;

import link.handler.base.LinkHandler;
import link.handler.base.LinkUtils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.GroupObject;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.BizGroupInteractor;
import com.belrazo.binder.model.interactor.BizGroupInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.model.interactor.UserRelationInteractor;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.SnackbarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.RelationManager;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientInternal;
import com.belrazo.mepsdk.R;
import com.belrazo.util.Log;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public final class GroupJoinLinkHandler extends LinkHandler {
    private static final String LOG_TAG = "GroupJoinLinkHandler";

    /**
     * Codes passed to ConnectCallback.onError. connect maps error code 3000 to
     * ERROR_NETWORK_DISCONNECT and every other code to ERROR_GENERAL.
     */
    public static final int ERROR_GENERAL = 100;
    public static final int ERROR_NETWORK_DISCONNECT = 200;
    public static final int ERROR_INVALID_URI = 300;

    /**
     * isGroupJoin matches this path case-insensitively, after removing an optional /universal
     * prefix.
     */
    public static final String PATH_GROUP_JOIN = "/groupjoin";

    private final Callback callback;

    /**
     * The uri is kept by LinkHandler and read back through the inherited uri field in handleLink
     * and isValidLink.
     */
    public GroupJoinLinkHandler(@NonNull Uri uri, @NonNull Callback callback) {
        super(uri);
        this.callback = callback;
    }

    /**
     * Connect to the group member.
     *
     * @param token    - the invitation token of the group member.
     * @param callback - called when connecting.
     */
    public static void connect(@NonNull String token, ConnectCallback callback) {
        // Each outcome below calls hideProgress once, just before its final callback, and every
        // call is guarded, so callback may be null.
        BizGroupInteractor interactor = new BizGroupInteractorImpl();
        if (callback != null) {
            callback.showProgress();
        }
        interactor.retrieveGroupMember(token, new Interactor.Callback<BizGroupMember>() {

            @Override
            public void onCompleted(BizGroupMember groupMember) {
                Me me = MyProfileInteractorImpl.getInstance().getCurrentUser();
                // A token that resolves to the current user needs no connection, so the flow ends
                // with onCompleted.
                if (groupMember.isMyself()) {
                    if (callback != null) {
                        callback.hideProgress();
                        callback.onCompleted();
                    }
                } else {
                    // Internal users get a direct private conversation. Everyone else goes through
                    // the relation manager, which may create a relation from the token.
                    if (MyProfileInteractorImpl.getInstance().getCurrentUser().isInternalUser()) {
                        openDirectConversation(groupMember, me);
                    } else {
                        connectByRelation(groupMember);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.hideProgress();
                    callback.onError(errorCode == 3000 ? ERROR_NETWORK_DISCONNECT : ERROR_GENERAL);
                }
            }

            // Opens the private conversation with the member if the conversation manager already
            // has one. Otherwise it starts a new conversation whose invitees are the member and
            // the current user.
            private void openDirectConversation(BizGroupMember groupMember, UserObject me) {
                UserBinder userBinder = MEPCoreManager.getInstance().getConversationManager()
                        .findPrivateConversation(groupMember.getUserId());
                if (userBinder != null) {
                    //open the conversation.
                    if (callback != null) {
                        callback.hideProgress();
                        callback.openConversation(userBinder.getBinderId());
                    }
                }else {
                    InviteesVO inviteesVO = new InviteesVO();
                    // Arrays.asList gives a fixed-size list with the member's ID first and the
                    // current user's ID second.
                    inviteesVO.setUserIds(Arrays.asList(groupMember.getUserId(), me.getUserId()));
                    new UserBindersInteractorImpl().startConversation(inviteesVO, false, new Interactor.Callback<UserBinder>() {
                        @Override
                        public void onCompleted(UserBinder userBinder) {
                            if (callback != null) {
                                callback.hideProgress();
                                callback.openConversation(userBinder.getBinderId());
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            if (callback != null) {
                                callback.hideProgress();
                                callback.onError(errorCode == 3000 ? ERROR_NETWORK_DISCONNECT : ERROR_GENERAL);
                            }

                        }
                    });
                }
            }

            // There are three cases. A relation with a conversation opens that conversation. A
            // relation with no conversation reports already connected. No relation at all creates
            // one from the invitation token.
            private void connectByRelation(BizGroupMember groupMember) {
                RelationManager relationManager = MEPCoreManager.getInstance().getRelationManager();
                UserRelation relation = relationManager.findRelation(groupMember.getUserId());
                // findConversation runs only when a relation exists, so userBinder stays null for
                // a member with no relation.
                UserBinder userBinder = relation == null ? null : relationManager.findConversation(relation);

                if (userBinder != null) {
                    //open the conversation.
                    if (callback != null) {
                        callback.hideProgress();
                        callback.openConversation(userBinder.getBinderId());
                    }
                } else {

                    if (relation != null) {
                        if (callback != null) {
                            callback.hideProgress();
                            callback.showAlreadyConnected(relation);
                        }
                    } else {
                        UserRelationInteractor interactor = new UserRelationInteractorImpl();
                        interactor.init(SdkFactory.getBinderSdk(), null);
                        interactor.createRelation(token, new Interactor.Callback<Map.Entry<UserRelation, String>>() {
                            @Override
                            public void onCompleted(Map.Entry<UserRelation, String> stringUserRelationEntry) {
                                if (callback != null) {
                                    callback.hideProgress();
                                    // Only the UserRelation key of the returned entry reaches the
                                    // callback.
                                    callback.showSuccessConnected(stringUserRelationEntry.getKey());
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                if (callback != null) {
                                    callback.hideProgress();
                                    callback.onError(errorCode == 3000 ? ERROR_NETWORK_DISCONNECT : ERROR_GENERAL);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Formats the provider's domain URL and the token into one of two patterns; the flag adds a
     * /universal path prefix and a universal=true query flag. For domain D and token T:
     * D/universal/groupjoin?action=invite&token=T&universal=true, or
     * D/groupjoin?action=invite&token=T.
     */
    public static String createInvitationLink(@NonNull String token, boolean setBrandingTokenToClientId) {
        return String.format(Locale.getDefault(), setBrandingTokenToClientId ? "%s/universal" + PATH_GROUP_JOIN + "?action=invite&token=%s&universal=true" : "%s" + PATH_GROUP_JOIN + "?action=invite&token=%s", ApplicationDelegate.getInstance().getBizServerFactory().getProvider().getDomainUrl(), token);
    }

    /**
     * Same as createInvitationLink but with action=qr_invite, which is the action isQrInvitation
     * and handleScanResult look for.
     */
    public static String createQrInvitationLink(@NonNull String token, boolean setBrandingTokenToClientId) {
        return String.format(Locale.getDefault(), setBrandingTokenToClientId ? "%s/universal" + PATH_GROUP_JOIN + "?action=qr_invite&token=%s&universal=true" : "%s" + PATH_GROUP_JOIN + "?action=qr_invite&token=%s", ApplicationDelegate.getInstance().getBizServerFactory().getProvider().getDomainUrl(), token);
    }

    public static void handleScanResult(@NonNull Context context, @NonNull Uri uri) {
        // A scan passes this first check only with the groupjoin path, action=qr_invite and a
        // non-empty token. A plain invite link therefore gets the not-recognized dialog.
        boolean shouldShowErrorDialog = !isGroupJoin(uri) || !isQrInvitation(uri) || !isInviteLink(uri);
        // A well-formed link that LinkUtils does not accept is still let through in a universal
        // app that is not linked, as long as LinkUtils says it can handle the link. Otherwise it
        // is rejected.
        if (!shouldShowErrorDialog && !LinkUtils.isAcceptedLink(uri)) {
            if (LinkUtils.isUniversalApp(context) && !MEPClient.isLinked()) {
                shouldShowErrorDialog = !LinkUtils.canHandleLink(context, uri);
            } else {
                shouldShowErrorDialog = true;
            }
        }

        if (shouldShowErrorDialog) {
            showNotRecognizedDialog(context);
        } else {
            // A recognized URI goes to the registered app-link listener. With no listener, nothing
            // happens and no dialog is shown.
            MEPClientInternal.AppLinkListener appLinkListener = MEPClientInternal.getAppLinkListener();
            if (appLinkListener != null) {
                appLinkListener.handleAppLink(uri);
            }
        }
    }

    public static boolean isGroupJoin(@NonNull Uri uri) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            // substring(10) drops the ten characters of /universal. So /universal/groupjoin
            // becomes /groupjoin and matches, while /universalX/groupjoin becomes X/groupjoin and
            // does not.
            if (path.startsWith("/universal")) {
                path = path.substring(10);
            }

            if (!PATH_GROUP_JOIN.equalsIgnoreCase(path)) {
                Log.d(LOG_TAG, "This is not group join link, path[{}] not matched!", path);
                return false;
            }

            return true;
        }
    }

    public static boolean isQrInvitation(@NonNull Uri uri) {
        String action = uri.getQueryParameter("action");
        // A missing action is null, and equalsIgnoreCase returns false for null.
        return "qr_invite".equalsIgnoreCase(action);
    }

    public static void showAlreadyConnected(@NonNull final UserRelation relation) {
        // new Handler() uses the calling thread's Looper, so this must run on a thread that has
        // one. After 500 ms the snackbar goes to whatever activity is on top then, and is skipped
        // if there is none or it has no content view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = ApplicationDelegate.getTopActivity();
                if (activity != null) {
                    String name = UserNameUtil.getActorFullName(relation);
                    String msg = activity.getResources().getString(R.string.Already_connected_with_x, name);
                    View view = activity.findViewById(android.R.id.content);
                    if (view != null) {
                        SnackbarUtil.show(view, msg, 0);
                    }
                }
            }
        }, 500L);
    }

    public static void showInvalidTokenDialog(@NonNull Context context, boolean isQrCode, MXAlertDialog.OnAlertDialogListener dismissListener) {
        // The QR-code flag picks the wording for both the title and the message.
        int titleResId = isQrCode ? R.string.Invalid_QR_Code : R.string.Invalid_Link;
        int messageResId = isQrCode ? R.string.We_were_unable_to_read_or_recognize_this_QR_code : R.string.We_could_not_recognize_this_link;
        String title = context.getResources().getString(titleResId);
        String message = context.getResources().getString(messageResId);

        MXAlertDialog.showAlert(context, title, message, R.string.Dismiss, dismissListener);
    }

    /**
     * Works like showAlreadyConnected, but shows the success message instead.
     */
    public static void showSuccessConnected(@NonNull final UserRelation relation) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = ApplicationDelegate.getTopActivity();
                if (activity != null) {
                    String name = UserNameUtil.getActorFullName(relation);
                    String msg = activity.getResources().getString(R.string.Successfully_connected_with, name);
                    View view = activity.findViewById(android.R.id.content);
                    if (view != null) {
                        SnackbarUtil.show(view, msg, 0);
                    }
                }
            }
        }, 500L);
    }

    @Override
    public void handleLink() {
        // The token is not checked here; isValidLink is what rejects a missing or empty token.
        final String token = uri.getQueryParameter("token");
        callback.showProgress();

        // The sender waits up to its 5000 ms default for the network. If the network is still down
        // by then, onTimeout hides progress and reports a network error, and no request is sent.
        new EarlyRequestSender() {
            @Override
            protected void sendRequest() {
                // The group is loaded first because the member error path below uses its default
                // RM to choose between an invalid-token report and an empty business card.
                MEPCoreManager.getInstance().getGroupManager().retrieveMockGroup(new Interactor.Callback<GroupObject>() {
                    @Override
                    public void onCompleted(GroupObject groupObject) {
                        handleGroupObject(groupObject);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        callback.hideProgress();
                        callback.showRequestError();
                    }
                });
            }

            @Override
            public void onTimeout() {
                callback.hideProgress();
                callback.showNetworkError();
            }

            private void handleGroupObject(@NonNull GroupObject groupObject) {
                BizGroupInteractor interactor = new BizGroupInteractorImpl();
                interactor.retrieveGroupMember(token, new Interactor.Callback<BizGroupMember>() {
                    @Override
                    public void onCompleted(BizGroupMember groupMember) {
                        callback.hideProgress();
                        // External members are refused. Any other member gets a business card that
                        // carries the token.
                        if (groupMember.isExternalUser()) {
                            Log.d(LOG_TAG, "handleLink failed, client link/QR code is NOT supported!");
                            callback.showUnsupportedLink();
                        } else {
                            callback.openBusinessCard(token, groupMember);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.i(LOG_TAG, "handleLink failed, retrieve group member error[code={}, msg={}]",
                                errorCode, errorMsg);
                        callback.hideProgress();

                        // Without a default RM or when linked, the token is reported as invalid;
                        // otherwise the business card is opened without a member.
                        boolean universal = TextUtils.isEmpty(groupObject.getDefaultRM());
                        if (MEPClient.isLinked() || universal) {
                            callback.showInvalidQrToken();
                        } else {
                            callback.openBusinessCard(null, null);
                        }
                    }
                });
            }
        }.checkAndWait();
    }

    @Override
    public boolean isValidLink() {
        // Valid here means an invite or qr_invite action with a non-empty token; the path is not
        // checked.
        return isInviteLink(uri);
    }

    private static boolean isInviteLink(@NonNull Uri uri) {
        String action = uri.getQueryParameter("action");
        // The action is compared case-insensitively, so action=INVITE also passes.
        if (!"qr_invite".equalsIgnoreCase(action) && !"invite".equalsIgnoreCase(action)) {
            return false;
        }

        String token = uri.getQueryParameter("token");
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        return true;
    }

    private static void showNotRecognizedDialog(@NonNull Context context) {
        String defaultBrand = ApplicationDelegate.getApplicationName();
        // The dialog names the app itself only in a universal app that is not linked. Otherwise it
        // names the current group's brand name, or the group's name.
        if (!LinkUtils.isUniversalApp(context) || MEPClient.isLinked()) {
            defaultBrand = MEPCoreManager.getInstance().getGroupManager().getGroupObject().getBrandNameOrName();
        }
        String title = context.getResources().getString(R.string.Not_Recognized);
        String message = context.getResources().getString(R.string.QR_code_must_be_from_the_x_App, defaultBrand);

        AndroidUtils.showBrandingDialog(context, title, message, R.string.Dismiss, null, 0, null);
    }

    /**
     * Adds two group-join outcomes to LinkCallback: opening a business card, whose token and
     * member are both null on the lookup-failure path, and reporting an invalid token.
     */
    public interface Callback extends LinkHandler.LinkCallback {
        void openBusinessCard(@NonNull String token, BizGroupMember member);

        void showInvalidQrToken();
    }

    /**
     * Progress and result hooks for connect. connect accepts a null ConnectCallback, and its
     * onError gets only ERROR_NETWORK_DISCONNECT or ERROR_GENERAL.
     */
    public interface ConnectCallback {
        void openConversation(@NonNull String conversationId);

        void showSuccessConnected(@NonNull UserRelation relation);

        void showAlreadyConnected(@NonNull UserRelation relation);

        void onCompleted();

        void onError(int errorCode);

        void showProgress();

        void hideProgress();
    }
}

/*
 * Static bridge between the public MEP client and the binder UI layer, keeping single listener
 * slots and a last-active timestamp in static fields that other components set and read.
 * initCallbacks has to run after MEPClient.application is set. It registers in-process broadcast
 * receivers, then installs the meet-view, calendar-factory, user-action-exceeded and
 * billing-expired hooks on shared singletons. The link methods share one flow: ensure the client
 * is initialized, then either unlink and retry, report success at once, or log in. After a login
 * they save domains and account details and subscribe to the organisation group before completing
 * the caller's callback. The remaining helpers compare configured domains, register push tokens,
 * build the FCM notification JSON and map SDK error codes.
 */
package com.belrazo.mepsdk;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.ACDChannel;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.GroupObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.util.LocalBoardUtils;
import com.belrazo.binder.sdk.MXUICustomizer;
import com.belrazo.binder.sdk.MXUserActionExceededCallback;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.SdkIntent;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.provider.PushNotificationProvider;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFolderVO;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.dashboard.QuickLinkData;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.flow.meet.MeetFlowDetailsFragment;
import com.belrazo.mepsdk.internal.landing.BillingExpiredDialog;
import com.belrazo.mepsdk.receiver.InvitePeopleReceiver;
import com.belrazo.sdk.client.impl.ChatClientDelegateImpl;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.util.Log;

import java.util.Date;

import ical.factory.impl.IcalFactoryImpl;

import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;
import org.parceler.Parcels;

/**
 * Every member is static, so all state lives for the whole process. Each listener setter replaces
 * the one stored before it, and passing null clears the slot.
 */
public class MEPClientInternal {

    public static final String ACTION_UPDATE_INVITATION_COUNT = "com.belrazo.ACTION_UPDATE_INVITATION_COUNT";
    public static final String ACTION_HIDE_MAIN_WINDOW = "com.belrazo.ACTION_HIDE_MAIN_WINDOW";

    /**
     * Each slot holds at most one listener, and whatever getter reads it sees the latest setter
     * call.
     */
    private static PushNotificationProvider pushNotificationProvider;
    private static QuickLinkListener quickLinkListener;
    private static SignupLogoutListener signupLogoutListener;
    /**
     * Wall-clock milliseconds, written only through setLastActiveTime; it stays 0 until the first
     * last-active broadcast arrives.
     */
    static long lastActiveTime = 0;
    private static AppLinkListener appLinkListener;
    private static CheckBillingExpiredListener billingExpiredListener;
    private static UserStateDetailCodeListener userStateDetailCodeListener;

    /**
     * Checks the action again even though its filter admits only this one. It stamps the time the
     * broadcast arrived, not any time carried in the intent.
     */
    private static BroadcastReceiver lastActiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ( SdkIntent.ACTION_UPDATE_LAST_ACTIVE_TIME.equals(action) ){
                setLastActiveTime(System.currentTimeMillis());
            }
        }
    };

    // Opens the chat at the given folder
    private static BroadcastReceiver openFolderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (SdkIntent.ACTION_OPEN_FOLDER.equals(action)) {
                // Each value object is converted only when its extra unwrapped to non-null. A
                // missing one reaches getStartIntent as a null binder or null folder.
                UserBinderVO userBinderVO = Parcels.unwrap(intent.getParcelableExtra("UserBinderVO"));
                BinderFolderVO folderVO = Parcels.unwrap(intent.getParcelableExtra("BinderFolderVO"));

                UserBinder userBinder = (userBinderVO != null) ? userBinderVO.toUserBinder() : null;
                BinderFolder folder = (folderVO != null) ? folderVO.toBinderFolder() : null;
                Intent iBinderFolder = OpenChat.ChatActivity.getStartIntent(context, userBinder, folder);
                iBinderFolder.putExtra("remove_conversation_fragment", true);
                context.startActivity(iBinderFolder);
            }
        }
    };

    /**
     * registerLocalReceivers reads the same MEPClient.application field, so it must be assigned
     * before initCallbacks runs.
     */
    public static Application getApplication() {
        return MEPClient.application;
    }

    /**
     * Local receivers are registered first, then the singleton hooks. Each call creates and
     * registers a new InvitePeopleReceiver, so repeated calls add receivers.
     */
    public static void initCallbacks(){
        registerLocalReceivers();

        ApplicationDelegate.getInstance().setOnViewMeetListener(new Navigator.OnViewMeetListener() {
            @Override
            public void onViewMeet(Context context, Bundle arguments) {
                // The adaptive UI is started for a result, which needs an Activity. A non-Activity
                // context such as the application context is silently ignored.
                if (context instanceof Activity) {
                    UIDevice.showAdaptiveUIForResult((Activity) context, 133, Navigator.getActivity(8),
                            MeetFlowDetailsFragment.class.getName(), arguments, MeetFlowDetailsFragment.TAG);
                }
            }
        });
        // Replaces whatever calendar factory the delegate held before.
        ApplicationDelegate.getInstance().setIcalFactory(new IcalFactoryImpl());
        setupUserActionCallback();
        // The default billing listener is stored in the same static slot that
        // setBillingExpiredListener writes, so a later outside call to that setter replaces it.
        setBillingExpiredListener(new CheckBillingExpiredListener() {
            @Override
            public void onCheckBillingExpired() {
                // An expired org account keeps the dialog over the window until the user logs out.
                Activity top = ApplicationDelegate.getTopActivity();
                GroupObject group = MEPCoreManager.getInstance().getGroupManager().getGroupObject();
                // The dialog is shown only over a live FragmentActivity and only when the current
                // group's subscription status is exactly the expired constant.
                if (top instanceof FragmentActivity && !top.isFinishing()
                        && group.getGroupSubscriptionStatus() == GroupObject.SUBSCRIPTION_STATUS_EXPIRED) {
                    FragmentManager manager = ((FragmentActivity) top).getSupportFragmentManager();
                    // The tag lookup stops a second dialog from stacking when the check fires
                    // again while one is already showing.
                    if (manager.findFragmentByTag(BillingExpiredDialog.TAG) == null) {
                        BillingExpiredDialog.newInstance(BillingExpiredDialog.TYPE_LINK).show(manager);
                    }
                }
            }
        });
    }

    /**
     * Returns the shared field itself, so a value set through it reaches every observer of
     * FeatureConfig.downloadEnabled.
     */
    public static ObservableField<Boolean> getDownloadFeatureField() {
        return FeatureConfig.downloadEnabled;
    }

    /**
     * Like the download field, this hands out the shared FeatureConfig instance.
     */
    public static ObservableField<Boolean> getForwardMessageField() {
        return FeatureConfig.forwardMessageEnabled;
    }

    public static void setPushNotificationProvider(PushNotificationProvider provider) {
        MEPClientInternal.pushNotificationProvider = provider;
    }

    public static PushNotificationProvider getPushNotificationProvider() {
        return pushNotificationProvider;
    }

    /**
     * The listener read back here is called by code that checks billing. initCallbacks installs a
     * default that shows BillingExpiredDialog.
     */
    public static void setBillingExpiredListener(CheckBillingExpiredListener checkBillingExpiredListener) {
        billingExpiredListener = checkBillingExpiredListener;
    }

    public static CheckBillingExpiredListener getBillingExpiredListener() {
        return billingExpiredListener;
    }

    public static void setAppLinkListener(AppLinkListener appLinkListener){
        MEPClientInternal.appLinkListener = appLinkListener;
    }

    public static AppLinkListener getAppLinkListener() {
        return appLinkListener;
    }

    /**
     * Reads the delegate singleton on every call, so the result follows the current configuration
     * rather than a cached value.
     */
    public static String getBaseDomain() {
        return ChatClientDelegateImpl.getInstance().getBaseDomain();
    }

    /**
     * Only forces initialization; domain values come from whatever MEPClient.ensureInitialized
     * sets up.
     */
    public static void setupDomain() {
        MEPClient.ensureInitialized();
    }

    /**
     * A null or empty candidate never counts as a change. Otherwise any text difference from the
     * current base domain returns true, and an identical value returns false.
     */
    public static boolean checkDomainChanged(String newDomain) {
        Log.i("MEPClientInternal", "newDomain: " + newDomain + " - getBaseDomain(): " + getBaseDomain());
        return !TextUtils.isEmpty(newDomain) && !newDomain.equals(getBaseDomain());
    }

    /**
     * The base domain is compared only when given. The HTTPS and WSS pair is compared only when
     * both are non-empty, and either one differing marks a change. Example: empty base, same
     * HTTPS, different WSS gives true; HTTPS given but WSS empty skips the pair and gives false.
     */
    public static boolean checkDomainChanged(String baseDomain, String httpsDomain, String wssDomain) {
        boolean bChanged = false;
        if (!TextUtils.isEmpty(baseDomain)) {
            if (!TextUtils.equals(baseDomain, ChatClientDelegateImpl.getInstance().getBaseDomain())) {
                bChanged = true;
            }
        }

        // TextUtils.equals tolerates null current values, so a missing configured domain compares
        // as different from any non-empty candidate.
        if (!TextUtils.isEmpty(httpsDomain) && !TextUtils.isEmpty(wssDomain)) {
            if (!TextUtils.equals(httpsDomain, ChatClientDelegateImpl.getInstance().getHttpsDomain()) ||
                    !TextUtils.equals(wssDomain, ChatClientDelegateImpl.getInstance().getWssDomain())) {
                bChanged = true;
            }
        }

        return bChanged;
    }

    /**
     * Has three outcomes. If already linked and a different email was saved, it unlinks locally
     * and retries. If already linked with the same or no saved email, it completes at once without
     * checking the password. If not linked, it logs in with the email and a null phone.
     */
    public static void linkWithEmail(@NonNull final String email, @NonNull final String password,
                                     @Nullable final String ssoToken, final boolean migrate,
                                     @NonNull final ApiCallback<Void> apiCallback) {
        Log.i("MEPClientInternal", "linkWithEmail() called");
        MEPClient.ensureInitialized();
        final String prevEmail = LinkPreferences.getSavedEmail(ApplicationDelegate.getContext());
        if(MEPClient.isLinked()){
            // An empty saved email never forces a relink, so a session linked by phone or unique
            // id is accepted as it is for any email.
            if (!TextUtils.isEmpty(prevEmail) && !TextUtils.equals(prevEmail, email)) {
                MEPClient.localUnlink(new ApiCallback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        // The saved account is cleared before the retry, so the recursive call
                        // reaches the login branch once MEPClient.isLinked reports false.
                        LinkPreferences.clearSavedAccount(ApplicationDelegate.getContext());
                        linkWithEmail(email, password, ssoToken, migrate, apiCallback);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (apiCallback != null) apiCallback.onError(errorCode, errorMsg);
                    }
                });
            } else {
                if(apiCallback != null) apiCallback.onCompleted(null);
            }
        }else {
            InteractorFactory.getInstance().makeLoginInteractor().loginWithLocal(email, null, password, ssoToken, migrate, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    // After a login, branding from any previous organisation is dropped before the
                    // new account's data is stored.
                    OrgBranding.getInstance().cleanup();

                    Log.i("MEPClientInternal", "linkWithEmail: success");
                    // The domains are copied from the delegate as they stand after login. Along
                    // with the email, they let later calls detect a changed account or server.
                    LinkPreferences.saveDomains(ApplicationDelegate.getContext(), ChatClientDelegateImpl.getInstance().getBaseDomain(), ChatClientDelegateImpl.getInstance().getHttpsDomain(), ChatClientDelegateImpl.getInstance().getWssDomain());
                    LinkPreferences.saveEmail(ApplicationDelegate.getContext(), email);

                    // The caller's callback is completed by subscribeOrgGroup, so success is
                    // reported only after the subscription attempt finishes.
                    subscribeOrgGroup(apiCallback);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.w("MEPClientInternal", "linkWithEmail: onError() called with: errorCode = {}, errorMsg = {}", errorCode, errorMsg);
                    if(apiCallback != null) apiCallback.onError(errorCode, errorMsg);
                }
            });
        }

    }

    /**
     * Same three-way flow as linkWithEmail, keyed on the saved phone number and logging in with a
     * null email.
     */
    public static void linkWithPhoneNumber(@NonNull final String phone, @NonNull final String password,
                                           @Nullable final String ssoToken, final boolean migrate,
                                           @Nullable final ApiCallback<Void> apiCallback) {
        Log.i("MEPClientInternal", "linkWithPhoneNumber() called");
        MEPClient.ensureInitialized();
        final String prevPhone = LinkPreferences.getSavedPhoneNumber(ApplicationDelegate.getContext());
        if (MEPClient.isLinked()) {
            if (!TextUtils.isEmpty(prevPhone) && !TextUtils.equals(prevPhone, phone)) {
                MEPClient.localUnlink(new ApiCallback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        LinkPreferences.clearSavedAccount(ApplicationDelegate.getContext());
                        // The retry runs with the same arguments once the local unlink succeeds.
                        // If the unlink fails, the error goes to the caller and no login is tried.
                        linkWithPhoneNumber(phone, password, ssoToken, migrate, apiCallback);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (apiCallback != null) apiCallback.onError(errorCode, errorMsg);
                    }
                });
            } else {
                if (apiCallback != null) apiCallback.onCompleted(null);
            }
        } else {
            InteractorFactory.getInstance().makeLoginInteractor().loginWithLocal(null, phone, password, ssoToken, migrate, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    OrgBranding.getInstance().cleanup();

                    Log.i("MEPClientInternal", "linkWithPhoneNumber: success");
                    LinkPreferences.saveDomains(ApplicationDelegate.getContext(), ChatClientDelegateImpl.getInstance().getBaseDomain(), ChatClientDelegateImpl.getInstance().getHttpsDomain(), ChatClientDelegateImpl.getInstance().getWssDomain());
                    // Only the phone number is saved here. A later linkWithEmail compares against
                    // the saved email and so does not see this phone.
                    LinkPreferences.savePhoneNumber(ApplicationDelegate.getContext(), phone);

                    subscribeOrgGroup(apiCallback);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.w("MEPClientInternal", "linkWithPhoneNumber: onError() called with: errorCode = {}, errorMsg = {}", errorCode, errorMsg);
                    if (apiCallback != null) apiCallback.onError(errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * An empty token is logged and dropped without contacting the SDK. Otherwise the token is sent
     * with the fixed type string UMENG, the click action and the app's package name.
     */
    public static void registerUmNotification(@NonNull String deviceToken, final String notificationChannelId, final String clickAction) {
        if (TextUtils.isEmpty(deviceToken)) {
            Log.e("MEPClientInternal", "registerUmNotification: no device token!");
            return;
        }

        Log.i("MEPClientInternal", "registerUmNotification: clickAction={}", clickAction);
        SdkFactory.getBinderSdk().updateDeviceToken(deviceToken, "UMENG", clickAction, ApplicationDelegate.getPackageName());
    }

    public static void joinMeet(@NonNull String meetId, ApiCallback<Void> callback) {
        MEPClient.joinMeet(meetId, callback);
    }

    /**
     * A null channel fails with MEPObjectNotFoundError's code. A channel with a binder id opens
     * that chat directly; otherwise an ACD board is created from the channel's name and sequence,
     * and the new board is opened.
     */
    public static void openLiveChat(ACDChannel channel, final ApiCallback<Void> apiCallback) {
        if (null == channel) {
            Log.w("MEPClientInternal", "openLiveChat: {}", "invalid channel");
            if (apiCallback != null) {
                apiCallback.onError(MEPSDKError.MEPObjectNotFoundError.getCode(), "invalid channel");
            }
            return;
        }

        if (MEPClient.canOpenLiveChat(apiCallback)) {
            return;
        }

        if (channel != null && !TextUtils.isEmpty(channel.getBinderId())) {
            openChatById(channel.getBinderId(), apiCallback);
        } else {
            LocalBoardUtils.createACDBoard(new Interactor.Callback<String>() {
                @Override
                public void onCompleted(String boardId) {
                    openChatById(boardId, apiCallback);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e("MEPClientInternal", "errorCode=" + errorCode + ", message=" + errorMsg);
                    if (apiCallback != null) {
                        // The raw error passes through ErrorCodeUtils.convertToSDKErrorCode before
                        // toMEPErrorCode, so the caller receives a code from the MEP range.
                        apiCallback.onError(toMEPErrorCode(ErrorCodeUtils.convertToSDKErrorCode(errorCode)), errorMsg);
                    }
                }
            }, channel.getName(), channel.getSequence());
        }
    }

    /**
     * Unlike the email and phone variants, any existing link is fully unlinked whoever it belongs
     * to, and then the call retries. A successful login saves no domains or account details to
     * LinkPreferences.
     */
    public static void linkWithUniqueId(@NonNull final String uniqueId, @NonNull final String userName,
                                        @NonNull final String userToken, @Nullable final String email,
                                        @NonNull final ApiCallback<Void> apiCallback){
        Log.i("MEPClientInternal", "linkWithUniqueId() called");
        MEPClient.ensureInitialized();
        if (MEPClient.isLinked()) {
            Log.i("MEPClientInternal", "linkWithUniqueId(), but should logout current user.");
            MEPClient.unlink(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    Log.i("MEPClientInternal", "linkWithUniqueId(), logout current user done!");
                    OrgBranding.getInstance().cleanup();

                    linkWithUniqueId(uniqueId, userName, userToken, email, apiCallback);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.i("MEPClientInternal", "linkWithUniqueId(), logout current user failed with errorCode={}, errMsg={}!", errorCode, errorMsg);
                    if (apiCallback != null) {
                        // The unlink error goes straight to toMEPErrorCode without the SDK
                        // conversion used on the login error path.
                        apiCallback.onError(toMEPErrorCode(errorCode), errorMsg);
                    }
                }
            });
        } else {

            InteractorFactory.getInstance().makeLoginInteractor().loginWithOrgId(userName, userToken, email, uniqueId, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    Log.i("MEPClientInternal", "linkWithUniqueId: success");

                    subscribeOrgGroup(apiCallback);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e("MEPClientInternal", "linkWithUniqueId: onError() called with: errorCode = {}, errorMsg = {}", errorCode, errorMsg);
                    if (apiCallback != null) {
                        apiCallback.onError(toMEPErrorCode(ErrorCodeUtils.convertToSDKErrorCode(errorCode)), errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Does nothing below API 26, where notification channels do not exist. On newer systems it
     * registers a default-importance channel with no description.
     */
    public static void createNotificationChannel(Context context, String id, String name){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            Log.i("MEPClientInternal", "createNotificationChannel: channelId={}, name={}", id, name);
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(null);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds a JSON string shaped as restricted_package_name plus a notification object holding
     * click_action and android_channel_id. For example, package p, channel c and action a give
     * {"restricted_package_name":"p","notification":{"click_action":"a","android_channel_id":"c"}}.
     */
    static String buildFcmNotificationInfo(Context context, String notificationChannelId, String clickAction) {
        Log.i("MEPClientInternal", "createFcmNotificationInfo: notificationChannelId={}, clickAction={}", notificationChannelId, clickAction);

        // A null context leaves the package name null, and the key is then left out rather than
        // written empty.
        String packageName = (context == null) ? null : context.getPackageName();
        JSONObject jsonObject = new JSONObject();
        try {
            if(!TextUtils.isEmpty(packageName))
                jsonObject.put("restricted_package_name", packageName);

            JSONObject notificationJsonObject = new JSONObject();
            // org.json drops a key that is put with a null value, so a null click action leaves
            // notification as an empty object when no channel id is given either.
            notificationJsonObject.put("click_action", clickAction);
            if(!TextUtils.isEmpty(notificationChannelId))
                notificationJsonObject.put("android_channel_id", notificationChannelId);
            jsonObject.put("notification", notificationJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * With no organisation id the callback completes at once. Otherwise a temporary GroupObject
     * subscribes to the organisation. It is cleaned up on the first onSubscribed or onError, and
     * the callback is completed in both cases, so linking succeeds whatever the subscription
     * result.
     */
    private static void subscribeOrgGroup(@Nullable ApiCallback<Void> apiCallback) {
        if (!TextUtils.isEmpty(MyProfileInteractorImpl.getInstance().getOrgId())) {
            final GroupObject group = new GroupObject(SdkFactory.getBinderSdk(), MyProfileInteractorImpl.getInstance().getOrgId());
            group.subscribe(new GroupObject.OnSubscribeListener() {
                @Override
                public void onSubscribed() {
                    group.cleanup();
                    if (apiCallback != null) {
                        apiCallback.onCompleted(null);
                    }
                }

                @Override
                public void onUpdated() {

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.i("MEPClientInternal", "subscribe: errorCode={}, message={}");
                    group.cleanup();
                    if (apiCallback != null) {
                        apiCallback.onCompleted(null);
                    }
                }
            });
        } else {
            if (apiCallback != null) {
                apiCallback.onCompleted(null);
            }
        }
    }

    /**
     * Completion is reported right after the open request is issued, without waiting for the chat
     * screen to appear.
     */
    private static void openChatById(final String chatId, final ApiCallback<Void> apiCallback) {
        MEPClient.openChat(chatId, 0, null);
        if (apiCallback != null) {
            apiCallback.onCompleted(null);
        }
    }

    /**
     * All three receivers use LocalBroadcastManager on MEPClient.application, so only broadcasts
     * sent inside this process reach them. Each filter admits one action.
     */
    private static void registerLocalReceivers() {
        InvitePeopleReceiver inviteReceiver = new InvitePeopleReceiver();
        IntentFilter inviteFilter = new IntentFilter();
        inviteFilter.addAction(SdkIntent.ACTION_INVITE_PEOPLE);
        LocalBroadcastManager.getInstance(MEPClient.application).registerReceiver(inviteReceiver, inviteFilter);
        IntentFilter lastActiveFilter = new IntentFilter();
        lastActiveFilter.addAction(SdkIntent.ACTION_UPDATE_LAST_ACTIVE_TIME);
        LocalBroadcastManager.getInstance(MEPClient.application).registerReceiver(lastActiveReceiver, lastActiveFilter);
        IntentFilter openFolderFilter = new IntentFilter();
        openFolderFilter.addAction(SdkIntent.ACTION_OPEN_FOLDER);
        LocalBroadcastManager.getInstance(MEPClient.application).registerReceiver(openFolderReceiver, openFolderFilter);
    }

    /**
     * A plain static write with no synchronization. It is package-private so code in the same
     * package can stamp activity directly.
     */
    static void setLastActiveTime(long lastActiveTime) {
        MEPClientInternal.lastActiveTime = lastActiveTime;
    }

    /**
     * Replaces the global callback on MXUICustomizer. Only the meet-member and schedule-duration
     * limits show an alert; every other limit event is ignored.
     */
    private static void setupUserActionCallback() {
        MXUICustomizer.setUserActionExceededCallback(new MXUserActionExceededCallback() {
            @Override
            public void onChatHistoryExceeded(long maxChatsHistory) {
            }

            @Override
            public void onNumberOfChatMemberExceeded() {
            }

            @Override
            public void onNumberOfMeetMemberExceeded(long maxMembers) {
                // The limit value is formatted into the localized upgrade message, and the alert
                // uses the application context from the delegate.
                MXAlertDialog.showAlert(ApplicationDelegate.getContext(),
                        ApplicationDelegate.getString(R.string.to_invite_more_than_x_participants_upgrade_your_plan, maxMembers),
                        null);
            }

            @Override
            public void onNumberOfMeetMemberExceededWhenJoinMeet(String meetId, long maxMembers) {
            }

            @Override
            public void onSessionDurationExceededWhenSchedule(long maxDuration) {
                // Using the epoch as PrettyTime's reference turns the millisecond count into a
                // described span rather than a date. For example, 7,200,000 renders as a two-hour
                // span in PrettyTime's relative wording.
                PrettyTime prettyTime = new PrettyTime(new Date(0));
                String maxDurationFormat = prettyTime.format(new Date(maxDuration));
                MXAlertDialog.showAlert(ApplicationDelegate.getContext(),
                        ApplicationDelegate.getString(R.string.to_schedule_longer_than_upgrade_your_plan, maxDurationFormat),
                        null);
            }

            @Override
            public void onMeetWillExpired(String meetId, long expireTime, long timeLeft) {
            }

            @Override
            public void onMeetExpired(String meetId, long expireTime) {
            }

            @Override
            public void onSizeOfFileExceeded(String meetId, long maxFileSize) {
            }

            @Override
            public void onStorageExceeded() {
            }
        });
    }

    // Maps an SDK error code to the matching MEP error code
    public static int toMEPErrorCode(int errorCode) {
        // Several SDK codes share one result. For example, 2 and 5 both give 104, and 3, 4, 8 and
        // 10 all give 107. Zero, negatives and anything above 11 fall to 108.
        switch (errorCode) {
            case 1:
                return 103;
            case 2:
            case 5:
                return 104;
            case 3:
            case 4:
            case 8:
            case 10:
                return 107;
            case 6:
                return 102;
            case 7:
            case 9:
                return 105;
            case 11:
                return 106;
            default:
                return 108;
        }
    }

    /**
     * Accepts null to remove the listener, and readers then receive null from the getter.
     */
    public static void setSignupLogoutListener(@Nullable SignupLogoutListener listener) {
        signupLogoutListener = listener;
    }

    public static SignupLogoutListener getSignupLogoutListener() {
        return signupLogoutListener;
    }

    public static void setQuickLinkListener(@Nullable QuickLinkListener listener) {
        quickLinkListener = listener;
    }

    public static QuickLinkListener getQuickLinkListener() {
        return quickLinkListener;
    }

    public static void setmUserStateDetailCodeListener(UserStateDetailCodeListener listener) {
        userStateDetailCodeListener = listener;
    }

    public static UserStateDetailCodeListener getmUserStateDetailCodeListener() {
        return userStateDetailCodeListener;
    }

    /**
     * Returns a new fragment on every call, built with the listener supplied and the third
     * argument fixed to true.
     */
    public static Fragment createMeetInfoFragment(UserBinder userBinder, ActionListener listener) {
        return MeetFlowDetailsFragment.newInstance(userBinder, listener, true);
    }

    public interface SignupLogoutListener {
        void onLogoutForSignup(@NonNull Uri uri);
    }

    public interface QuickLinkListener {
        /**
         * Listener to perform action on click of quick links of drop file
         */
        void onQuickLinkClick(String name, BinderFolder parent, QuickLinkData quickLinkData, Fragment fragment);
    }

    public interface AppLinkListener {
        void handleAppLink(@NonNull Uri deeplink);
    }

    /**
     * Invoked through getBillingExpiredListener; initCallbacks installs the default
     * implementation.
     */
    public interface CheckBillingExpiredListener {
        void onCheckBillingExpired();
    }

    /**
     * Receives a single integer detail code, passed through without conversion by toMEPErrorCode.
     */
    public interface UserStateDetailCodeListener {
        void userStateDetailCode(int userStateDetailCode);
    }
}

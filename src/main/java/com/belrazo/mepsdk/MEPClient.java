/*
 * Static facade that host apps call to set up the SDK, link a user, open chat and meet screens,
 * start, schedule and join meets, and read push notification data. Calls need an order: initialize
 * stores the Application and wires logging and callbacks, setupDomain records the server domains
 * and runs initCoreSdk2, and ensureInitialized enforces that order before email or token linking.
 * Many operations first check isLinked and report failures through ApiCallback error codes taken
 * from MEPSDKError, while a few argument errors throw instead. Shared static state is the stored
 * Application, a lazily built logger and client delegate, and a single BizConnectionHelper used by
 * both token linking and anonymous meet joining.
 */
package com.belrazo.mepsdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ice.restring.hotfix.Restring;
import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.ACDChannel;
import com.belrazo.binder.model.entity.GroupObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserMeetsInteractor;
import com.belrazo.binder.model.interactor.UserMeetsInteractorImpl;
import com.belrazo.binder.model.interactor.UserRelationInteractor;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.MEPChannelUtil;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.core.ConversationManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.isdk.BinderSdkCertConfig;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.log.LogLevel;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.meetsdk.error.SessionErrorImp;
import com.belrazo.mepsdk.acd.MEPACDChannelRepo;
import com.belrazo.mepsdk.dashboard.ACDChannelListFragment;
import com.belrazo.mepsdk.dashboard.DashboardFragment;
import com.belrazo.mepsdk.data.MEPScheduleMeetOptions;
import com.belrazo.mepsdk.data.MEPStartMeetOptions;
import com.belrazo.mepsdk.domain.JoinMeetWithAnonymousUser;
import com.belrazo.mepsdk.domain.LinkWithAccessToken;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.helper.BizConnectionHelper;
import com.belrazo.mepsdk.internal.dashboard.DashboardActivity;
import com.belrazo.mepsdk.internal.landing.MainActivity;
import com.belrazo.mepsdk.sr.SRDetailFragment;
import com.belrazo.mepsdk.timeline.TimelineFragment;
import com.belrazo.mepsdk.util.MepTransactionUtil;
import com.belrazo.sdk.ChatClientInternal;
import com.belrazo.sdk.LinkConfig;
import com.belrazo.sdk.Logger;
import com.belrazo.sdk.client.impl.ChatClientDelegateImpl;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.SDKBizServerFactory;
import com.belrazo.sdk.common.SDKVersionFactoryImpl;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.sdk.meet.impl.MeetRepoImpl;
import com.belrazo.sdk.meet.model.MeetSession;
import com.belrazo.sdk.notification.NotificationHelper;
import com.belrazo.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Entry point of the SDK.
 */
public class MEPClient {

    /**
     * Log tag used by every log call in this class; package-private, so other classes in the
     * package can use it too.
     */
    static final String TAG = "MEPClient";

    public static final int LINK_REQUEST_TIMEOUT = 30;

    /**
     * Application passed to initialize(); read later for local broadcasts, starting activities,
     * navigation and the package name sent with device tokens, so those calls need initialize() to
     * have run first. registerNotification is the only reader that checks it for null.
     */
    static Application application;

    /**
     * Lazily created by getLogger(); volatile so the double-checked locking there publishes a
     * fully built instance to other threads.
     */
    private static volatile Logger logger;

    /**
     * The one connection helper shared by linkWithAccessToken and joinMeetAnonymously; each of
     * them cleans up and replaces whatever helper is held here before starting a new attempt.
     */
    private static BizConnectionHelper connectionHelper;

    /**
     * Lazily created delegate, volatile for the same double-checked locking as logger;
     * initCoreSdk2 registers this same instance as the binder SDK's user-state listener.
     */
    private static volatile MEPClientDelegate clientDelegate;

    /**
     * Builds the logger once using double-checked locking on the class object: the unsynchronized
     * first check keeps later calls lock-free, and the second check inside the lock stops two
     * threads from each creating one.
     */
    private static Logger getLogger() {
        if (logger == null) {
            synchronized (MEPClient.class) {
                if (logger == null) {
                    // Adapter that forwards every level, with and without a Throwable, straight to
                    // android.util.Log with the same tag and message.
                    logger = new Logger() {
                        @Override
                        public void d(String tag, String msg) {
                            android.util.Log.d(tag, msg);
                        }

                        @Override
                        public void e(String tag, String msg) {
                            android.util.Log.e(tag, msg);
                        }

                        @Override
                        public void i(String tag, String msg) {
                            android.util.Log.i(tag, msg);
                        }

                        @Override
                        public void v(String tag, String msg) {
                            android.util.Log.v(tag, msg);
                        }

                        @Override
                        public void w(String tag, String msg) {
                            android.util.Log.w(tag, msg);
                        }

                        @Override
                        public void d(String tag, String msg, Throwable error) {
                            android.util.Log.d(tag, msg, error);
                        }

                        @Override
                        public void e(String tag, String msg, Throwable error) {
                            android.util.Log.e(tag, msg, error);
                        }

                        @Override
                        public void i(String tag, String msg, Throwable error) {
                            android.util.Log.i(tag, msg, error);
                        }

                        @Override
                        public void v(String tag, String msg, Throwable error) {
                            android.util.Log.v(tag, msg, error);
                        }

                        @Override
                        public void w(String tag, String msg, Throwable error) {
                            android.util.Log.w(tag, msg, error);
                        }
                    };
                }
            }
        }
        return logger;
    }

    /**
     * Changes the current language setting of the app.
     *
     * @param language The language tag
     */
    public static void changeLanguage(@Nullable String language) {
        Log.i(TAG, "changeLanguage: language={}", language);
        // The application context is taken from ApplicationDelegate rather than from a
        // caller-supplied context; a null language is passed through unchanged to
        // ChatClientInternal.
        ChatClientInternal.setLanguage(ApplicationDelegate.getContext(), language);
    }

    public static Fragment createDashboardFragment() {
        Log.i(TAG, "createDashboardFragment");
        // Both flags are passed as false; each call returns a new fragment, so the host adds and
        // keeps it.
        return DashboardFragment.newInstance(false, false);
    }

    public static Fragment createTimelineFragment(boolean embedded) {
        Log.i(TAG, "createTimelineFragment");
        // The embedded flag is passed straight to TimelineFragment.newInstance; a new fragment is
        // created on each call.
        return TimelineFragment.newInstance(embedded);
    }

    public static void initialize(@NonNull Application app) {
        Log.i(TAG, "initialize");
        // Stored before anything else because later methods such as destroyMEPWindow, startMeet
        // and openChat read this field.
        application = app;
        // Installs the android.util.Log adapter; the log call just above runs before this, so it
        // goes to whatever logger Log held before.
        Log.setLogger(getLogger());

        ChatClientInternal.initialize(app);

        MEPClientInternal.initCallbacks();
        // Reads the user id saved on the device during initialize, before any setupDomain or link
        // call.
        ApplicationDelegate.readUserIdFromLocal(app);

        // create the notification channel used for meets
        String pkg = app.getPackageName();
        // The channel id is the package name plus the suffix "$meet", and its visible name comes
        // from the R.string.Meet resource; an empty package name skips channel creation.
        if (!TextUtils.isEmpty(pkg)) {
            MEPClientInternal.createNotificationChannel(
                    app, pkg + "$meet", app.getString(R.string.Meet));
        }

        // Restring is set up last, after the notification channel name has already been read from
        // resources.
        Restring.init(app);
    }

    /**
     * Sets up the SDK domain and configuration for the service.
     *
     * @param domain     base domain
     * @param linkConfig optional configuration. Can be NULL.
     */
    public static void setupDomain(@NonNull String domain, @Nullable LinkConfig linkConfig) {
        Log.i(TAG, "setupDomain: domain={}", domain);
        // The link configuration is stored on the delegate first so ensureInitialized can later
        // hand the same config back to initCoreSdk2.
        ChatClientDelegateImpl.getInstance().setLinkConfig(linkConfig);
        // Only the base domain is passed, with null https and wss domains, so initCoreSdk2 takes
        // the base-domain path when the domain has changed.
        initCoreSdk2(domain, null, null, linkConfig);
    }

    public static void showMEPWindow(@NonNull Context context) {
        Log.i(TAG, "showMEPWindow: ");
        // The ACL manager decides which activity opens: DashboardActivity when the dashboard is
        // allowed, MainActivity otherwise.
        boolean showDashboard = MEPCoreManager.getInstance().getACLManager().showDashboard();
        if (showDashboard) {
            context.startActivity(DashboardActivity.getStartIntent(context));
        } else {
            context.startActivity(MainActivity.getStartIntent(context));
        }
    }

    public static void showMEPWindowLite(@NonNull Context context) {
        Log.i(TAG, "showMEPWindowLite: ");
        Intent intent = MainActivity.getStartIntent(context);
        // The lite variant always opens MainActivity with the boolean extra "lite" set to true and
        // skips the ACL dashboard check used by showMEPWindow.
        intent.putExtra("lite", true);
        context.startActivity(intent);
    }

    public static void destroyMEPWindow() {
        Log.i(TAG, "destroyMEPWindow: ");
        Intent it = new Intent();
        // The window is closed indirectly through a local broadcast with this action, so only
        // receivers registered in this process with LocalBroadcastManager see it; it needs
        // initialize() to have stored application.
        it.setAction("com.belrazo.ACTION_HIDE_MAIN_WINDOW");
        LocalBroadcastManager.getInstance(application).sendBroadcast(it);
    }

    /**
     * Returns the version number of this SDK.
     */
    public static String getVersion() {
        // The version string is a literal in this method rather than read from build
        // configuration.
        String version = "6.12.2";
        Log.d(TAG, "getVersion: {}", version);
        return version;
    }

    /**
     * Returns the message text from the incoming GCM notification extra (payload) data.
     *
     * @param context The <code>Context</code>
     * @param intent  The <code>Intent</code> already includes GCM payload data.
     */
    @Nullable
    public static String getNotificationMessageText(@NonNull Context context, @NonNull Intent intent) {
        // Unlike isBadgeNotification, no isMEPNotification check is made first; the helper alone
        // decides the text, which may be null.
        String msg = NotificationHelper.getNotificationMessageText(context, intent);
        Log.d(TAG, "getNotificationMessageText: {}", msg);
        return msg;
    }

    public static int getUnreadMessageCount() {
        // Without a linked user 0 is returned, which callers cannot tell apart from a linked user
        // with no unread messages.
        if (!isLinked()) {
            Log.w(TAG, "getUnreadMessageCount: user not linked!");
            return 0;
        }

        final ConversationManager cm = MEPCoreManager.getInstance().getConversationManager();
        // A missing conversation manager also yields 0; the false argument is passed to
        // getUnreadCount as is.
        final int count = cm != null ? cm.getUnreadCount(false) : 0;
        Log.d(TAG, "getUnreadMessageCount: {}", count);
        return count;
    }

    public static MEPClientDelegate getClientDelegate() {
        // Double-checked creation; the lock here is on MEPClientDelegate.class, a different
        // monitor from getLogger's MEPClient.class lock, so the two lazy initializations never
        // block each other.
        if (clientDelegate == null) {
            synchronized (MEPClientDelegate.class) {
                if (clientDelegate == null) {
                    clientDelegate = new MEPClientDelegateImpl();
                }
            }
        }
        Log.d(TAG, "getClientDelegate: {}", clientDelegate);
        return clientDelegate;
    }

    public static long getLastActiveTimestamp() {
        if (!isLinked()) {
            // not linked
            return 0;
        }
        long activeTime;
        // While a meet is in progress the user counts as active right now, so the current
        // wall-clock time in milliseconds is returned; otherwise the last activity time recorded
        // in MEPClientInternal is used. Example: during a meet, two calls one second apart return
        // values about 1000 apart.
        if (com.belrazo.binder.ui.meet.LiveMeetManager.isMeetInProgress()) {
            activeTime = System.currentTimeMillis();
        } else {
            activeTime = MEPClientInternal.lastActiveTime;
        }
        Log.d(TAG, "getLastActiveTimestamp: {}", activeTime);
        return activeTime;
    }

    /**
     * Returns <code>true</code> if it's a notification of this SDK.
     *
     * @param intent The <code>Intent</code> already includes GCM payload data.
     */
    public static boolean isMEPNotification(@NonNull Intent intent) {
        // Validity is decided entirely by NotificationHelper.isValidRemoteNotification from the
        // intent extras.
        boolean result = NotificationHelper.isValidRemoteNotification(intent);
        Log.d(TAG, "isMEPNotification: {}", result);
        return result;
    }

    /**
     * Returns <code>true</code> if it's just a Badge notification.
     *
     * @param intent The <code>Intent</code> already includes GCM payload data.
     */
    public static boolean isBadgeNotification(@NonNull Intent intent) {
        // A badge-only push is one this SDK recognizes that carries no action_loc_key extra but a
        // non-empty badge extra. Example: extras badge="3" with no action_loc_key give true, while
        // any non-empty action_loc_key gives false.
        boolean result = isMEPNotification(intent) &&
                TextUtils.isEmpty(intent.getStringExtra("action_loc_key")) && !TextUtils.isEmpty(intent.getStringExtra("badge"));
        Log.d(TAG, "isBadgeNotification: {}", result);
        return result;
    }

    public static boolean isLinked() {
        // Link state comes from ChatClientInternal on every call and is not cached here; each
        // check is logged at debug level, including the checks made by other methods in this
        // class.
        boolean result = ChatClientInternal.isLinked();
        Log.d(TAG, "isLinked: {}", result);
        return result;
    }

    /**
     * Links to the service with user credentials.
     *
     * @param email    user's email address
     * @param password user's password
     * @param callback The callback to be notified when linking request is done.
     */
    public static void linkWithEmail(final @NonNull String email, @NonNull final String password, @Nullable final String orgId,
                                     @NonNull final ApiCallback<Void> callback) {

        Log.i(TAG, "linkWithEmail: email={}", email);
        // Throws IllegalStateException if setupDomain was never called, before any saved account
        // is read.
        ensureInitialized();
        // The email saved by an earlier successful link; compared below to decide whether the
        // linked user must be replaced.
        String lastUser = LinkPreferences.getSavedEmail(ApplicationDelegate.getContext());
        if (isLinked()) {
            // A different saved email forces a switch: the current session is dropped with
            // localUnlink, the saved account cleared, and this method called again, which reaches
            // the login branch once isLinked returns false. An empty saved email or the same email
            // counts as already linked and reports success without logging in again, even if the
            // password differs.
            if (!TextUtils.isEmpty(lastUser) && !TextUtils.equals(lastUser, email)) {
                localUnlink(new ApiCallback<Void>() {
                    @Override
                    public void onCompleted(Void result) {
                        Log.i(TAG, "linkWithEmail(), logout current user done!");
                        LinkPreferences.clearSavedAccount(ApplicationDelegate.getContext());
                        linkWithEmail(email, password, orgId, callback);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        Log.i(TAG, "linkWithEmail(), logout current user failed with errorCode={}, errMsg={}!", errCode, errMsg);
                        if (callback != null) {
                            callback.onError(errCode, errMsg);
                        }
                    }
                });
            } else if (callback != null) {
                callback.onCompleted(null);
            }

        } else {
            // Logs in with the email, password and optional org id through the login interactor;
            // on success the cached org branding is cleared and the domains and email are saved
            // for the next link call.
            InteractorFactory.getInstance().makeLoginInteractor()
                    .loginWithLocal(email, password, orgId, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    OrgBranding.getInstance().cleanup();
                    Log.i(TAG, "linkWithEmail: success");
                    // The three domains are saved together with the email, pairing the saved
                    // account with the server it was linked on.
                    LinkPreferences.saveDomains(ApplicationDelegate.getContext(),
                            ChatClientDelegateImpl.getInstance().getBaseDomain(),
                            ChatClientDelegateImpl.getInstance().getHttpsDomain(),
                            ChatClientDelegateImpl.getInstance().getWssDomain());
                    LinkPreferences.saveEmail(ApplicationDelegate.getContext(), email);
                    // When the profile carries an org id, completion waits until a GroupObject for
                    // that org reports its first subscribe result; the object is cleaned up right
                    // after, so it is held only until then.
                    if (!TextUtils.isEmpty(MyProfileInteractorImpl.getInstance().getOrgId())) {
                        GroupObject groupObject = new GroupObject(SdkFactory.getBinderSdk(),
                                MyProfileInteractorImpl.getInstance().getOrgId());
                        groupObject.subscribe(new GroupObject.OnSubscribeListener() {
                            @Override
                            public void onSubscribed() {
                                groupObject.cleanup();
                                if (callback != null) {
                                    callback.onCompleted(null);
                                }
                            }

                            // Later updates are ignored; only the first subscribe result completes
                            // the link.
                            @Override
                            public void onUpdated() {
                            }

                            @Override
                            public void onError(int code, String message) {
                                // The callback receives onCompleted here as well, so a failed org
                                // subscription does not turn into a link error.
                                groupObject.cleanup();
                                if (callback != null) {
                                    callback.onCompleted(null);
                                }
                            }
                        });
                    } else if (callback != null) {
                        callback.onCompleted(null);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.w(TAG, "linkWithEmail: onError() called with: errorCode = {}, errorMsg = {}", errorCode, errorMsg);
                    // Login errors are passed through with the interactor's code unchanged, not
                    // mapped to MEPSDKError codes.
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Links to the service with an access token.
     *
     * @param accessToken The access token to be used for the binding request.
     * @param callback    The callback to be notified when linking request is done.
     */
    public static void linkWithAccessToken(@NonNull final String accessToken, @NonNull ApiCallback<Void> callback) {
        Log.i(TAG, "linkWithAccessToken");
        ensureInitialized();

        // An empty token is rejected with the invalid-account error before any network work; the
        // callback is null-checked despite the @NonNull annotation.
        if (StringUtils.isEmpty(accessToken)) {
            if (callback != null) {
                callback.onError(MEPSDKError.MEPInvalidAccountError.getCode(), MEPSDKError.MEPInvalidAccountError.getMessage());
            }
            return;
        }

        // An existing session is fully unlinked with unlink, not localUnlink as in linkWithEmail,
        // before the token is used, and no check is made whether the token belongs to the same
        // user.
        if (isLinked()) {
            // unlink current user firstly.
            Log.i(TAG, "linkWithAccessToken(), but should logout current user.");
            final ApiCallback<Void> internalCallback = callback;
            unlink(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i(TAG, "linkWithAccessToken(), logout current user done!");
                    // Re-enters this method with the same token, which takes the connection path
                    // once isLinked returns false.
                    MEPClient.linkWithAccessToken(accessToken, internalCallback);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    Log.i(TAG, "linkWithAccessToken(), logout current user failed with errorCode={}, errMsg={}!", errCode, errMsg);
                    if (internalCallback != null) {
                        // Unlink failures are reported through MEPClientInternal.toMEPErrorCode
                        // rather than with the raw code.
                        int sdkErrCode = MEPClientInternal.toMEPErrorCode(errCode);
                        internalCallback.onError(sdkErrCode, errMsg);
                    }
                }
            });

        } else {
            // Any helper from an earlier token link or anonymous join is cleaned up first, so at
            // most one helper is held in the static field.
            if (connectionHelper != null) {
                connectionHelper.cleanup();
                connectionHelper = null;
            }
            // The helper runs the LinkWithAccessToken request with the token; its listener reports
            // cancellation as an invalid-account error and a closed socket after a try as a
            // network error.
            connectionHelper = new BizConnectionHelper(
                    new BizConnectionHelper.OnConnectionListener() {
                        @Override
                        public void onTryCancelled() {
                            if (callback != null) {
                                callback.onError(MEPSDKError.MEPInvalidAccountError.getCode(), MEPSDKError.MEPInvalidAccountError.getMessage());
                            }
                        }

                        @Override
                        public void onPreTry() {
                            // Each attempt re-runs ensureInitialized so the core SDK is
                            // initialized before the request is sent.
                            ensureInitialized();
                        }

                        @Override
                        public void onPostTry(boolean socketOpen) {
                            // Only when the user is still unlinked and the socket never opened is
                            // the attempt treated as a timeout; an open socket leaves the outcome
                            // to LinkWithAccessToken, which holds the same callback.
                            if (!isLinked()) {
                                if (!socketOpen) {
                                    Log.i(TAG, "linkWithAccessToken: timeout");

                                    // Should unlink again
                                    unlink(null);
                                    if (callback != null) {
                                        callback.onError(MEPSDKError.MEPNetworkError.getCode(), MEPSDKError.MEPNetworkError.getMessage());
                                    }
                                }
                            }
                        }
                    },
                    100);
            // The request object gets the caller's callback and so reports success or request
            // errors itself.
            LinkWithAccessToken linkRequest = new LinkWithAccessToken(callback);
            connectionHelper.doTry(linkRequest, accessToken);
        }
    }

    /**
     * Unlinks the account locally.
     *
     * @param callback The callback to be notified when unlinking request is done.
     */
    public static void localUnlink(@NonNull ApiCallback<Void> callback) {
        Log.i(TAG, "localUnlink");
        // Delegates to ChatClientInternal.localUnlink; linkWithEmail uses this variant when
        // switching to another email.
        ChatClientInternal.localUnlink(callback);
    }

    /**
     * Unlinks to the account.
     *
     * @param callback The callback to be notified when unlinking request is done.
     */
    public static void unlink(@NonNull ApiCallback<Void> callback) {
        Log.i(TAG, "unlink");
        // Delegates to ChatClientInternal.unlink; linkWithAccessToken and its timeout path use
        // this variant, the latter with a null callback.
        ChatClientInternal.unlink(callback);
    }


    /**
     * Guard used before linking: it reads the domains stored by setupDomain and throws if none is
     * set, then initializes the core SDK with them when ApplicationDelegate reports that it is not
     * yet initialized. Example: if setupDomain was never called and all three getters return empty
     * or null, the IllegalStateException is thrown.
     */
    static void ensureInitialized() {
        String baseDomain = ChatClientDelegateImpl.getInstance().getBaseDomain();
        String httpsDomain = ChatClientDelegateImpl.getInstance().getHttpsDomain();
        String wssDomain = ChatClientDelegateImpl.getInstance().getWssDomain();
        // Only the case where all three are empty is rejected; a base domain alone or an https and
        // wss pair alone passes.
        if (TextUtils.isEmpty(baseDomain) && TextUtils.isEmpty(httpsDomain)
                && TextUtils.isEmpty(wssDomain)) {
            throw new IllegalStateException("Please call setupDomain() first!");
        }
        if (!ApplicationDelegate.getInstance().isISDKInitialized()) {
            initCoreSdk2(baseDomain, httpsDomain, wssDomain,
                    ChatClientDelegateImpl.getInstance().getLinkConfig());
        }
    }

    /**
     * Initializes the core SDK with the given domains; resets the SDK first when the domains have changed.
     *
     * @param baseDomain baseDomain for initialize sdk
     * @param httpsDomain httpsDomain for initialize sdk
     * @param wssDomain wssDomain for initialize sdk
     * @param linkConfig for link options
     */
    private static void initCoreSdk2(final String baseDomain, final String httpsDomain,
                                     final String wssDomain, final LinkConfig linkConfig) {
        Log.i(TAG, "initCoreSdk() called. baseDomain={}, httpsDomain={}, wssDomain={}, linkConfig={}",
                baseDomain, httpsDomain, wssDomain, linkConfig);
        // Compares the given domains with the stored ones; when they differ, SDK state is cleaned
        // up before the new domains are set, so the new domains start from cleaned-up state.
        boolean domainChanged = MEPClientInternal.checkDomainChanged(baseDomain, httpsDomain, wssDomain);
        Context context = ApplicationDelegate.getContext();
        // The app data folder is created on every call, whether or not the domain changed.
        ApplicationDelegate.getInstance().createAppDataFolder(context);
        Log.i(TAG, "initCoreSdk: domain changed={}", domainChanged);
        if (domainChanged) {
            ApplicationDelegate.getInstance().cleanup(true);
            // A non-empty base domain wins over the https and wss pair, both for the delegate's
            // domain and for the SDKBizServerFactory; the pair is used only when the base domain
            // is empty.
            if (!org.apache.commons.lang3.StringUtils.isEmpty(baseDomain)) {
                ChatClientDelegateImpl.getInstance().setBaseDomain(baseDomain);
            } else {
                ChatClientDelegateImpl.getInstance().setDomain(httpsDomain, wssDomain);
            }
            SDKBizServerFactory bizServerFactory = !org.apache.commons.lang3.StringUtils.isEmpty(baseDomain)
                    ? new SDKBizServerFactory(baseDomain) : new SDKBizServerFactory(httpsDomain, wssDomain);
            ApplicationDelegate.getInstance().setBizServerFactory(bizServerFactory);
        }
        // The version factory is reset on every call, also when the domains did not change.
        ApplicationDelegate.getInstance().setVersionFactory(new SDKVersionFactoryImpl());

        // In a remote-service process the method stops here, after domains and factories are set
        // but before ApplicationDelegate.initialize, the certificate config and the user-state
        // listener.
        boolean isRemoteService = AndroidUtils.isRemoteService(context);
        if (isRemoteService) {
            return;
        }
        ApplicationDelegate.getInstance().initialize();

        BinderSdkCertConfig certConfig = null;
        // Certificate settings are copied from LinkConfig only when one was given; with null the
        // internal SDK is initialized with a null cert config.
        if (linkConfig != null) {
            certConfig = new BinderSdkCertConfig();
            certConfig.sslPemstring = linkConfig.getCertPublicKey();
            certConfig.certOrgnization = linkConfig.getCertOrganization();
            certConfig.ignorBadCert = linkConfig.isIgnoreBadCert();
        }

        ApplicationDelegate.getInstance().initInternalSDK(certConfig);
        // Removing the same delegate instance before adding it avoids a second registration when
        // this method runs again, as getClientDelegate returns one instance. The cast relies on
        // that delegate implementing MxBinderSdk.OnUserStateListener.
        SdkFactory.getBinderSdk().removeUserStateListener((MxBinderSdk.OnUserStateListener) getClientDelegate());
        SdkFactory.getBinderSdk().addUserStateListener((MxBinderSdk.OnUserStateListener) getClientDelegate());

        Log.i(TAG, "initCoreSdk() ended");
    }

    /**
     * Returns <code>true</code> if live chat cannot be opened; the reason has then been reported to the callback.
     */
    static boolean canOpenLiveChat(@Nullable ApiCallback<Void> callback) {
        // Checks run in order: linked, ACD enabled for the org, current user external; the first
        // failing check reports its error and returns true, and false means every check passed.
        if (!isLinked()) {
            Log.w(TAG, "openLiveChat: not logged in!");
            if (callback != null) {
                callback.onError(MEPSDKError.MEPNotLinkedError.getCode(), MEPSDKError.MEPNotLinkedError.getMessage());
            }
            return true;
        }

        // ACD capability is read from the current group object, which this method reaches only
        // after the link check above has passed.
        if (!MEPCoreManager.getInstance().getGroupManager().getGroupObject().isACDEnabled()) {
            Log.w(TAG, "openLiveChat: admin disabled live chat capability!");
            if (callback != null) {
                callback.onError(MEPSDKError.MEPPermissionError.getCode(), MEPSDKError.MEPPermissionError.getMessage());
            }
            return true;
        }
        // Internal users are refused; only users whose profile reports isExternalUser pass.
        if (!MyProfileInteractorImpl.getInstance().getCurrentUser().isExternalUser()) {
            Log.w(TAG, "openLiveChat: only client can start live chat!");
            if (callback != null) {
                callback.onError(MEPSDKError.MEPPermissionError.getCode(), MEPSDKError.MEPPermissionError.getMessage());
            }
            return true;
        }
        return false;
    }

    /**
     * Open/Resume a live chat with available ACD channel.
     *
     * @param callback The callback to be notified when opening live chat is done.
     */
    public static void openLiveChat(@Nullable ApiCallback<Void> callback) {
        Log.i(TAG, "openLiveChat");
        if (canOpenLiveChat(callback)) {
            return;
        }

        // The channel repository is created and initialized on each call and its list read right
        // away; the list is not kept between calls.
        MEPACDChannelRepo mepACDChannelRepo = new MEPACDChannelRepo();
        mepACDChannelRepo.init();
        List<ACDChannel> list = mepACDChannelRepo.getList();
        // A null or empty list ends with the object-not-found code and the literal message "no
        // available channels".
        if (list == null || list.isEmpty()) {
            Log.w(TAG, "openLiveChat: {}", "no available channels");
            if (callback != null) {
                callback.onError(MEPSDKError.MEPObjectNotFoundError.getCode(), "no available channels");
            }
            return;
        }

        // With two or more channels the user picks one in ACDChannelListFragment, and the callback
        // reports success as soon as that screen is requested, not when a chat opens. With exactly
        // one channel MEPClientInternal.openLiveChat opens it and takes over the callback.
        if (list.size() > 1) {
            Log.i(TAG, "openLiveChat: show channel list");
            UIDevice.showAdaptiveUI(application, Navigator.getActivity(8),
                    ACDChannelListFragment.class.getName(), null, ACDChannelListFragment.TAG);
            if (callback != null) {
                callback.onCompleted(null);
            }
        } else {
            Log.i(TAG, "openLiveChat: only one channel");
            ACDChannel channel = list.get(0);
            MEPClientInternal.openLiveChat(channel, callback);
        }
    }

    /**
     * Starts a meet.
     *
     * @param startMeetOptions The MEPStartMeetOptions to start a meet.
     * @param callback         Provides session key if the API succeeds.
     */
    public static void startMeet(@Nullable MEPStartMeetOptions startMeetOptions,
                                 @Nullable final ApiCallback<String> callback) {
        // The link state is checked before the options, so an unlinked caller gets the not-linked
        // error even with invalid options.
        if (!isLinked()) {
            Log.w(TAG, "startMeet: not logged in!");
            if (callback != null) {
                callback.onError(MEPSDKError.MEPNotLinkedError.getCode(), MEPSDKError.MEPNotLinkedError.getMessage());
            }
            return;
        }
        if (!validateStartOptions(startMeetOptions, callback)) {
            return;
        }
        Log.i(TAG, "startMeet: options={}", startMeetOptions);


        // Audio and video flags are set on the LiveMeetManager before the meet is started, so they
        // are in place when it begins.
        LiveMeetManager.getInst().setMeetFlags(startMeetOptions.autoJoinAudio(), startMeetOptions.autoStartVideo());

        // Starts with the topic and chat id from the options; the remaining arguments are fixed as
        // null, false and false.
        com.belrazo.binder.ui.meet.LiveMeetManager.getInst().startMeet(startMeetOptions.getTopic(),
                null, startMeetOptions.getChatID(), false, false,
                new com.belrazo.binder.ui.meet.LiveMeetManager.OnMeetStartCallback() {
                    @Override
                    public void onMeetStarted(String sessionKey) {
                        Log.w(TAG, "startMeet: meetId={}", sessionKey);
                        // The callback gets the session key before invitees are sent and before
                        // the meet window opens, so errors in those later steps never reach the
                        // caller.
                        if (callback != null) {
                            callback.onCompleted(sessionKey);
                        }
                        //if we have list of inviteees to invite when we start meet
                        List<String> invitees = startMeetOptions.getUniqueIDs();
                        if (invitees != null && !invitees.isEmpty()) {
                            InviteesVO inviteesVO = new InviteesVO();
                            inviteesVO.setUniqueIds(invitees);
                            //we directly invite to meet, no confirm
                            com.belrazo.binder.ui.meet.LiveMeetManager.getInst().invite(inviteesVO, null,
                                    new com.belrazo.meetsdk.ApiCallback<Void>() {

                                        // Invite results are ignored in both the failure and the
                                        // success handler.
                                        @Override
                                        public void onFailed(SessionError sessionError) {
                                        }

                                        @Override
                                        public void onCompleted(Void result) {
                                        }
                                    });
                        }
                        //finally, launch our meet window with meet fragment
                        Navigator.navigateToMeet(application, null);
                    }

                    @Override
                    public void onMeetStartFailed(int errCode, String errMsg) {
                        Log.e(TAG, "onMeetStartFailed: errCode={}, errMsg={}", errCode, errMsg);
                        if (callback != null) {
                            // The raw error code is converted in three steps: to a SessionError,
                            // then to an SDK error code, then to the public MEP error code.
                            SessionError sessionError = SessionErrorImp.getError(errCode);
                            int sdkErrCode = ErrorCodeUtils.convertToSDKErrorCode(sessionError);
                            callback.onError(MEPClientInternal.toMEPErrorCode(sdkErrCode), errMsg);
                        }
                    }
                });
    }

    /**
     * Rejects a null options object or an empty topic; both cases report the object-not-found
     * code, and false tells startMeet to stop.
     */
    private static boolean validateStartOptions(MEPStartMeetOptions startMeetOptions, final ApiCallback<String> callback) {
        if (startMeetOptions == null) {
            Log.w(TAG, "startMeet: invalid options!");
            if (callback != null) {
                callback.onError(MEPSDKError.MEPObjectNotFoundError.getCode(), MEPSDKError.MEPObjectNotFoundError.getMessage());
            }
            return false;
        }
        if (TextUtils.isEmpty(startMeetOptions.getTopic())) {
            Log.w(TAG, "startMeet: invalid meeting topic!");
            if (callback != null) {
                callback.onError(MEPSDKError.MEPObjectNotFoundError.getCode(), MEPSDKError.MEPObjectNotFoundError.getMessage());
            }
            return false;
        }
        return true;
    }

    /**
     * Checks run in order: null options, empty topic, start after end, then a zero start or end,
     * each reported with the object-not-found code. Example: start 0 and end 100 passes the
     * ordering check but fails the zero check; start 200 and end 100 fails the ordering check;
     * equal non-zero times pass.
     */
    private static boolean validateScheduleOptions(MEPScheduleMeetOptions scheduleMeetOptions, final ApiCallback<String> callback) {
        if (scheduleMeetOptions == null) {
            Log.w(TAG, "scheduleMeet: invalid options!");
            if (callback != null) {
                callback.onError(MEPSDKError.MEPObjectNotFoundError.getCode(), MEPSDKError.MEPObjectNotFoundError.getMessage());
            }
            return false;
        }
        if (TextUtils.isEmpty(scheduleMeetOptions.getTopic())) {
            Log.w(TAG, "scheduleMeet: invalid meeting topic!");
            if (callback != null) {
                callback.onError(MEPSDKError.MEPObjectNotFoundError.getCode(), MEPSDKError.MEPObjectNotFoundError.getMessage());
            }
            return false;
        }
        if (scheduleMeetOptions.getStartTime() > scheduleMeetOptions.getEndTime()) {
            Log.w(TAG, "scheduleMeet: start time is over than end time!");
            if (callback != null) {
                callback.onError(MEPSDKError.MEPObjectNotFoundError.getCode(), MEPSDKError.MEPObjectNotFoundError.getMessage());
            }
            return false;
        }
        if (scheduleMeetOptions.getStartTime() == 0 ||
                scheduleMeetOptions.getEndTime() == 0) {
            Log.w(TAG, "scheduleMeet: start time or end time is zero!");
            if (callback != null) {
                callback.onError(MEPSDKError.MEPObjectNotFoundError.getCode(), MEPSDKError.MEPObjectNotFoundError.getMessage());
            }
            return false;
        }

        return true;
    }

    /**
     * Schedule a meeting.
     *
     * @param scheduleMeetOptions The MEPScheduleMeetOptions to schedule a meet.
     * @param callback                  Provides session key if the API succeeds.
     */
    public static void scheduleMeet(@Nullable MEPScheduleMeetOptions scheduleMeetOptions, @Nullable final ApiCallback<String> callback) {
        // Same link-then-validate order as startMeet.
        if (!isLinked()) {
            Log.w(TAG, "scheduleMeet: not logged in!");
            if (callback != null) {
                callback.onError(MEPSDKError.MEPNotLinkedError.getCode(), MEPSDKError.MEPNotLinkedError.getMessage());
            }
            return;
        }
        if (!validateScheduleOptions(scheduleMeetOptions, callback)) {
            return;
        }
        Log.i(TAG, "scheduleMeet: options={}", scheduleMeetOptions);
        // A fresh interactor per call, kept in a final local so the completion handler can reuse
        // it to send invites.
        final UserMeetsInteractor userMeetsInteractor = new UserMeetsInteractorImpl();
        // Only topic, start, end and chat id come from the options; the other arguments are fixed
        // null and false values.
        userMeetsInteractor.scheduleMeet(scheduleMeetOptions.getTopic(),
                scheduleMeetOptions.getStartTime(), scheduleMeetOptions.getEndTime(),
                null, scheduleMeetOptions.getChatID(), null, false, new Interactor.Callback<UserBinder>() {
                    @Override
                    public void onCompleted(final UserBinder binder) {
                        String sessionKey = binder.getSessionKey();
                        //if we have list of inviteees to invite when we schedule meet
                        List<String> invitees = scheduleMeetOptions.getUniqueIDs();
                        // Invitees are sent asynchronously and the callback below completes with
                        // the session key without waiting; invite success or failure is only
                        // logged.
                        if (invitees != null && !invitees.isEmpty()) {
                            InviteesVO inviteesVO = new InviteesVO();
                            inviteesVO.setUniqueIds(invitees);
                            userMeetsInteractor.inviteToMeet(binder, null, inviteesVO, new Interactor.Callback<Void>() {
                                @Override
                                public void onCompleted(final Void voidResult) {
                                    Log.i(TAG, "inviteToMeet: completed");
                                }

                                @Override
                                public void onError(int code, String message) {
                                    Log.e(TAG, "inviteToMeet: errorCode={}, message={}", code, message);
                                }
                            });
                        }
                        if (callback != null) {
                            callback.onCompleted(sessionKey);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (callback != null) {
                            // Errors go through a two-step mapping: interactor code to SDK code,
                            // then SDK code to the MEP code.
                            int sdkErrCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                            callback.onError(MEPClientInternal.toMEPErrorCode(sdkErrCode), errorMsg);
                        }
                    }
                });
    }

    /**
     * Join a meet with its meet ID.
     *
     * @param sessionKey The meet ID. Should not be empty.
     * @param callback   The callback to be notified when the join meet request is done.
     */
    public static void joinMeet(@NonNull String sessionKey, @Nullable final ApiCallback<Void> callback) {
        // Joins without a password by delegating with null.
        joinMeet(sessionKey, null, callback);
    }

    /**
     * Join a meet with its meet Id and password.
     *
     * @param sessionKey The meet ID. Should not be empty.
     * @param callback   The callback to be notified when the join meet request is done.
     */
    public static void joinMeet(@NonNull String sessionKey, @Nullable String password, @Nullable final ApiCallback<Void> callback) {
        Log.i(TAG, "joinMeet: meetID={}", sessionKey);
        // A new MeetRepoImpl is created per call; no link check is made here, so the repository
        // alone decides the outcome for an unlinked user.
        MeetRepoImpl meetRepo = new MeetRepoImpl();
        meetRepo.joinMeet(sessionKey, password, new ApiCallback<MeetSession>() {
            @Override
            public void onCompleted(MeetSession meetSession) {
                // The meet screen is opened before the callback is told of success.
                Navigator.navigateToMeet(application, null);
                if (callback != null) {
                    callback.onCompleted(null);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Only three repository codes are mapped to MEPSDKError values; any other code and
                // message are passed through unchanged.
                if (code == 11) {
                    // meet ended
                    if (callback != null) {
                        callback.onError(MEPSDKError.MEPMeetEndedError.getCode(),
                                MEPSDKError.MEPMeetEndedError.getMessage());
                    }
                } else if (code == 6) {
                    // permission denied
                    if (callback != null) {
                        callback.onError(MEPSDKError.MEPPermissionError.getCode(), msg);
                    }
                } else if (code == 12) {
                    // wrong meet password
                    if (callback != null) {
                        callback.onError(MEPSDKError.MEPIncorrectMeetPasswordError.getCode(),
                                MEPSDKError.MEPIncorrectMeetPasswordError.getMessage());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            }

        });
    }

    /**
     * Join a meet with its meet ID anonymously (without prior login).
     *
     * @param sessionKey  The meet ID. Should not be empty.
     * @param displayName The user name. Can be null.
     * @param callback    The callback to be notified when joining meet request is done.
     */
    @Deprecated
    public static void joinMeetAnonymously(@NonNull final String sessionKey,
                                           @Nullable final String displayName,
                                           @Nullable final ApiCallback<Void> callback) {
        Log.i(TAG, "joinMeetAnonymously: meetID={}, username={}", sessionKey, displayName);
        // Delegates with null email and password.
        joinMeetAnonymously(sessionKey, displayName, null, null, callback);
    }

    /**
     * Join a meet with its meet ID anonymously (without prior login).
     *
     * @param sessionKey  The meet ID. Should not be empty.
     * @param displayName The user name. Can be null.
     * @param email       The user email. Can be null.
     * @param callback    The callback to be notified when joining meet request is done.
     */
    @Deprecated
    public static void joinMeetAnonymously(@NonNull final String sessionKey,
                                           @Nullable final String displayName,
                                           @Nullable final String email,
                                           @Nullable final ApiCallback<Void> callback) {
        // Delegates with a null password.
        joinMeetAnonymously(sessionKey, displayName, email, null, callback);
    }

    /**
     * Join a meet with its meet ID anonymously (without prior login) and a password.
     *
     * @param sessionKey  The meet ID. Should not be empty.
     * @param displayName The user name. Can be null.
     * @param email       The user email. Can be null.
     * @param password    The meet password. Can be null.
     * @param callback    The callback to be notified when joining meet request is done.
     */
    public static void joinMeetAnonymously(@NonNull final String sessionKey,
                                           @Nullable final String displayName,
                                           @Nullable final String email,
                                           @Nullable final String password,
                                           @Nullable final ApiCallback<Void> callback) {
        Log.i(TAG, "joinMeetAnonymously: meetID={}, username={}, email={}", sessionKey, displayName, email);
        // Unlike the token link, this path does not call ensureInitialized; the core SDK must
        // already be initialized or an IllegalStateException is thrown, and an empty meet id
        // throws IllegalArgumentException.
        if (!ApplicationDelegate.getInstance().isISDKInitialized()) {
            throw new IllegalStateException("Please call initialize() first!");
        }
        if (TextUtils.isEmpty(sessionKey)) {
            throw new IllegalArgumentException("Meet ID is required!");
        }

        // Shares the static helper with linkWithAccessToken, so starting an anonymous join cleans
        // up a helper left by a pending token link.
        if (connectionHelper != null) {
            connectionHelper.cleanup();
            connectionHelper = null;
        }

        connectionHelper = new BizConnectionHelper(
                new BizConnectionHelper.OnConnectionListener() {
                    @Override
                    public void onTryCancelled() {
                        if (callback != null) {
                            Log.i(TAG, "joinMeetAnonymously: cancelled");
                            callback.onError(MEPSDKError.MEPUnknownError.getCode(),
                                    MEPSDKError.MEPUnknownError.getMessage());
                        }
                    }

                    // Does nothing before each try, unlike the token link, which calls
                    // ensureInitialized there.
                    @Override
                    public void onPreTry() {
                    }

                    @Override
                    public void onPostTry(boolean socketOpen) {
                        // Any closed socket after a try is reported as a network error; there is
                        // no link-state check here as in linkWithAccessToken.
                        if (!socketOpen && callback != null) {
                            Log.i(TAG, "joinMeetAnonymously: timeout");
                            callback.onError(MEPSDKError.MEPNetworkError.getCode(),
                                    MEPSDKError.MEPNetworkError.getMessage());
                        }
                    }
                },
                100);

        // The join data carries the meet id as sessionCode plus the optional name, email and
        // password, any of which may be null.
        JoinMeetWithAnonymousUser.JoinMeetData joinMeetData = new JoinMeetWithAnonymousUser.JoinMeetData();
        joinMeetData.sessionCode = sessionKey;
        joinMeetData.username = displayName;
        joinMeetData.email = email;
        joinMeetData.password = password;
        // The request holds the caller's callback and reports the join result itself.
        JoinMeetWithAnonymousUser joinMeetRequest = new JoinMeetWithAnonymousUser(callback);
        connectionHelper.doTry(joinMeetRequest, joinMeetData);
    }

    /**
     * Open a chat with its chat ID.
     *
     * @param chatID    The chat ID to be open.
     * @param messageId The feed sequence of the message to be shown
     * @param callback  The callback to be notified when opening a chat is done.
     */
    public static void openChat(@NonNull final String chatID, final long messageId, @Nullable final ApiCallback<Void> callback) {
        Log.i(TAG, "openChat: chatID={}, feedSequence={}", chatID, messageId);

        // The binder is queried by id first; every permission check and the choice of screen
        // depend on the returned binder.
        InteractorFactory.getInstance().makeUserBindersInteractor().queryBinder(chatID, new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder result) {
                // A null binder means the id was not found, and no screen is opened.
                if (result == null) {
                    if (callback != null) {
                        callback.onError(MEPSDKError.MEPObjectNotFoundError.getCode(), MEPSDKError.MEPObjectNotFoundError.getMessage());
                    }
                    return;
                }

                // ACD chats are refused for internal users, and also when the binder's ACD channel
                // sequence matches no known channel; both cases report a permission error.
                if (result != null && result.isACD() && MyProfileInteractorImpl.getInstance().getCurrentUser().isInternalUser()) {
                    if (callback != null) {
                        callback.onError(MEPSDKError.MEPPermissionError.getCode(), MEPSDKError.MEPPermissionError.getMessage());
                    }
                    return;
                }

                if (result != null && result.isACD() && MEPChannelUtil.findACDChannelBySequence(result.getACDChannelSequence()) == null) {
                    if (callback != null) {
                        callback.onError(MEPSDKError.MEPPermissionError.getCode(), MEPSDKError.MEPPermissionError.getMessage());
                    }
                    return;
                }

                // Success is reported before the screen is shown, so the callback fires even when
                // the navigation below opens nothing, as with a transaction binder that has no
                // transactions.
                if (callback != null) {
                    callback.onCompleted(null);
                }
                // Binders with isSR() true open SRDetailFragment with a UserBinderVO wrapped by
                // Parceler under the key "UserBinderVO"; transaction binders open the first
                // transaction's detail; all others open the chat activity.
                if (result != null && result.isSR()) {
                    Bundle bundle = new Bundle();
                    UserBinderVO userBinderVO = new UserBinderVO();
                    userBinderVO.copyFrom(result);
                    bundle.putParcelable("UserBinderVO",
                            Parcels.wrap(userBinderVO));
                    UIDevice.showAdaptiveUI(ApplicationDelegate.getContext(),
                            Navigator.getActivity(8),
                            SRDetailFragment.class.getName(),
                            bundle,
                            SRDetailFragment.TAG);
                } else if (result.isTransaction()) {
                    List<UserBinderTransaction> transactions = result.retrieveTransactions();
                    if (!transactions.isEmpty()) {
                        // Only the first transaction is shown; an empty list opens no screen.
                        MepTransactionUtil.navigateToTransactionV3Detail(application, transactions.get(0));
                    }
                } else {
                    // The message id is converted to a string for the chat activity; for example
                    // 0L, as passed by the relation-chat methods, becomes "0".
                    Intent intent = OpenChat.ChatActivity.getStartIntent(application, result,
                            String.valueOf(messageId));
                    application.startActivity(intent);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    // Query errors are passed through unchanged.
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Open a chat with relationship's unique ID.
     *
     * @param uniqueID The unique ID to the relationship. This unique id should be same with the {@link UserInfo#getUniqueId()}
     *                 and should not be null/empty or equivalent to the unique id of current user.
     * @param callback The callback to be notified when opening the chat request is done.
     */
    public static void openRelationChat(@NonNull final String uniqueID, @Nullable final ApiCallback<Void> callback) {
        Log.i(TAG, "openRelationChat: relationUniqueID={}", uniqueID);
        // Argument errors throw rather than using the callback: an empty id here, and an id equal
        // to the current user's unique id below, the latter checked only after the link check.
        if (TextUtils.isEmpty(uniqueID)) {
            throw new IllegalArgumentException("Unique id should not be empty!");
        }

        if (!isLinked()) {
            if (callback != null) {
                callback.onError(MEPSDKError.MEPNotLinkedError.getCode(), MEPSDKError.MEPNotLinkedError.getMessage());
            }
            return;
        }

        if (TextUtils.equals(uniqueID, MyProfileInteractorImpl.getInstance().getCurrentUser().getUniqueId())) {
            throw new IllegalArgumentException("Unique id should not be same with the current user!");
        }

        // A new interactor is initialized with the binder SDK and a null second argument, then all
        // relations are retrieved asynchronously.
        UserRelationInteractor userRelationInteractor = new UserRelationInteractorImpl();
        userRelationInteractor.init(SdkFactory.getBinderSdk(), null);
        userRelationInteractor.retrieve(new Interactor.Callback<Collection<UserRelation>>() {
            @Override
            public void onCompleted(Collection<UserRelation> userRelations) {
                UserBinder userBinder = null;
                if (userRelations != null) {
                    // Relations are scanned in iteration order; the first one with a matching
                    // unique id and an existing conversation wins, and a match without a
                    // conversation does not stop the scan.
                    for (UserRelation userRelation : userRelations) {
                        if (TextUtils.equals(userRelation.getUniqueId(), uniqueID)) {
                            userBinder = MEPCoreManager.getInstance()
                                    .getRelationManager().findConversation(userRelation);
                            if (userBinder != null) {
                                break;
                            }
                        }
                    }
                }

                if (userBinder != null) {
                    // Opens the found conversation through openChat with message id 0, so
                    // openChat's permission checks and screen choice still apply.
                    MEPClient.openChat(userBinder.getBinderId(), 0L, callback);
                } else {
                    // No matching relation, or no conversation for any match, gives the
                    // object-not-found error.
                    if (callback != null) {
                        callback.onError(MEPSDKError.MEPObjectNotFoundError.getCode(),
                                MEPSDKError.MEPObjectNotFoundError.getMessage());
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Open a chat with relationship's email.
     *
     * @param relationEmail The relation's email. This email should be same with the {@link UserInfo#getEmail()}
     *                      and should not be null/empty or equivalent to the email of current user.
     * @param callback      The callback to be notified when opening the chat request is done.
     */
    public static void openRelationChatWithEmail(@NonNull final String relationEmail, @Nullable final ApiCallback<Void> callback) {
        Log.i(TAG, "openRelationChatWithEmail: relationEmail={}", relationEmail);
        // Same flow as openRelationChat, but relations are matched on email instead of unique id.
        if (TextUtils.isEmpty(relationEmail)) {
            throw new IllegalArgumentException("Email should not be empty!");
        }

        if (!isLinked()) {
            if (callback != null) {
                callback.onError(MEPSDKError.MEPNotLinkedError.getCode(), MEPSDKError.MEPNotLinkedError.getMessage());
            }
            return;
        }

        // An email equal to the current user's email throws, and only after the link check has
        // passed.
        if (TextUtils.equals(relationEmail, MyProfileInteractorImpl.getInstance().getCurrentUser().getEmail())) {
            throw new IllegalArgumentException("Email should not be same with the current user!");
        }

        UserRelationInteractor userRelationInteractor = new UserRelationInteractorImpl();
        userRelationInteractor.init(SdkFactory.getBinderSdk(), null);
        userRelationInteractor.retrieve(new Interactor.Callback<Collection<UserRelation>>() {
            @Override
            public void onCompleted(Collection<UserRelation> userRelations) {
                UserBinder userBinder = null;
                if (userRelations != null) {
                    for (UserRelation userRelation : userRelations) {
                        // The comparison is exact and case-sensitive through TextUtils.equals.
                        if (TextUtils.equals(userRelation.getEmail(), relationEmail)) {
                            userBinder = MEPCoreManager.getInstance()
                                    .getRelationManager().findConversation(userRelation);
                            if (userBinder != null) {
                                break;
                            }
                        }
                    }
                }

                if (userBinder != null) {
                    // Opens the conversation through openChat with message id 0.
                    MEPClient.openChat(userBinder.getBinderId(), 0L, callback);
                } else {
                    if (callback != null) {
                        callback.onError(MEPSDKError.MEPObjectNotFoundError.getCode(),
                                MEPSDKError.MEPObjectNotFoundError.getMessage());
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Returns the SDK relative notification data.
     * It will return 3 kinds of data:
     * 1. meeting id for meeting
     * 2. chat id for chat message
     * 3. feed sequence for chat
     *
     * @param notificationIntent The <code>Intent</code> which includes the notification content.
     * @param callback           Provides a Map of the notification data.
     */
    public static void parseRemoteNotification(@NonNull Intent notificationIntent,
                                               @Nullable ApiCallback<Map<String, String>> callback) {
        // A null intent is reported as object-not-found despite the @NonNull annotation.
        if (notificationIntent == null) {
            Log.w(TAG, "parseRemoteNotification: no notification content!");
            if (callback != null) {
                callback.onError(MEPSDKError.MEPObjectNotFoundError.getCode(),
                        MEPSDKError.MEPObjectNotFoundError.getMessage());
            }
            return;
        }
        Log.d(TAG, "parseRemoteNotification: notificationIntent={}", notificationIntent);
        // The map is filled from nested JSON in the "request" extra when present, falling back to
        // flat extras; keys used are meet_id, chat_id and feed_sequence, and the map may end up
        // empty while still being delivered through onCompleted.
        Map<String, String> result = new HashMap<>();
        // A missing notification manager is treated as not linked.
        if (ChatClientDelegateImpl.getInstance().getNotificationManager() == null) {
            Log.i(TAG, "parseRemoteNotification: user not linked!");
            if (callback != null) {
                callback.onError(MEPSDKError.MEPNotLinkedError.getCode(),
                        MEPSDKError.MEPNotLinkedError.getMessage());
            }
        } else {
            // The notification counts as a meet notification only when action_loc_key is exactly
            // "MIA"; this flag selects which ids are read below and which keys the result gets.
            boolean isMeetNotify = "MIA".equals(notificationIntent.getStringExtra("action_loc_key"));

            String boardId = null;
            String feedSequence = null;
            String meetId = null;
            boolean bRequest = false;
            String requestStr = notificationIntent.getStringExtra("request");

            if (TextUtils.isEmpty(requestStr)) {
                Log.i(TAG, "parseRemoteNotification, no request field.");
            } else {
                JSONObject req;
                try {
                    // A malformed request string is logged and ignored, leaving the flat extras as
                    // the only source.
                    req = new JSONObject(requestStr);
                } catch (JSONException e) {
                    Log.i(TAG, "parseRemoteNotification, malformed request field.");
                    e.printStackTrace();
                    req = null;
                }
                if (req != null) {
                    JSONObject objectObj = req.optJSONObject("object");
                    if (objectObj != null) {
                        JSONObject sessionObj = objectObj.optJSONObject("session");
                        if (sessionObj != null) {
                            // within meeting
                            if (sessionObj.has("session_key")) {
                                // A session_key marks the request as session-based: meet
                                // notifications take that key as the meet id, others take
                                // original_board_id as the chat id. Example: request
                                // {"object":{"session":{"session_key":"K"}}} with action_loc_key
                                // "MIA" gives meet_id K.
                                bRequest = true;
                                if (isMeetNotify) {
                                    meetId = sessionObj.optString("session_key");
                                } else {
                                    boardId = sessionObj.optString("original_board_id");
                                }
                            }
                        }

                        // The board object is read only when no session key was found. Example:
                        // {"object":{"board":{"id":"B","feeds":[{"sequence":"5"}]}}} on a non-meet
                        // notification gives chat_id B and feed_sequence 5; only the first feed is
                        // used.
                        if (!bRequest) {
                            // within private chat
                            JSONObject boardObj = objectObj.optJSONObject("board");
                            if (boardObj != null) {
                                // optString yields an empty string for a missing key, which the
                                // TextUtils.isEmpty checks below treat the same as absent.
                                boardId = boardObj.optString("id");
                                JSONArray feedArray = boardObj.optJSONArray("feeds");
                                if (feedArray != null && feedArray.length() > 0) {
                                    JSONObject feed = feedArray.optJSONObject(0);
                                    if (feed != null) {
                                        feedSequence = feed.optString("sequence");
                                    }
                                }
                            }
                        }
                    } else {
                        Log.i(TAG, "parseRemoteNotification, no object field.");
                    }
                }
            }

            // For meet notifications only meet_id is ever added, even if a board id was parsed.
            if (isMeetNotify) {
                if (TextUtils.isEmpty(meetId)) {
                    // get from request failed, using the flat structure
                    meetId = notificationIntent.getStringExtra("session_key");
                }
                if (!TextUtils.isEmpty(meetId)) {
                    result.put("meet_id", meetId);
                }
            } else {
                // The flat board_id extra is used only when no session key was found, so a
                // session-based non-meet notification with an empty original_board_id gets no
                // chat_id.
                if (TextUtils.isEmpty(boardId) && !bRequest) {
                    // get from request failed, using the flat structure
                    boardId = notificationIntent.getStringExtra("board_id");
                }
                if (!TextUtils.isEmpty(boardId)) {
                    result.put("chat_id", boardId);
                }

                // feed_sequence falls back to the flat extra whenever the JSON gave none,
                // regardless of bRequest.
                if (TextUtils.isEmpty(feedSequence)) {
                    // get from request failed, using the flat structure
                    feedSequence = notificationIntent.getStringExtra("feed_sequence");
                }
                if (!TextUtils.isEmpty(feedSequence)) {
                    result.put("feed_sequence", feedSequence);
                }
            }

            if (callback != null) {
                callback.onCompleted(result);
            }
        }
    }

    /**
     * Registers the device token for push notifications.
     *
     * @param gcmToken The GCM token
     */
    public static void registerNotification(@NonNull String gcmToken) {
        // An empty token is logged and dropped without calling the SDK.
        if (TextUtils.isEmpty(gcmToken)) {
            Log.e(TAG, "registerNotification: no device token!");
            return;
        }
        Log.i(TAG, "registerNotification: ");
        // The package name is null when initialize() has not stored an application; it is sent
        // along with the token.
        String packageName = application == null ? null : application.getPackageName();
        SdkFactory.getBinderSdk().updateDeviceToken(gcmToken, packageName);
    }

    /**
     * Variant that also sends sender and server-key data: MEPClientInternal turns them into a JSON
     * string that goes to updateDeviceToken with a null second argument.
     */
    public static void registerNotification(@NonNull String deviceToken, final String sender, final String fcmHttpServerKey) {
        if (TextUtils.isEmpty(deviceToken)) {
            Log.e(TAG, "registerNotification: no device token!");
            return;
        }
        String packageName = application == null ? null : application.getPackageName();

        String jsonData = MEPClientInternal.buildFcmNotificationInfo(application, sender, fcmHttpServerKey);
        Log.i(TAG, "registerNotification: with extra info");
        SdkFactory.getBinderSdk().updateDeviceToken(deviceToken, null, jsonData, packageName);
    }

    public static void setLogLevel(@Nullable LogLevel level) {
        // A non-null level sets its numeric value; null passes the literal 100 instead of a
        // LogLevel value.
        if (level != null) {
            Log.setLogLevel(level.getLevel());
        } else {
            Log.setLogLevel(100);
        }
    }

}

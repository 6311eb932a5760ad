/*
 * Static implementation behind the public ChatClient facade: app setup, linking (login) by access
 * token or by org and unique id, unlinking, and the profile, delegate and language queries. Each
 * public link overload funnels into doLinkWithAccessToken or doLinkWithUniqueId with either a base
 * domain or an HTTPS/WebSocket domain pair. These call configureServer, unlink first if a user is
 * already logged in, and then call themselves again. On a successful login they subscribe to audit
 * events and hand the ChatClientDelegateImpl singleton to the caller. Unlink and localUnlink tear
 * down audit logging, end any running meeting, then log out through the profile interactor and
 * clean up ApplicationDelegate. All shared state lives in singletons (ApplicationDelegate,
 * ChatClientDelegateImpl, the interactors), and isLinked, which asks the binder SDK, gates the
 * getters.
 */
package com.belrazo.sdk;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.interactor.AuditLogInteractor;
import com.belrazo.binder.model.interactor.AuditLogInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.common.Foreground;
import com.belrazo.binder.ui.common.LocaleManager;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.location.google.map.LocationServiceFactoryImpl;
import com.belrazo.binder.ui.location.google.map.PageContainerFactoryImpl;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.page.PageContainerProvider;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.CameraUtil;
import com.belrazo.binder.util.MXActivityLifeCycleMonitor;
import com.belrazo.isdk.BinderSdkCertConfig;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.sdk.chat.model.AuditEvent;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.client.impl.ChatClientDelegateImpl;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.SDKBizServerFactory;
import com.belrazo.sdk.common.SDKVersionFactoryImpl;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.sdk.common.impl.MyProfileImpl;
import com.belrazo.sdk.common.model.MyProfile;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

public class ChatClientInternal {
    private final static String logTag = ChatClientInternal.class.getSimpleName();

    /**
     * Runs only from the success branches of logout and logoutWithNotification, so state is
     * cleared only after the server-side logout has completed.
     */
    private static void cleanup() {
        Log.d(logTag, "cleanup() called");

        ApplicationDelegate.getInstance().cleanup(true);

    }

    /**
     * Called right after a successful login. The user's unique id and org id are read once here
     * and captured by the callback, so every forwarded AuditEvent carries the identity current at
     * subscription time.
     */
    private static void subscribeAuditLog() {
        String loginName = MyProfileInteractorImpl.getInstance().getCurrentUser().getUniqueId();
        String orgId = MyProfileInteractorImpl.getInstance().getCurrentUser().getOrgId();
        // getClientDelegate returns null when not linked, which is why the callback below checks
        // chatClient for null.
        ChatClientDelegateImpl chatClient = (ChatClientDelegateImpl) getClientDelegate();

        AuditLogInteractorImpl auditLogInteractor = AuditLogInteractorImpl.getInstance();
        auditLogInteractor.init(new AuditLogInteractor.OnAuditLogCallback() {
            @Override
            public void onLogEvent(AuditLogInteractor.AuditLogEvent event) {
                // The listener is looked up on each event, so a listener set on the delegate after
                // subscribing still receives later events; events arriving with no listener are
                // dropped.
                if (event != null && chatClient != null && chatClient.getAuditEventListener() != null) {
                    chatClient.getAuditEventListener().onEvent(new AuditEvent(orgId, loginName, event.binderId, event.feedId, event.actionId, event.extraInfo));
                }
            }
        });
        // init installs the callback before subscribe starts delivery, so no event arrives without
        // a handler.
        auditLogInteractor.subscribe();
    }

    private static MxBinderSdk getBinderSdk() {
        return SdkFactory.getBinderSdk();
    }

    /**
     * Returns null whenever the binder SDK reports no logged-in user; otherwise the same singleton
     * that the link callbacks deliver.
     */
    public static ChatClientDelegate getClientDelegate() {
        if (!isLinked()) {
            Log.w(logTag, "getChatClient() returned: null");
            return null;
        }

        ChatClientDelegateImpl clientDelegate = ChatClientDelegateImpl.getInstance();
        Log.d(logTag, "getChatClient() returned: " + clientDelegate);
        return clientDelegate;
    }

    public static MyProfile getMyProfile() {
        if (!isLinked()) {
            Log.w(logTag, "getMyProfile() returned: null");
            return null;
        }

        // Builds a new MyProfileImpl around the current user on every call rather than caching
        // one.
        Me me = InteractorFactory.getInstance().makeMyProfileInteractor().getCurrentUser();
        Log.d(logTag, "getMyProfile() returned: " + me);
        return new MyProfileImpl(me);
    }

    public static String getVersion() {
        // Hard-coded and only logged; nothing else in this class reads it.
        String version = "6.12.2";
        Log.i(logTag, "getVersion() returned: " + version);
        return version;
    }

    /**
     * Must run before any link call. It stores the application in ApplicationDelegate, and
     * configureServer later reads its context from there.
     */
    public static void initialize(Application app) {
        Log.i(logTag, "initialize() called with: application = {}", app);

        ApplicationDelegate.getInstance().setApplication(app);

        CameraUtil.APPLICATION_ID = app.getPackageName();

        ApplicationDelegate.getInstance().setLocationServiceFactory(new LocationServiceFactoryImpl());
        PageContainerProvider.setPageContainerFactory(new PageContainerFactoryImpl());
        Flaggr.getInstance().initialize(app);
        Foreground.init(app);
        // In a remote-service process the factories, flags and foreground tracking above are still
        // set, but activity lifecycle monitoring is skipped.
        if (AndroidUtils.isRemoteService(app)) {
            Log.i(logTag, "MXClient, is remoteService");
            return;
        }

        // initialize is called before register on the same monitor instance.
        MXActivityLifeCycleMonitor.getInstance().initialize(app);
        MXActivityLifeCycleMonitor.getInstance().register();
    }

    public static boolean isLinked() {
        return getBinderSdk().isLoggedIn();
    }

    /**
     * Base-domain form: the HTTPS/WebSocket pair and the cert config are passed as null, so
     * configureServer and the success branch take the base-domain path.
     */
    public static void linkWithAccessToken(@NonNull String accessToken, @NonNull String baseDomain, @NonNull ApiCallback<ChatClientDelegate> callback) {
        doLinkWithAccessToken(accessToken, baseDomain, null, null, null, callback);
    }

    public static void linkWithUniqueId(@NonNull String orgId, @NonNull String uniqueId, @NonNull String clientId, @Nullable String clientSecret, @NonNull String baseDomain, @NonNull ApiCallback<ChatClientDelegate> callback) {
        doLinkWithUniqueId(orgId, uniqueId, clientId, clientSecret, baseDomain, null, null, null, callback);
    }

    /**
     * Local unlink.
     *
     * @param apiCallback API callback.
     */
    public static void localUnlink(@NonNull final ApiCallback<Void> apiCallback) {
        // Same teardown as unlink, but it finishes through logoutWithNotification, which does not
        // call ApplicationDelegate.resetLastUser.
        Log.d(logTag, "localUnlink() called with: apiCallback = {}", apiCallback);

        // Audit logging is torn down first, so no audit events are forwarded while the logout is
        // in progress.
        AuditLogInteractorImpl.getInstance().cleanup();
        if (LiveMeetManager.isMeetInProgress()) {
            Log.i(logTag, "cleanup: meet session is not null and end it now.");
            // The logout runs whether leaving or ending the meeting succeeds or fails; the meeting
            // error is not reported to apiCallback.
            LiveMeetManager.getInst().leaveOrEndMeet(new com.belrazo.meetsdk.ApiCallback<Void>() {
                @Override
                public void onFailed(SessionError error) {
                    logoutWithNotification(apiCallback);
                }

                @Override
                public void onCompleted(Void result) {
                    logoutWithNotification(apiCallback);
                }
            });
        } else {
            logoutWithNotification(apiCallback);
        }
    }

    /**
     * Set application language.
     *
     * @param language The language string in BCP-47. e.g. "en-US", "zh-Hant", "ja".
     */
    public static void setLanguage(final Context context, final String language) {
        // The locale is always applied, with no country. Org branding is updated only when
        // language is non-empty, so an empty or null language still changes the locale but leaves
        // branding alone.
        Context localeContext = LocaleManager.setNewLocale(context, language, null);
        if (!StringUtils.isEmpty(language)) {
            OrgBranding.getInstance().setLanguage(language, localeContext);
        }
    }

    /**
     * Unlink.
     *
     * @param apiCallback API callback.
     */
    public static void unlink(@NonNull final ApiCallback<Void> apiCallback) {
        Log.d(logTag, "unlink() called with: apiCallback = {}", apiCallback);

        // Teardown order matches localUnlink: audit log, then meeting, then logout.
        AuditLogInteractorImpl.getInstance().cleanup();
        if (LiveMeetManager.isMeetInProgress()) {
            Log.i(logTag, "cleanup: meet session is not null and end it now.");
            LiveMeetManager.getInst().leaveOrEndMeet(new com.belrazo.meetsdk.ApiCallback<Void>() {
                @Override
                public void onFailed(SessionError error) {
                    logout(apiCallback);
                }

                @Override
                public void onCompleted(Void result) {
                    logout(apiCallback);
                }
            });
        } else {
            logout(apiCallback);
        }
    }

    /**
     * Errors are mapped to an SDK code. On success it cleans up, then resets the last user, then
     * reports completion with null. A null apiCallback is tolerated on both paths.
     */
    private static void logout(ApiCallback<Void> apiCallback) {
        InteractorFactory.getInstance().makeMyProfileInteractor().logout(new Interactor.Callback<Void>() {
            @Override
            public void onError(final int errCode, final String errMsg) {
                Log.w(logTag, "unlink: onError() called with: errCode = {}, errMsg = {}", errCode, errMsg);
                final int errorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                // The message is derived from the converted SDK code; the interactor's errMsg is
                // only logged.
                final String errorMessage = ErrorCodeUtils.convertToSDKErrorMessage(errorCode);
                if (apiCallback != null) {
                    apiCallback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onCompleted(final Void result) {
                Log.i(logTag, "unlink: success");
                // Cleanup happens before the callback, so code in onCompleted already sees the
                // cleared state.
                cleanup();

                ApplicationDelegate.resetLastUser();

                if (apiCallback != null) {
                    apiCallback.onCompleted(null);
                }
            }
        });
    }

    /**
     * Link with OAuth access token.
     *
     * @param httpsDomain The HTTPS domain.
     * @param wssDomain   The WebSocket domain.
     * @param callback    API callback.
     */
    public static void linkWithAccessToken(@NonNull final String accessToken, @NonNull final String httpsDomain, @NonNull final String wssDomain, @NonNull final ApiCallback<ChatClientDelegate> callback) {
        // HTTPS/WebSocket form: baseDomain is null, so the domain pair is used both for the server
        // factory and on the delegate.
        doLinkWithAccessToken(accessToken, null, httpsDomain, wssDomain, null, callback);
    }

    /**
     * Link with unique id.
     *
     * @param httpsDomain The HTTPS domain.
     * @param wssDomain   The WebSocket domain.
     * @param callback    API callback.
     */
    public static void linkWithUniqueId(@NonNull final String orgId, @NonNull final String uniqueId, @NonNull final String clientId, @Nullable final String clientSecret, @NonNull final String httpsDomain, @NonNull final String wssDomain, @NonNull final ApiCallback<ChatClientDelegate> callback) {
        doLinkWithUniqueId(orgId, uniqueId, clientId, clientSecret, null, httpsDomain, wssDomain, null, callback);
    }

    /**
     * Expects either a non-empty baseDomain or the httpsDomain/wssDomain pair. configureServer
     * runs on every entry, including the re-entry after an unlink, so an already-linked call
     * configures the server twice.
     */
    private static void doLinkWithAccessToken(@NonNull final String accessToken, @Nullable final String baseDomain, @Nullable final String httpsDomain, @Nullable final String wssDomain, @Nullable final LinkConfig config, @NonNull final ApiCallback<ChatClientDelegate> callback) {
        Log.d(logTag, "linkWithAccessToken() called");

        configureServer(baseDomain, httpsDomain, wssDomain, config);

        // An existing session is always ended before logging in. On unlink success this method
        // re-enters with the same arguments, and at that point isLinked is expected to be false so
        // the login branch runs.
        if (isLinked()) {
            Log.i(logTag, "linkWithAccessToken(), but should logout current user.");
            unlink(new ApiCallback<Void>() {
                       @Override
                       public void onCompleted(Void resp) {
                           Log.i(logTag, "linkWithAccessToken(), logout current user done!");
                           doLinkWithAccessToken(accessToken, baseDomain, httpsDomain, wssDomain, config, callback);
                       }

                       @Override
                       public void onError(int errorCode, String errorMessage) {
                           Log.w(logTag, "linkWithAccessToken(), logout current user failed with errorCode={}, errMsg={}!", errorCode, errorMessage);
                           // If the unlink fails, no login is attempted and the caller receives
                           // only the converted unlink error.
                           final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                           final String sdkErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                           if (callback != null) {
                               callback.onError(sdkErrorCode, sdkErrorMessage);
                           }
                       }
                   }
            );
        } else {
            InteractorFactory.getInstance().makeLoginInteractor().loginWithAccessToken(accessToken, new Interactor.Callback<Void>() {
                @Override
                public void onError(final int errorCode, final String errorMsg) {
                    Log.w(logTag, "linkWithAccessToken: onError() called with: errorCode = {}, errorMsg = {}", errorCode, errorMsg);
                    final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                    final String sdkErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                    if (callback != null) {
                        callback.onError(sdkErrorCode, sdkErrorMessage);
                    }
                }

                @Override
                public void onCompleted(final Void result) {
                    Log.i(logTag, "linkWithAccessToken: success");
                    // The audit subscription is set up before the delegate is returned, so events
                    // are captured from the moment the caller gets control.
                    subscribeAuditLog();
                    ChatClientDelegateImpl chatClient = ChatClientDelegateImpl.getInstance();
                    // A non-empty baseDomain takes precedence. For example, baseDomain null with
                    // httpsDomain and wssDomain set calls setDomain(httpsDomain, wssDomain).
                    if (!StringUtils.isEmpty(baseDomain)) {
                        chatClient.setBaseDomain(baseDomain);
                    } else {
                        chatClient.setDomain(httpsDomain, wssDomain);
                    }

                    if (callback != null) {
                        callback.onCompleted(chatClient);
                    }
                }
            });
        }
    }

    /**
     * Counterpart of logout used by localUnlink: same error mapping and cleanup, but no
     * resetLastUser.
     */
    private static void logoutWithNotification(ApiCallback<Void> apiCallback) {
        InteractorFactory.getInstance().makeMyProfileInteractor().logoutWithNotification(
                new Interactor.Callback<Void>() {
                    @Override
                    public void onError(final int errCode, final String errMsg) {
                        Log.w(logTag, "unlink: onError() called with: errCode = {}, errMsg = {}", errCode, errMsg);
                        final int errorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                        final String errorMessage = ErrorCodeUtils.convertToSDKErrorMessage(errorCode);
                        if (apiCallback != null) {
                            apiCallback.onError(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onCompleted(final Void result) {
                        Log.i(logTag, "unlink: success");
                        cleanup();

                        if (apiCallback != null) {
                            apiCallback.onCompleted(null);
                        }
                    }
                });
    }

    /**
     * Link with OAuth access token.
     *
     * @param config      optional to support optional config for self-sign certificate.
     * @param httpsDomain The HTTPS domain.
     * @param wssDomain   The WebSocket domain.
     * @param callback    API callback.
     * @see LinkConfig
     */
    public static void linkWithAccessToken(@NonNull final String accessToken,
                                           @NonNull final String httpsDomain,
                                           @NonNull final String wssDomain,
                                           @Nullable final LinkConfig config,
                                           @NonNull final ApiCallback<ChatClientDelegate> callback) {
        // Same as the domain-pair overload, but config is forwarded, so configureServer builds a
        // BinderSdkCertConfig from it.
        doLinkWithAccessToken(accessToken, null, httpsDomain, wssDomain, config, callback);
    }

    /**
     * Link with unique id.
     *
     * @param config      optional to support optional config for self-sign certificate.
     * @param httpsDomain The HTTPS domain.
     * @param wssDomain   The WebSocket domain.
     * @param callback    API callback.
     * @see LinkConfig
     */
    public static void linkWithUniqueId(@NonNull final String orgId,
                                        @NonNull final String uniqueId,
                                        @NonNull final String clientId,
                                        @Nullable final String clientSecret,
                                        @NonNull final String httpsDomain,
                                        @NonNull final String wssDomain,
                                        @Nullable final LinkConfig config,
                                        @NonNull final ApiCallback<ChatClientDelegate> callback) {
        // Forwards config with a null baseDomain, so the domain pair is used.
        doLinkWithUniqueId(orgId, uniqueId, clientId, clientSecret, null, httpsDomain, wssDomain, config, callback);
    }

    /**
     * Order matters here. The biz server factory (base domain if non-empty, else the pair) and the
     * version factory are installed before ApplicationDelegate.initialize and initInternalSDK read
     * them.
     */
    private static void configureServer(String baseDomain, String httpsDomain, String wssDomain, LinkConfig config) {
        SDKBizServerFactory mSDKBizServerFactory = !StringUtils.isEmpty(baseDomain) ? new SDKBizServerFactory(baseDomain) : new SDKBizServerFactory(httpsDomain, wssDomain);
        Context context = ApplicationDelegate.getContext();
        ApplicationDelegate.getInstance().createAppDataFolder(context);
        ApplicationDelegate.getInstance().setBizServerFactory(mSDKBizServerFactory);
        ApplicationDelegate.getInstance().setVersionFactory(new SDKVersionFactoryImpl());
        // A remote-service process stops after installing the factories and never initializes
        // ApplicationDelegate or the internal SDK.
        if (AndroidUtils.isRemoteService(context)) {
            return;
        }
        ApplicationDelegate.getInstance().initialize();

        BinderSdkCertConfig certConfig = null;
        // Without a LinkConfig, initInternalSDK receives null; with one, its public key,
        // organization and bad-cert flag are copied field by field.
        if (config != null) {
            certConfig = new BinderSdkCertConfig();
            certConfig.sslPemstring = config.getCertPublicKey();
            certConfig.certOrgnization = config.getCertOrganization();
            certConfig.ignorBadCert = config.isIgnoreBadCert();
        }
        ApplicationDelegate.getInstance().initInternalSDK(certConfig);
    }

    /**
     * Set application language.
     *
     * @param language Language in lowercase two-letter ISO-639-1 code. e.g. "en" for English, "zh" for Chinese
     * @param country  Country in uppercase two-letter ISO-3166-1 code. e.g. "US" for United States, "TW" for Taiwan.
     */
    public static void setLanguage(final Context context, final String language, final String country) {
        // Same as the two-argument form, but the country is passed to LocaleManager; branding
        // still receives only the language.
        Context localeContext = LocaleManager.setNewLocale(context, language, country);
        if (!StringUtils.isEmpty(language)) {
            OrgBranding.getInstance().setLanguage(language, localeContext);
        }
    }

    /**
     * Mirrors doLinkWithAccessToken: it configures the server, unlinks and re-enters if already
     * linked, otherwise logs in. clientSecret may be null and is passed through unchanged.
     */
    private static void doLinkWithUniqueId(@NonNull final String orgId, @NonNull final String uniqueId, @NonNull final String clientId, @Nullable final String clientSecret, @Nullable final String baseDomain, @Nullable final String httpsDomain, @Nullable final String wssDomain, @Nullable final LinkConfig config, @NonNull final ApiCallback<ChatClientDelegate> callback) {
        Log.d(logTag, "linkWithUniqueId() called");

        configureServer(baseDomain, httpsDomain, wssDomain, config);

        if (isLinked()) {
            Log.i(logTag, "linkWithUniqueId(), but should logout current user.");
            unlink(new ApiCallback<Void>() {
                       @Override
                       public void onCompleted(Void resp) {
                           Log.i(logTag, "linkWithUniqueId(), logout current user done!");
                           doLinkWithUniqueId(orgId, uniqueId, clientId, clientSecret, baseDomain, httpsDomain, wssDomain, config, callback);
                       }

                       @Override
                       public void onError(int errorCode, String errorMessage) {
                           Log.w(logTag, "linkWithUniqueId(), logout current user failed with errorCode={}, errMsg={}!", errorCode, errorMessage);
                           final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                           final String sdkErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                           if (callback != null) {
                               callback.onError(sdkErrorCode, sdkErrorMessage);
                           }
                       }
                   }
            );
        } else {
            // The interactor takes uniqueId, clientId, clientSecret, orgId in that order, which
            // differs from this method's parameter order; keep the mapping when editing.
            InteractorFactory.getInstance().makeLoginInteractor().loginWithOrgId(uniqueId, clientId, clientSecret, orgId, new Interactor.Callback<Void>() {
                @Override
                public void onError(final int errorCode, final String errorMsg) {
                    Log.w(logTag, "linkWithUniqueId: onError() called with: errorCode = {}, errorMsg = {}", errorCode, errorMsg);

                    final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                    final String sdkErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                    if (callback != null) {
                        callback.onError(sdkErrorCode, sdkErrorMessage);
                    }
                }

                @Override
                public void onCompleted(final Void result) {
                    Log.i(logTag, "linkWithUniqueId: success");
                    subscribeAuditLog();
                    ChatClientDelegateImpl chatClient = ChatClientDelegateImpl.getInstance();
                    // Same domain choice as the access-token path: a non-empty baseDomain wins,
                    // otherwise the HTTPS/WebSocket pair is set.
                    if (!StringUtils.isEmpty(baseDomain)) {
                        chatClient.setBaseDomain(baseDomain);
                    } else {
                        chatClient.setDomain(httpsDomain, wssDomain);
                    }

                    if (callback != null) {
                        callback.onCompleted(chatClient);
                    }
                }
            });
        }
    }

}

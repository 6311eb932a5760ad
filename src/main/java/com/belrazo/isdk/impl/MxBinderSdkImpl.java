/*
 * Implements the SDK facade over a native core. Requests go to an MxBinderSdkCoreWrapper, and
 * replies come back by request id through registered response listeners. init creates the core and
 * opens standing subscriptions for connection, user, group and storage state. Each subscription is
 * keyed by a random UUID request id whose OnSubscribeListener lives in subscribeListeners and is
 * reached through onResponse; its handler updates cached state fields and fans out to the public
 * listeners. cleanup undoes init by unsubscribing, tearing down the core and resetting the cached
 * state. Network type comes from connectivity broadcasts and is pushed to NetworkNotifier, whose
 * updates reach the core through update.
 */
package com.belrazo.isdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.isdk.BinderSdkConfig;
import com.belrazo.isdk.BinderSdkProxyConfig;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.core.IcalParser;
import com.belrazo.isdk.core.MxBinderSDKDB;
import com.belrazo.isdk.core.MxBinderSdkCore;
import com.belrazo.isdk.core.MxBinderSdkCoreWrapper;
import com.belrazo.isdk.network.NetworkNotifier;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.isdk.util.Log;
import com.belrazo.isdk.util.NetUtil;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.mxtracer.MXTracer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

public class MxBinderSdkImpl
        implements MxBinderSdk,
                MxBinderSdkCore.OnCoreResponseListener,
                Observer {
    static {
        // Runs once when the class is loaded, before any instance can create its core: the tracer
        // is initialised first, then the two native libraries are loaded.
        MXTracer.init();
        System.loadLibrary("mxtp");
        System.loadLibrary("mxisdkcore");
    }

    private static final String logTag = MxBinderSdkImpl.class.getSimpleName() + "_JAVA_JNI";
    public static final String ANONYMOUS_USER = "anonymous";

    /**
     * Public mutable switch read by checkMainThread. While it is false, guarded methods run on any
     * thread; once it is true, they throw when called off the main thread.
     */
    public static boolean forceRunOnMainThread = false;

    /**
     * Null until init and again after cleanup. Most methods test it and return a fallback or do
     * nothing instead of calling the core.
     */
    private MxBinderSdkCore core;
    /**
     * The last connection state, reason and type reported by the network-state subscription.
     * addConnectionStateListener replays them to each new listener.
     */
    private ConnectionState connectionState = ConnectionState.NONE;
    private ConnectionErrorReason connectionErrorReason = ConnectionErrorReason.NONE;
    private ConnectionErrorType connectionErrorType = ConnectionErrorType.NONE;
    /**
     * Starts as null rather than NONE. subscribeUserState turns a still-null value into NONE right
     * after its subscription is sent, and cleanup resets it to NONE.
     */
    private UserState userState;
    /**
     * Detail code from the last non-offline user-state message that carried one. A change in this
     * value alone is enough to notify user-state listeners.
     */
    private int userStateDetailCode = 0;
    /**
     * Request ids of the standing subscriptions. The unsubscribe methods use the notification,
     * group and storage ids and then null them. A non-empty notification id marks that
     * subscription as active.
     */
    private String networkStateRequestId;
    private String userId;
    private String rootFolder;
    private String userStateRequestId;
    private String notificationRequestId;
    private String groupStateRequestId;
    private String storageRequestId;
    /**
     * Kept so that a core created later by init receives the same parser and database as one set
     * earlier.
     */
    private IcalParser icalParser;
    private MxBinderSDKDB sdkDb;
    /**
     * Set only by the two-argument init, and only the first time a non-null context arrives.
     * statisticUserEnterForground reads it to refresh the network type.
     */
    private Context context;
    /**
     * Assumed WIFI until updateNetworkType first runs. isNetworkAvailable reads it.
     */
    private NetworkType networkType = NetworkType.WIFI;

    private OnNotificationListener notificationListener;
    private OnStorageUsageListener storageUsageListener;
    private OnUserOrgStateListener userOrgStateListener;

    private ArrayList<OnEventsListener> eventListeners = new ArrayList<OnEventsListener>();
    private ArrayList<OnUserStateListener> userStateListeners = new ArrayList<OnUserStateListener>();
    private ArrayList<OnConnectionStateListener> connectionStateListeners =
            new ArrayList<OnConnectionStateListener>();
    /**
     * Maps a request id to the handler for its standing subscription. onResponse routes core
     * replies through it, and isIdle hands its key set to the core.
     */
    private HashMap<String, OnSubscribeListener> subscribeListeners =
            new HashMap<String, OnSubscribeListener>();
    /**
     * Per-chat mute flags set by setSendNotificationOff. A chat with no entry reads as not muted.
     */
    private Map<String, Boolean> notificationOffMap = new HashMap<String, Boolean>();

    /**
     * Set at the end of init and cleared by cleanup. cleanup does nothing while it is false.
     */
    private boolean initialized = false;

    /**
     * indexOf uses equals, so the same listener is never stored twice. The listener is still
     * called at once with the cached state, even when it was already registered, so callers learn
     * the current state without waiting for the next change.
     */
    @Override
    public void addConnectionStateListener(OnConnectionStateListener listener) {
        if (listener != null) {
            if (connectionStateListeners.indexOf(listener) == -1) {
                connectionStateListeners.add(listener);
            }
            listener.onConnectionStateChanged(
                    connectionState, connectionErrorReason, connectionErrorType);
        }
    }

    @Override
    public void addEventListener(OnEventsListener listener) {
        if (listener != null) {
            if (eventListeners.indexOf(listener) == -1) {
                eventListeners.add(listener);
            }
        }
    }

    /**
     * The listener is called immediately with the cached state. Before the user-state subscription
     * runs, that state can still be null.
     */
    @Override
    public void addUserStateListener(OnUserStateListener listener) {
        if (listener != null) {
            if (userStateListeners.indexOf(listener) == -1) {
                userStateListeners.add(listener);
            }
            listener.onUserStateChanged(userState, userStateDetailCode);
        }
    }

    @Override
    public void cleanup() {
        // Order matters here. The unsubscribe requests travel through the core, so they must be
        // sent before core.cleanup. The network and user subscriptions have no unsubscribe request
        // and are only detached from the core.
        Log.d(logTag, "cleanup() mIsInitialized=" + initialized);
        checkMainThread();
        if (!initialized) {
            Log.w(logTag, "cleanup() SDK is invalid state!");
            return;
        }

        if (core != null) {
            unsubscribeNotification();
            unsubscribeGroupState();
            unsubscribeStorageStatus();

            if (networkStateRequestId != null)
                core.unregisterOnResponseListener(networkStateRequestId);
            if (userStateRequestId != null)
                core.unregisterOnResponseListener(userStateRequestId);
            core.cleanup();
            // Nulling the core makes later calls take their no-core branches until init creates a
            // new one.
            core = null;
        }

        userStateListeners.clear();
        connectionStateListeners.clear();
        subscribeListeners.clear();
        notificationOffMap.clear();

        // Stops network-type changes from being forwarded to this instance after teardown.
        NetworkNotifier.getInstance().deleteObserver(this);

        connectionState = ConnectionState.NONE;
        connectionErrorReason = ConnectionErrorReason.NONE;
        connectionErrorType = ConnectionErrorType.NONE;
        // NONE rather than the initial null, so a later init skips the extra NONE notification in
        // subscribeUserState.
        userState = UserState.NONE;
        initialized = false;

        Log.d(logTag, "cleanup() end");
    }

    @Override
    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Each property getter forwards to the core. Without a core they return fixed fallbacks
     * (false, 0, -1 or null) instead of the defaultValue argument.
     */
    @Override
    public boolean getPropertyBoolValue(String section, String key, String defaultValue) {
        if (core == null) {
            return false;
        }
        return core.getPropertyBoolValue(section, key, defaultValue);
    }

    @Override
    public int getPropertyIntValue(String section, String key, String defaultValue) {
        if (core == null) {
            return 0;
        }
        return core.getPropertyIntValue(section, key, defaultValue);
    }

    @Override
    public long getPropertyLongValue(String section, String key, String defaultValue) {
        if (core == null) {
            return -1;
        }
        return core.getPropertyLongValue(section, key, defaultValue);
    }

    @Override
    public ArrayList<String> getPropertyStringArrayValue(String section, String key, String defaultValue) {
        if (core == null) {
            return null;
        }
        return core.getPropertyStringArrayValue(section, key, defaultValue);
    }

    @Override
    public String getPropertyStringValue(String section, String key, String defaultValue) {
        if (core == null) {
            return null;
        }
        return core.getPropertyStringValue(section, key, defaultValue);
    }

    /**
     * Builds <rootFolder>/<user>/tmp/ and creates it if absent. For example, a rootFolder of
     * "/cache" and user "u1" give "/cache/u1/tmp/"; "/cache/" gives the same path because the
     * separator is added only when missing. With no user id, "anonymous" is used. Before init has
     * set rootFolder, "" is returned.
     */
    @Override
    public String getResourceTempFolder() {
        String strUserID;

        if (rootFolder == null) {
            Log.w(logTag, "root folder is null!");
            return "";
        }

        if (TextUtils.isEmpty(getUserId())) {
            strUserID = ANONYMOUS_USER;
        } else {
            strUserID = getUserId();
        }

        StringBuffer buf = new StringBuffer();
        buf.append(rootFolder);
        if (!rootFolder.endsWith(File.separator)) {
            buf.append(File.separator);
        }
        buf.append(strUserID).append(File.separator).append("tmp");
        buf.append(File.separator);

        File destFolder = new File(buf.toString());
        // The path is returned whether or not mkdirs succeeds.
        if (!destFolder.exists()) {
            destFolder.mkdirs();
        }
        return buf.toString();
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public UserState getUserState() {
        return userState;
    }

    /**
     * An existing core is reused, and the parser and DB are handed over only when a new core is
     * made. The boolean from core.init is only logged and does not stop the subscriptions.
     */
    @Override
    public void init(BinderSdkConfig config) {
        Log.w(logTag, "init config=" + config);
        checkMainThread();
        if (core == null) {
            core = new MxBinderSdkCoreWrapper();
            core.setIcalParserImpl(icalParser);
            core.setMxBinderSdbDbImpl(sdkDb);
        }
        boolean bRet = core.init(config);
        rootFolder = config.cachePath;
        Log.d(logTag, "init(), bRet=" + bRet);
        Log.d(logTag, "init(), mDataRootFolder=" + rootFolder);

        // Registers as a NetworkNotifier observer before subscribing, so network-type changes from
        // then on reach the new core through update.
        NetworkNotifier.getInstance().addObserver(this);
        // Each subscribe step stores its handler under a fresh id before sending. Replies routed
        // through onResponse therefore always find that handler.
        subscribeConnectionStates();
        subscribeUserState();
        subscribeGroupState();
        subscribeStorageStatus();

        initialized = true;
    }

    /**
     * Without a core the SDK reports idle. Otherwise the core decides, given the ids of the
     * standing subscriptions.
     */
    @Override
    public boolean isIdle() {
        if (core == null) {
            return true;
        }

        return core.isIdle(subscribeListeners.keySet());
    }

    /**
     * Only ONLINE and OFFLINE count as logged in; NONE and a still-null state do not.
     */
    @Override
    public boolean isLoggedIn() {
        return (userState == UserState.OFFLINE) || (userState == UserState.ONLINE);
    }

    @Override
    public boolean isNetworkAvailable() {
        return networkType != MxBinderSdk.NetworkType.NONE;
    }

    @Override
    public boolean isSendNotificationOff(String chatId) {
        Boolean ret = notificationOffMap.get(chatId);
        return ret != null ? ret : false;
    }

    /**
     * This instance is the single core listener for all long requests, because sendLongRequest
     * registers it for each one. The raw reply string is parsed once, and replies whose id has no
     * stored handler are dropped.
     */
    @Override
    public void onResponse(final String response, String requestId) {
        JsonResponse jsonResponse = new JsonResponse(response);
        OnSubscribeListener listener = subscribeListeners.get(requestId);
        if (listener != null) {
            listener.onResponse(jsonResponse, requestId);
        }
    }

    /**
     * A null config sends the first flag as false with zero and empty values for the other
     * parameters. A non-null config sends true followed by its own fields.
     */
    @Override
    public void reconnectWithProxy(BinderSdkProxyConfig config) {
        if (config != null) {
            core.reconnectWithProxy(true, config.httpEnabled, config.socket5Enabled,
                    config.httpsEnabled, config.isSuccessed, config.tryCounts,
                    config.proxy, config.port, config.authentication,
                    config.name, config.pass);
        } else {
            core.reconnectWithProxy(false, false, false, false, false, 0,
                    "", 0, false, "", "");
        }
    }

    /**
     * The first handler registered for an id is kept. Later registrations for the same id are
     * ignored without error.
     */
    @Override
    public void registerSubscribeListener(String requestId, OnSubscribeListener listener) {
        Log.d(logTag, "registerSubscribeListener requestId=" + requestId + " listener=" + listener);
        if (subscribeListeners.get(requestId) == null) {
            subscribeListeners.put(requestId, listener);
        }
    }

    @Override
    public void removeConnectionStateListener(OnConnectionStateListener listener) {
        if (listener != null) {
            connectionStateListeners.remove(listener);
        }
    }

    @Override
    public void removeEventListener(OnEventsListener listener) {
        if (listener != null) {
            eventListeners.remove(listener);
        }
    }

    @Override
    public void removeUserStateListener(OnUserStateListener listener) {
        if (listener != null) {
            userStateListeners.remove(listener);
        }
    }

    /**
     * Fire-and-forget: the request gets a fresh id, no response listener is registered, and the
     * core's result is discarded.
     */
    @Override
    public void saveCacheToDisk() {
        Log.d(logTag, "saveCacheToDisk() start");
        JsonRequest request = new JsonRequest("SAVE_CACHE");
        request.setRequestId(UUID.randomUUID().toString());
        if (core != null)
            core.sendRequest(request, false);
    }

    @Override
    public JsonResponse sendBytesRequest(JsonRequest request, final OnResponseListener listener) {
        return sendRequestInternal(request, listener, true);
    }

    /**
     * Marks the request as a subscription and registers this instance, so every later reply goes
     * through onResponse to the subscribeListeners entry for the id. The handler must be
     * registered before this call, or the core's immediate result passed to onExecute would be
     * lost.
     */
    @Override
    public void sendLongRequest(JsonRequest request) {
        checkMainThread();
        if (null == core) {
            Log.e(logTag, "sendLongRequest invalid SDK or listener");
            return;
        }
        com.belrazo.util.Log.v("###", "sendLongRequest: request={}", request);
        request.setSubscribe(true);
        core.registerOnResponseListener(request.getRequestId(), this); // Listen long request
        MxBinderSdkCore.CoreRequestResult res = core.sendRequest(request, false);
        OnSubscribeListener listener = subscribeListeners.get(request.getRequestId());
        if (listener != null) {
            listener.onExecute(new JsonResponse(res.getResponse()), request.getRequestId());
        }
    }

    @Override
    public JsonResponse sendRequest(JsonRequest request, final OnResponseListener listener) {
        return sendRequestInternal(request, listener, false);
    }

    /**
     * Sent with a fresh id and no listener, and skipped when there is no core.
     */
    @Override
    public void setAppBackground() {
        Log.d(logTag, "setAppBackground() start");
        JsonRequest request = new JsonRequest("app_background");
        request.setRequestId(UUID.randomUUID().toString());
        if (core != null)
            core.sendRequest(request, false);
    }

    /**
     * The parser is stored for a core created later and also applied to the current core, if there
     * is one. setMxBinderSdbDbImpl below does the same for the database.
     */
    @Override
    public void setIcalParserImpl(IcalParser icalParser) {
        this.icalParser = icalParser;
        if (core != null) {
            core.setIcalParserImpl(icalParser);
        }
    }

    @Override
    public void setMxBinderSdbDbImpl(MxBinderSDKDB sdkDb) {
        this.sdkDb = sdkDb;
        if (core != null) {
            core.setMxBinderSdbDbImpl(sdkDb);
        }
    }

    /**
     * A non-null listener starts the notification subscription. subscribeNotification ignores
     * repeat calls while an id is held, so replacing the listener only swaps the target that the
     * existing handler reads.
     */
    @Override
    public void setOnNotificationListener(OnNotificationListener listener) {
        notificationListener = listener;
        if (notificationListener != null) {
            subscribeNotification();
        }
    }

    @Override
    public void setOnStorageUsageListener(OnStorageUsageListener listener) {
        storageUsageListener = listener;
    }

    @Override
    public void setOnUserOrgStateListener(OnUserOrgStateListener listener) {
        userOrgStateListener = listener;
    }

    @Override
    public void setSendNotificationOff(String chatId, boolean bOff) {
        notificationOffMap.put(chatId, bOff);
    }

    /**
     * Refreshes the network type from the saved context before telling the core that the app
     * entered the foreground.
     */
    @Override
    public void statisticUserEnterForground() {
        Log.d(logTag, "statisticUserEnterForground() start");
        
        updateNetworkType(context);

        JsonRequest request = new JsonRequest("enter_foreground");
        request.setRequestId(UUID.randomUUID().toString());
        core.sendRequest(request, false);
    }

    /**
     * The handler is dropped first, so replies still arriving for this id are ignored. The
     * request, typically one that carries the subscription's own id, is then sent to the core.
     */
    @Override
    public void unregisterLongRequest(JsonRequest request) {
        Log.d(logTag, "unregisterLongRequest requestId=" + request.getRequestId());
        unregisterSubscribeListener(request.getRequestId());
        if (core != null) {
            MxBinderSdkCore.CoreRetCode res = core.sendRequest(request, false).getCode();
            if (res == MxBinderSdkCore.CoreRetCode.RET_PENDING) return;
        }
    }

    /**
     * The core listener and the stored handler are removed only when a core exists. Without a
     * core, the map entry stays.
     */
    @Override
    public void unregisterSubscribeListener(String requestId) {
        Log.d(logTag, "unregisterLongRequest requestId=" + requestId);
        if (core != null) {
            core.unregisterOnResponseListener(requestId);
            subscribeListeners.remove(requestId);
        }
    }

    /**
     * Observer callback from NetworkNotifier. Only NetworkType arguments are acted on, and their
     * numeric code is forwarded to the core's reachability status.
     */
    @Override
    public void update(Observable observable, Object param) {
        if (param instanceof MxBinderSdk.NetworkType) {
            Log.d(logTag, "update(), network type: " + param);
            if (core != null) {
                core.setReachabilityNetworkStatus(
                        ((MxBinderSdk.NetworkType) param).getCode());
            }
        }
    }

    /**
     * Short form that sends the token with no vendor or extra fields.
     */
    @Override
    public void updateDeviceToken(@NonNull String token, @Nullable String packageName) {
        updateDeviceToken(token, null, null, packageName);
    }

    /**
     * A null path is rejected before any request is built. Otherwise the path goes to the core
     * under the key crash_file.
     */
    @Override
    public void uploadCrashReport(String filePath) {
        if (filePath == null) {
            Log.w(logTag, "<filePath> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("UPLOAD_CRASH_REPORT_FILE");
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("crash_file", filePath);
        Log.d(logTag, "uploadCrashReport(), req=" + req);
        if (core != null)
            core.sendRequest(req, false);
    }

    /**
     * Throws only when forceRunOnMainThread is set and the calling thread's looper is not the main
     * looper.
     */
    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper() && forceRunOnMainThread) {
            throw new RuntimeException("Running on non-main thread is not allowed!");
        }
    }

    /**
     * Iterates over an array copy, so a listener can add or remove listeners during its callback
     * without disturbing the loop.
     */
    private void notifyConnectionStateListeners() {
        if (connectionStateListeners != null && !connectionStateListeners.isEmpty()) {
            OnConnectionStateListener[] listeners =
                    connectionStateListeners.toArray(new OnConnectionStateListener[0]);
            for (OnConnectionStateListener listener : listeners) {
                listener.onConnectionStateChanged(
                        connectionState, connectionErrorReason, connectionErrorType);
            }
        }
    }

    private void notifyUserStateListeners() {
        if (userStateListeners != null && !userStateListeners.isEmpty()) {
            OnUserStateListener[] listeners =
                    userStateListeners.toArray(new OnUserStateListener[0]);
            for (OnUserStateListener listener : listeners) {
                listener.onUserStateChanged(userState, userStateDetailCode);
            }
        }
    }

    /**
     * Opens the connection-state subscription. Its handler rewrites all three cached connection
     * fields from each message and then notifies every listener, even when nothing changed.
     */
    private void subscribeConnectionStates() {
        Log.d(logTag, "subscribeConnectionStates");
        JsonRequest request = new JsonRequest("SUBSCIBE_NETWORK_STATE");
        networkStateRequestId = UUID.randomUUID().toString();
        request.setRequestId(networkStateRequestId);
        request.setSubscribe(true);
        registerSubscribeListener(networkStateRequestId, new OnSubscribeListener() {
            @Override
            public void onResponse(final JsonResponse response, final String requestId) {
                Log.w(logTag, "onResponse response=" + response);

                JsonResponseData data = response.getDatas();
                String strState = data.stringValueWithKey("state");
                int iErrCode = data.intValueWithKey("ERROR_CODE");
                int iErrCodeType = data.intValueWithKey("ERROR_CODE_TYPE");
                ConnectionState tmpConnState = ConnectionState.NONE;

                // State strings that match no case leave the state at NONE.
                switch (strState) {
                    case "NETWORK_STATE_CONNECTED":
                        tmpConnState = ConnectionState.CONNECTED;
                        break;
                    case "NETWORK_STATE_DISCONNECTED":
                        tmpConnState = ConnectionState.DISCONNECTED;
                        break;
                    case "NETWORK_STATE_RECONNECTING":
                        tmpConnState = ConnectionState.RECONNECTING;
                        break;
                }
                connectionState = tmpConnState;

                // For example, a message with state NETWORK_STATE_RECONNECTING, ERROR_CODE 9 and
                // ERROR_CODE_TYPE 30 yields RECONNECTING, PROXY_FAILED and ERROR_TYPE_PROXY. Codes
                // not listed here map to NONE.
                switch (iErrCode) {
                    case 0:
                        connectionErrorReason = ConnectionErrorReason.NONE;
                        break;
                    case 100:
                        connectionErrorReason = ConnectionErrorReason.OTHER;
                        break;
                    case 9:
                        connectionErrorReason = ConnectionErrorReason.PROXY_FAILED;
                        break;
                    case 4:
                        connectionErrorReason = ConnectionErrorReason.PROXY_DENIED;
                        break;
                    case 13:
                        connectionErrorReason = ConnectionErrorReason.PROXY_PASSWD;
                        break;
                    default:
                        connectionErrorReason = ConnectionErrorReason.NONE;
                        break;
                }

                switch (iErrCodeType) {
                    case 0:
                        connectionErrorType = ConnectionErrorType.NONE;
                        break;
                    case 10:
                        connectionErrorType = ConnectionErrorType.ERROR_TYPE_APPLICATION;
                        break;
                    case 20:
                        connectionErrorType = ConnectionErrorType.ERROR_TYPE_NETWORK;
                        break;
                    case 30:
                        connectionErrorType = ConnectionErrorType.ERROR_TYPE_PROXY;
                        break;
                    case 40:
                        connectionErrorType = ConnectionErrorType.ERROR_TYPE_SYSTEM;
                        break;
                    case 50:
                        connectionErrorType = ConnectionErrorType.ERROR_TYPE_PROTOBUF;
                        break;
                    default:
                        connectionErrorType = ConnectionErrorType.NONE;
                        break;
                }

                Log.w(logTag, "subscribeConnectionStates onReponse userState" + tmpConnState);
                notifyConnectionStateListeners();
            }

            @Override
            public void onExecute(JsonResponse response, String requestId) {

            }
        });

        sendLongRequest(request);
    }

    /**
     * Opens the organisation subscription. Only successful replies that carry data are forwarded,
     * and userOrgStateListener is read at reply time, so a listener set after init still receives
     * later changes.
     */
    private void subscribeGroupState() {
        Log.w(logTag, "subscribeGroupState()");
        JsonRequest request = new JsonRequest("SUBSCRIBE_GROUP_STATE");
        groupStateRequestId = UUID.randomUUID().toString();
        request.setRequestId(groupStateRequestId);
        request.setSubscribe(true);
        registerSubscribeListener(groupStateRequestId, new OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse res, String s) {
                if (res.isRequestSuccess()) {
                    JsonResponseData data = res.getDatas();
                    if (data != null) {
                        String orgId = data.stringValueWithKey("org_id");
                        String orgName = data.stringValueWithKey("org_name");
                        if (userOrgStateListener != null) {
                            userOrgStateListener.onUserOrgStateChanged(orgId, orgName);
                        }
                    }
                }
            }

            @Override
            public void onExecute(JsonResponse jsonResponse, String s) {
            }
        });

        sendLongRequest(request);
    }

    private void subscribeNotification() {
        Log.w(logTag, "subscribeNotification()");
        // The non-empty request id marks an active subscription, so repeated calls subscribe only
        // once. The id is cleared only by unsubscribeNotification.
        if (!TextUtils.isEmpty(notificationRequestId)) {
            Log.w(logTag, "Notification already subscribed, please clean up first!");
            return;
        }

        // The handler copies every data key into a Bundle as a string value. The Bundle is
        // delivered only while a notification listener is set, and replies without data are
        // dropped.
        JsonRequest request = new JsonRequest("SUBSCIBE_GCM_PUSH_NOTIFICATION");
        notificationRequestId = UUID.randomUUID().toString();
        request.setRequestId(notificationRequestId);
        request.setSubscribe(true);
        registerSubscribeListener(notificationRequestId, new OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse res, String s) {
                if (notificationListener != null) {
                    JsonResponseData data = res.getDatas();
                    if (data != null) {
                        Bundle bundle = new Bundle();
                        List<String> keys = data.getKeys();
                        if (keys != null && keys.size() > 0) {
                            for (int i = 0; i < keys.size(); i++) {
                                String key = keys.get(i);
                                bundle.putString(key, data.stringValueWithKey(key));
                            }
                        }
                        Log.d(logTag, "onNotification(), payload = " + bundle);
                        notificationListener.onNotification(bundle);
                    }
                }
            }

            @Override
            public void onExecute(JsonResponse jsonResponse, String s) {
            }
        });

        sendLongRequest(request);
    }

    /**
     * Opens the storage-usage subscription. Only ERROR replies are handled, and only the two limit
     * types below produce a callback; any other error type is ignored.
     */
    private void subscribeStorageStatus() {
        Log.w(logTag, "subscribeStorageStatus()");
        JsonRequest request = new JsonRequest("SUBSCIBE_CLOUD_STORAGE_USAGE_STATUS");
        storageRequestId = UUID.randomUUID().toString();
        request.setRequestId(storageRequestId);
        request.setSubscribe(true);
        registerSubscribeListener(storageRequestId, new OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse res, String s) {
                if (res.getCodeType() == JsonResponse.ResponseCodeType.ERROR) {
                    JsonResponseData data = res.getDatas();
                    if (data != null) {
                        String type = data.stringValueWithKey("error_type");
                        int detailCode = data.intValueWithKey("detail_code");
                        String message = data.stringValueWithKey("message");

                        // The cloud-storage limit passes just the detail code and message. The
                        // monthly limit packs those together with org and usage figures into a
                        // Bundle.
                        if ("EXCEET_CLOUD_STORAGE_LIMITATION".equals(type)) {
                            if (storageUsageListener != null) {
                                storageUsageListener.onResourceUploadExceedSizeLimitation(detailCode, message);
                            }
                        } else if ("EXCEED_MONTHLY_UPLOAD_LIMITATION".equals(type)) {
                            Bundle info = new Bundle();
                            info.putInt("detail_code", detailCode);
                            info.putString("message", message);
                            info.putBoolean("is_org", data.boolValueWithKey("is_org"));
                            info.putString("org_name", data.stringValueWithKey("org_name"));
                            info.putLong("monthly_upload_current", data.longValueWithKey("monthly_upload_current"));
                            info.putLong("monthly_upload_max", data.longValueWithKey("monthly_upload_max"));

                            if (storageUsageListener != null) {
                                storageUsageListener.onResourceUploadExceedMonthlyLimitation(info);
                            }
                        }
                    }
                }
            }

            @Override
            public void onExecute(JsonResponse jsonResponse, String s) {
            }
        });

        sendLongRequest(request);
    }

    /**
     * Opens the user-state subscription. Its handler derives a new state and user id from each
     * reply and notifies listeners only when the state or the detail code differs from the cached
     * values.
     */
    private void subscribeUserState() {
        Log.d(logTag, "subscribeUserStateUpdate");
        JsonRequest request = new JsonRequest("SUBSCRIBE_USER_STATE");
        userStateRequestId = UUID.randomUUID().toString();
        request.setRequestId(userStateRequestId);
        request.setSubscribe(true);
        registerSubscribeListener(userStateRequestId, new OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse response, final String requestId) {
                String strState = response.getDatas().stringValueWithKey("state");
                boolean detailChanged = false;

                Log.d(logTag, "strUserState=" + strState);
                UserState tmpUserState = UserState.NONE;
                JsonResponseData data = response.getDatas();
                // The detail code is taken only from non-offline messages that carry it. For
                // example, with cached ONLINE/0, a message of ONLINE with detail_code 5 sets
                // detailChanged and notifies listeners, while OFFLINE with detail_code 5 leaves
                // the cached code at 0.
                if (!"USER_STATE_OFFLINE".equals(strState) && data.hasKey("detail_code")) {
                    int iDetailCode = data.intValueWithKey("detail_code");
                    if (iDetailCode != userStateDetailCode) {
                        detailChanged = true;
                        userStateDetailCode = iDetailCode;
                    }
                }
                // ONLINE and OFFLINE take the user_id from the message, and NONE clears it. Any
                // other state string yields NONE but leaves userId unchanged.
                if ("USER_STATE_ONLINE".equals(strState)) {
                    tmpUserState = UserState.ONLINE;
                    userId = response.getDatas().stringValueWithKey("user_id");
                } else if ("USER_STATE_OFFLINE".equals(strState)) {
                    tmpUserState = UserState.OFFLINE;
                    userId = response.getDatas().stringValueWithKey("user_id");
                } else if ("USER_STATE_NONE".equals(strState)) {
                    tmpUserState = UserState.NONE;
                    userId = null;
                }

                Log.d(logTag, "subscribeUserStateUpdate onResponse userState" + tmpUserState);
                if (userState != tmpUserState || detailChanged) {
                    userState = tmpUserState;
                    notifyUserStateListeners();
                }
            }

            @Override
            public void onExecute(JsonResponse response, String s) {
            }
        });

        sendLongRequest(request);

        // If no reply has set the state by the time the send returns, the state becomes NONE and
        // listeners hear it once. After a cleanup the state is already NONE, so this branch is
        // skipped.
        if (userState == null) {
            userState = UserState.NONE;
            notifyUserStateListeners();
        }
    }

    /**
     * Sends the unsubscribe request under the subscription's own id through sendRequest, then
     * drops the handler and nulls the id. A second call therefore does nothing.
     */
    private void unsubscribeGroupState() {
        Log.w(logTag, "unsubscribeGroupState(), mGroupStateRequestId = " + groupStateRequestId);
        if (!TextUtils.isEmpty(groupStateRequestId)) {
            JsonRequest request = new JsonRequest("UNSUBSCRIBE_GROUP_STATE");
            request.setRequestId(groupStateRequestId);
            sendRequest(request, null);
            unregisterSubscribeListener(groupStateRequestId);
            groupStateRequestId = null;
        }
    }

    /**
     * Works like unsubscribeGroupState. Nulling the id also lets a later subscribeNotification
     * subscribe again.
     */
    private void unsubscribeNotification() {
        Log.w(logTag, "unsubscribeNotification(), mNotificationRequestId = " + notificationRequestId);
        if (!TextUtils.isEmpty(notificationRequestId)) {
            JsonRequest request = new JsonRequest("UNSUBSCIBE_GCM_PUSH_NOTIFICATION");
            request.setRequestId(notificationRequestId);
            sendRequest(request, null);
            unregisterSubscribeListener(notificationRequestId);
            notificationRequestId = null;
        }
    }

    /**
     * Sends the unsubscribe request under the storage subscription's id and nulls it, so repeated
     * calls do nothing.
     */
    private void unsubscribeStorageStatus() {
        Log.w(logTag, "unsubscribeStorageStatus(), mStorageRequestId = " + storageRequestId);
        if (!TextUtils.isEmpty(storageRequestId)) {
            JsonRequest request = new JsonRequest("UNSUBSCIBE_CLOUD_STORAGE_USAGE_STATUS");
            request.setRequestId(storageRequestId);
            sendRequest(request, null);
            storageRequestId = null;
        }
    }

    /**
     * device_token is always sent. vendor, vendor_ext and app_id are added only when non-empty, so
     * a null or "" value leaves its key out of the request.
     */
    @Override
    public void updateDeviceToken(@NonNull String deviceToken,
                                  @Nullable String pushVendor,
                                  @Nullable String pushExtra,
                                  @Nullable String packageName) {
        Log.d(logTag, "updateDeviceToken(), vendor=" + pushVendor + ", extra=" + pushExtra +
            ", packageName=" + packageName);
        JsonRequest req = new JsonRequest("UPDATE_DEVICE_TOKEN");
        req.setRequestId(UUID.randomUUID().toString());
        if (!TextUtils.isEmpty(pushVendor)) {
            req.addDataItem("vendor", pushVendor);
        }
        req.addDataItem("device_token", deviceToken);
        if (!TextUtils.isEmpty(pushExtra)) {
            req.addDataItem("vendor_ext", pushExtra);
        }
        if (!TextUtils.isEmpty(packageName)) {
            req.addDataItem("app_id", packageName);
        }
        if (core != null)
            core.sendRequest(req, false);
    }

    /**
     * Shared by text and binary sends. A per-request core listener is registered before sending,
     * so a reply that comes back asynchronously is not missed. Without a core this returns null
     * and sends nothing.
     */
    private JsonResponse sendRequestInternal(final JsonRequest request,
                                             final OnResponseListener listener,
                                             boolean isBinary) {
        checkMainThread();
        if (this.core == null) {
            Log.e(logTag, "sendRequest->Invalid SDK!");
            return null;
        }

        com.belrazo.util.Log.d(logTag, "sendRequest: request={}", request);

        this.core.registerOnResponseListener(request.getRequestId(), new MxBinderSdkCore.OnCoreResponseListener() {
            @Override
            public void onResponse(String response, String requestId) {
                com.belrazo.util.Log.d(logTag, "sendRequest: response={}", response);

                JsonResponse jsonResponse = new JsonResponse(response);
                // A done reply unregisters the id and is delivered. A pending reply is delivered
                // only when the request asked for progress reporting, and the listener stays
                // registered for later replies.
                if (jsonResponse.isRequestDone()) {
                    core.unregisterOnResponseListener(requestId);
                    if (listener != null) {
                        listener.onResponse(jsonResponse, requestId);
                    }
                } else if (jsonResponse.isRequestPending()) {
                    if (listener != null && request.isReportProgress()) {
                        listener.onResponse(jsonResponse, request.getRequestId());
                    }
                }
            }
        });

        // The core's immediate result goes through the same done/pending rules as asynchronous
        // replies and is also returned to the caller.
        MxBinderSdkCore.CoreRequestResult coreRequestResult = this.core.sendRequest(request, isBinary);
        JsonResponse jsonResponse =
                new JsonResponse(coreRequestResult.getCode().getValue(),
                        coreRequestResult.getResponse());
        if (jsonResponse.isRequestDone()) {
            core.unregisterOnResponseListener(request.getRequestId());
            if (listener != null) {
                listener.onResponse(jsonResponse, request.getRequestId());
            }
        } else if (jsonResponse.isRequestPending()) {
            if (listener != null && request.isReportProgress()) {
                listener.onResponse(jsonResponse, request.getRequestId());
            }
        }

        return jsonResponse;
    }

    /**
     * init(config) runs on every call, but the context and the connectivity receiver are captured
     * only the first time a non-null context is passed. The receiver is registered only on API
     * level N and above.
     */
    @Override
    public void init(Context context, BinderSdkConfig config) {
        init(config);
        if (this.context == null && context != null) {
            this.context = context;

            updateNetworkType(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                this.context.registerReceiver(networkReceiver, intentFilter);
            }
        }
    }

    /**
     * NET_WIFI maps to WIFI, NET_NO to NONE, and every other state to WAN. The result is cached
     * for isNetworkAvailable and handed to NetworkNotifier, which this instance observes through
     * update.
     */
    private void updateNetworkType(Context context) {
        NetUtil.NetState netState = NetUtil.isConnected(context);
        networkType = MxBinderSdk.NetworkType.WAN;
        switch (netState) {
            case NET_WIFI:
                networkType = MxBinderSdk.NetworkType.WIFI;
                break;
            case NET_NO:
                networkType = MxBinderSdk.NetworkType.NONE;
                break;
            default:
                networkType = MxBinderSdk.NetworkType.WAN;
        }

        NetworkNotifier.getInstance().setNetworkType(networkType);
    }

    /**
     * Re-reads the network type on each connectivity broadcast, using the context the broadcast
     * supplies.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNetworkType(context);
        }
    };

}

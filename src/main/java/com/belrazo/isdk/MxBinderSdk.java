package com.belrazo.isdk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.isdk.core.IcalParser;
import com.belrazo.isdk.core.MxBinderSDKDB;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;

import java.util.ArrayList;

/**
 * Public facade of the binder SDK: sending requests, reading object properties, and listeners for
 * user, connection, storage, notification and SDK events.
 */
public interface MxBinderSdk {
    /**
     * Levels run from NONE at 0 to DEBUG at 3. Use getValue for the numeric level.
     */
    enum LogLevel {
        NONE(0),
        ERROR(1),
        WARN(2),
        DEBUG(3);

        int level;

        LogLevel(int level) {
            this.level = level;
        }

        public int getValue() {
            return level;
        }
    }

    public enum NetworkType {
        NONE(0), WIFI(1), WAN(2), MOBILE(3);

        private int code;

        private NetworkType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Codes do not follow declaration order. For example, PROXY_PASSWD has ordinal 1 but code 13,
     * so compare codes through getCode, never through ordinal.
     */
    public enum ConnectionErrorReason {
        NONE(0), PROXY_PASSWD(13),
        PROXY_FAILED(9), PROXY_DENIED(4), OTHER(100);

        private int code;

        private ConnectionErrorReason(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Codes step by ten from 10 to 50, with NONE at 0. Use getCode rather than ordinal when
     * mapping to numbers.
     */
    public enum ConnectionErrorType {
        NONE(0), ERROR_TYPE_APPLICATION(10), ERROR_TYPE_NETWORK(20),
        ERROR_TYPE_PROXY(30), ERROR_TYPE_SYSTEM(40), ERROR_TYPE_PROTOBUF(50);

        private int code;

        private ConnectionErrorType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum EmailVerifiedState {
        NOT_VERIFIED, VERIFIED
    }

    public enum ConnectionState {
        NONE, CONNECTING, DISCONNECTED, CONNECTED, RECONNECTING
    }

    /**
     * User state for notification.
     */
    public enum UserState {
        /**
         * WebAppManagerFactory drops its cached managers when the state becomes NONE or ONLINE, so
         * new states change what resets there.
         */
        NONE, OFFLINE, ONLINE, WEAK_FROM_DISK, SYNC_WITH_SERVER;
    }

    public interface OnStorageUsageListener {
        void onResourceUploadExceedSizeLimitation(int userType, String string);

        void onResourceUploadExceedMonthlyLimitation(Bundle bundle);
    }

    public interface OnEmailVerifyStateListener {
        /**
         * Called when the email verification state of the user changes.
         *
         * @param state the new verification state
         */
        void onEmailVerifyStateChange(EmailVerifiedState state);
    }

    public interface OnUserOrgStateListener {
        void onUserOrgStateChanged(String orgId, String state);
    }

    public interface OnConnectionStateListener {
        void onConnectionStateChanged(ConnectionState state, ConnectionErrorReason reason, ConnectionErrorType errType);
    }

    public interface OnUserStateListener {
        void onUserStateChanged(UserState state, int reason);
    }

    public interface OnEventsListener {
        /**
         * Triggered while the SDK is still initializing.
         */
        void onInitializing();

        /**
         * Triggered when the SDK has finished initializing.
         */
        void onInitDone();
    }

    public interface OnResponseListener {
        void onResponse(JsonResponse response, String requestId);
    }

    /**
     * Implementers receive both onExecute and the inherited onResponse, and must supply both.
     */
    public interface OnSubscribeListener extends OnResponseListener {
        void onExecute(JsonResponse response, String requestId);
    }

    public interface OnNotificationListener {
        void onNotification(Bundle notification);
    }


    ConnectionState getConnectionState();

    UserState getUserState();

    String getUserId();

    void sendLongRequest(JsonRequest request);

    void unregisterLongRequest(JsonRequest request);

    /**
     * Free all resource of SDK, it includes the logined session.
     */
    void cleanup();

    /**
     * The result comes back both as the return value and through the listener. Sending over bytes
     * uses sendBytesRequest.
     */
    JsonResponse sendRequest(JsonRequest request, OnResponseListener listener);

    JsonResponse sendBytesRequest(JsonRequest request, OnResponseListener listener);

    /**
     * Init MXSDKCore configurations while application starting.
     */
    void init(BinderSdkConfig config);

    /**
     * Overload that also takes an Android Context; the other init takes only the configuration.
     */
    void init(Context context, BinderSdkConfig config);

    void setIcalParserImpl(IcalParser icalParser);

    void setMxBinderSdbDbImpl(MxBinderSDKDB mxBinderSdkDb);

    /**
     * Inform core statistic current app is in forground during this session
     */
    void statisticUserEnterForground();

    /**
     * Informs the SDK that the app went to the background.
     */
    void setAppBackground();

    /**
     * Pair every add with removeUserStateListener using the same instance to stop callbacks.
     */
    void addUserStateListener(OnUserStateListener listener);

    void removeUserStateListener(OnUserStateListener listener);

    /**
     * Pair every add with removeConnectionStateListener using the same instance to stop callbacks.
     */
    void addConnectionStateListener(OnConnectionStateListener listener);

    void removeConnectionStateListener(OnConnectionStateListener listener);

    String getResourceTempFolder();

    /**
     * UI can register this listener to receive the SDK initialization events.
     *
     * @param listener
     */
    void addEventListener(OnEventsListener listener);

    /**
     * Removes a listener added by {@link #addEventListener(OnEventsListener)}.
     *
     * @param listener
     */
    void removeEventListener(OnEventsListener listener);

    /**
     * When some object's property need refresh, UI can call this function to query the latest value.
     *
     * @param objectID     The timeline objectId which property need query.
     * @param type         Undefined
     * @param propertyName @see Binder Protocol, all definitions are {@link com.belrazo.isdk.protocol.JsonRequest}
     * @return int data type property value.
     */
    int getPropertyIntValue(String objectID, String type, String propertyName);

    /**
     * When some object's property need refresh,UI can call this function to query the latest value.
     *
     * @param objectID     The timeline objectId which property need query.
     * @param type         Undefined
     * @param propertyName @see Binder Protocol, all definitions are {@link com.belrazo.isdk.protocol.JsonRequest}
     * @return String data type property value.
     */
    String getPropertyStringValue(String objectID, String type, String propertyName);

    /**
     * When some object's property need refresh, UI can call this function to query the latest value.
     *
     * @param objectID     The timeline objectId which property need query.
     * @param type         Undefined
     * @param propertyName @see Binder Protocol, all definitions are {@link com.belrazo.isdk.protocol.JsonRequest}
     * @return <String[]>  array data type property value.
     */
    ArrayList<String> getPropertyStringArrayValue(String objectID, String type, String propertyName);

    /**
     * When some object's property need refresh,UI can call this function to query the latest value.
     *
     * @param objectID     The timeline objectId which property need query.
     * @param type         Undefined
     * @param propertyName {@see Binder Protocol, all definitions are {@link com.belrazo.isdk.protocol.JsonRequest}
     * @return boolean data type property value.
     */
    boolean getPropertyBoolValue(String objectID, String type, String propertyName);

    /**
     * When some object's property need refresh,UI can call this function to query the latest value.
     *
     * @param objectID     The timeline objectId which property need query.
     * @param type         Undefined
     * @param propertyName {@see Binder Protocol, all definitions are {@link com.belrazo.isdk.protocol.JsonRequest}
     * @return long data type property value.
     */
    long getPropertyLongValue(String objectID, String type, String propertyName);


    /**
     * The listener is keyed by id. Pass the same id to unregisterSubscribeListener to remove it.
     */
    void registerSubscribeListener(String id, OnSubscribeListener listener);

    void unregisterSubscribeListener(String id);

    /**
     * When the notification arrives, SDK will invoke callback to pass the
     * notification status to UI.
     *
     * @param listener
     */
    void setOnNotificationListener(OnNotificationListener listener);

    /**
     * Updates the device push tokens.
     */
    void updateDeviceToken(@NonNull String deviceToken, @Nullable String pushToken, @Nullable String voipToken, @Nullable String toastUri);

    /**
     * Older two-token form. Prefer the overload that passes device, push and VoIP tokens
     * separately.
     */
    @Deprecated
    void updateDeviceToken(@NonNull String pushToken, @Nullable String toastUri);

    void saveCacheToDisk();

    /**
     * Re-establishes the connection using the given proxy settings.
     */
    void reconnectWithProxy(BinderSdkProxyConfig proxyConfig);

    void setOnStorageUsageListener(OnStorageUsageListener listener);

    /**
     * UI can check current network connection by this method before sent request to server.
     *
     * @return true if the network is available.
     */
    boolean isNetworkAvailable();

    /**
     * Sets the listener notified when the user's org state changes.
     *
     * @param listener the listener
     */
    public void setOnUserOrgStateListener(OnUserOrgStateListener listener);

    /**
     * @param binderId get the notify on/off by binderId
     * @return true if sending notifications is off for the binder
     */
    boolean isSendNotificationOff(String binderId);

    /* set the notify on/off by binderId */

    void setSendNotificationOff(String binderId, boolean off);

    void uploadCrashReport(String crashInfo);

    /**
     * Reports whether the SDK has no outstanding work.
     */
    boolean isIdle();

    boolean isLoggedIn();
}

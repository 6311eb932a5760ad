/*
 * Defines the contract of the core layer. It is set up with init and released with cleanup.
 * Requests are sent synchronously and return a CoreRequestResult. Object properties are read by
 * id, type and name. Asynchronous responses go to listeners registered per request id. isIdle lets
 * callers ask whether any other tracked request is still outstanding.
 */
package com.belrazo.isdk.core;

import com.belrazo.isdk.BinderSdkConfig;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.mxtracer.OnNativeLogListener;

import java.util.ArrayList;
import java.util.Set;

public interface MxBinderSdkCore {

    boolean init(BinderSdkConfig config);

    CoreRequestResult sendRequest(JsonRequest jsonRequest, boolean isBinary);

    void setOnNativeLogListener(OnNativeLogListener listener);

    boolean setReachabilityNetworkStatus(int status);

    String getPropertyStringValue(String objectId, String type, String propertyName);

    ArrayList<String> getPropertyStringArrayValue(String objectId, String type, String propertyName);

    boolean getPropertyBoolValue(String objectId, String type, String propertyName);

    int getPropertyIntValue(String objectId, String type, String propertyName);

    long getPropertyLongValue(String objectId, String type, String propertyName);

    void registerOnResponseListener(String requestId, OnCoreResponseListener onResponseListener);

    void unregisterOnResponseListener(String requestId);

    /**
     * Free all system resources held by the core.
     */
    void cleanup();

    void setIcalParserImpl(IcalParser icalParser);

    void setMxBinderSdbDbImpl(MxBinderSDKDB mxBinderSdkDb);

    /**
     * The result is a long, so implementations can return a native status or a CoreRetCode value
     * such as RET_INVALID's -1.
     */
    long reconnectWithProxy(boolean useProxy, boolean proxyUseSsl, boolean proxyUseDomain, boolean useSocketKeepAlive, boolean tcpKeepAlive, int proxyType, String proxyHost, int proxyPort, boolean useProxyAuth, String proxyUser, String proxyPasswd);

    /**
     * @param ids request ids that may still be pending
     * @return idle
     */
    boolean isIdle(Set<String> ids);

    enum CoreRetCode {
        RET_DONE(10000), RET_PENDING(10001), RET_ERROR(10002), RET_INVALID(-1);

        private int code;

        private CoreRetCode(int code) {
            this.code = code;
        }

        /**
         * Scans the constants in order and returns the first with a matching code, falling back to
         * RET_INVALID. For example, 10001 gives RET_PENDING and 42 gives RET_INVALID; -1 also
         * gives RET_INVALID because that constant carries -1.
         */
        static CoreRetCode fromValue(int i) {
            for (CoreRetCode code : CoreRetCode.values())
                if (code.getValue() == i)
                    return code;

            return RET_INVALID;
        }

        public int getValue() {
            return code;
        }
    }

    interface OnCoreResponseListener {
        void onResponse(String response, String requestId);
    }

    class CoreRequestResult {
        private CoreRetCode code;
        private String response;

        /**
         * The raw int is converted through fromValue once here, so an unrecognised code becomes
         * RET_INVALID instead of throwing.
         */
        public CoreRequestResult(int code, String response) {
            this.code = CoreRetCode.fromValue(code);
            this.response = response;
        }

        public CoreRetCode getCode() {
            return code;
        }

        public String getResponse() {
            return response;
        }
    }
}

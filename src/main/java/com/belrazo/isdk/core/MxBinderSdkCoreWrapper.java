/*
 * Wraps a native core behind a handle, mNativePointer, that init sets and cleanup clears. Each
 * method that calls native code first checks that the handle is nonzero and otherwise returns
 * RET_INVALID, null, -1 or false. Requests are serialized with toString and sent as text or bytes,
 * and the reply string is split into a status code and a body. Response listeners are kept by
 * request id: onResponse dispatches to them, and isIdle compares their ids with the caller's ids,
 * using send times that sendRequest records. The remaining public callbacks delegate to the parser
 * and database objects installed through the setters.
 */
package com.belrazo.isdk.core;

import com.belrazo.isdk.BinderSdkConfig;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.mxtracer.OnNativeLogListener;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class MxBinderSdkCoreWrapper implements MxBinderSdkCore {
    private static final String TAG = MxBinderSdkCoreWrapper.class.getSimpleName();
    /**
     * Zero means not initialized or already cleaned up; every native-facing method tests this
     * before passing the handle on.
     */
    private long mNativePointer = 0;
    /**
     * Keyed by request id, so registering again under the same id replaces the earlier listener;
     * the key set is also what isIdle treats as outstanding requests.
     */
    private HashMap<String, OnCoreResponseListener> mResponseListeners = new HashMap<String, OnCoreResponseListener>();
    private IcalParser mIcalParser;
    private MxBinderSDKDB mxBinderSdkDb;

    private native long nativeInit(BinderSdkConfig config);

    private native String nativeSendRequest(long nativePointer, String uri, String requestId);

    private native String nativeSendBinaryRequest(long nativePointer, byte[] data, String requestId);

    private native long nativeReconnectWithProxy(long nativePointer, boolean useProxy, boolean proxyUseSsl, boolean proxyUseDomain,
                                                 boolean useSocketKeepAlive, boolean tcpKeepAlive, int proxyType, String proxyHost, int proxyPort,
                                                 boolean useProxyAuth, String proxyUser, String proxyPasswd);

    private native void nativeUninit(long nativePointer);

    private native long nativeSetReachabilityNetworkStatus(long nativePointer, int status);

    private native String nativeGetPropertyStringValue(long nativePointer, String objectID, String type, String propertyName);

    private native String[] nativeGetPropertyStringArrayValue(long nativePointer, String objectID, String type, String propertyName);

    private native int nativeGetPropertyIntValue(long nativePointer, String objectID, String type, String propertyName);

    private native long nativeGetPropertyUInt64Value(long nativePointer, String objectID, String type, String propertyName);

    private native boolean nativeGetPropertyBoolValue(long nativePointer, String objectID, String type, String propertyName);

    @Override
    public boolean init(BinderSdkConfig config) {
        com.belrazo.isdk.util.Log.d(TAG, "config=" + config);

        // A zero handle from native init is reported as failure and leaves the wrapper unusable
        // until init succeeds.
        mNativePointer = nativeInit(config);

        if (mNativePointer == 0) {
            return false;
        }
        return true;
    }


    @Override
    public CoreRequestResult sendRequest(JsonRequest request, boolean isBinary) {
        Log.d(TAG, "sendRequest: request={}", request);
        // Send times are recorded for every non-null request. Without a record,
        // isSafeToIdle finds no timing for a listener id and does not let it block idleness.
        if (request != null) {
            // Track send time so isIdle can detect long-pending requests
            pendingRequests.put(request.getRequestId(), TimedRequest.of(System.currentTimeMillis(), request));
        }

        String responseStr = "";
        String requestStr;
        long result = 0;
        // A null request or an empty request id is rejected with RET_INVALID and an empty body
        // before any native call.
        if (request == null || TextUtils.isEmpty(request.getRequestId())) {
            com.belrazo.isdk.util.Log.e(TAG, "sendRequest invalid Request or requestId");
            return new CoreRequestResult(MxBinderSdkCore.CoreRetCode.RET_INVALID.getValue(), "");
        }

        // Reached when init was never called, init failed, or cleanup has already run.
        if (mNativePointer == 0) {
            com.belrazo.isdk.util.Log.e(TAG, "sendRequest invalid native pointer");
            return new CoreRequestResult(MxBinderSdkCore.CoreRetCode.RET_INVALID.getValue(), "");
        }


        requestStr = request.toString();
        // isBinary only selects the native entry point; both paths pass the request id separately
        // from the payload.
        if (isBinary) {
            // getBytes without an argument encodes with the platform default charset.
            byte[] data = requestStr.getBytes();
            responseStr = nativeSendBinaryRequest(mNativePointer, data, request.getRequestId());
        } else {
            responseStr = nativeSendRequest(mNativePointer, requestStr, request.getRequestId());
        }
        // Native result has the form "[code]response"
        int index = responseStr.indexOf("]");
        // Worked example: for "[10000]{...}" the bracket is at index 6, so substring(1, 6) gives
        // "10000" and the body becomes "{...}"; the code then maps to RET_DONE.
        String resultStr = responseStr.substring(1, index);
        responseStr = responseStr.substring(index + 1);
        // Parsed as long and narrowed to int, then mapped through CoreRetCode.fromValue in the
        // CoreRequestResult constructor.
        result = Long.parseLong(resultStr);
        return new CoreRequestResult((int) result, responseStr);
    }

    @Override
    public void setOnNativeLogListener(OnNativeLogListener listener) {
        // The listener is only logged; it is neither stored nor handed to native code.
        com.belrazo.isdk.util.Log.d(TAG, "setOnNativeLogListener listener=" + listener);
    }


    @Override
    public boolean setReachabilityNetworkStatus(int status) {
        if (mNativePointer == 0) {
            com.belrazo.isdk.util.Log.e(TAG, "setReachabilityNetworkStatus invalid native pointer");
            return false;
        }

        // Native returns -1 on failure; any other value is treated as success.
        long ret = nativeSetReachabilityNetworkStatus(mNativePointer, status);
        if (ret == -1) {
            return false;
        }

        return true;
    }


    @Override
    public String getPropertyStringValue(String objectID, String type, String propertyName) {
        // Shared pattern of the property getters: a null id or property name, or a zero handle,
        // returns the getter's error value, and a null type is replaced by an empty string before
        // the native call.
        if (propertyName == null || objectID == null) {
            com.belrazo.isdk.util.Log.e(TAG, "getPropertyStringValue invalid objectId or propertyName!");
            return null;
        }
        if (mNativePointer == 0) {
            com.belrazo.isdk.util.Log.e(TAG, "getPropertyStringValue invalid native pointer");
            return null;
        }
        if (type == null) {
            type = "";
        }
        return nativeGetPropertyStringValue(mNativePointer, objectID, type, propertyName);
    }


    @Override
    public ArrayList<String> getPropertyStringArrayValue(String objectID, String type, String propertyName) {
        if (propertyName == null || objectID == null) {
            com.belrazo.isdk.util.Log.e(TAG, "getPropertyStringArrayValue invalid objectId or propertyName!");
            return null;
        }
        if (mNativePointer == 0) {
            com.belrazo.isdk.util.Log.e(TAG, "getPropertyStringArrayValue invalid native pointer");
            return null;
        }
        if (type == null) {
            type = "";
        }
        // The native array is copied element by element into a new ArrayList in the same order.
        String[] array = nativeGetPropertyStringArrayValue(mNativePointer, objectID, type, propertyName);
        ArrayList<String> list = new ArrayList<String>();
        for (String value : array) {
            list.add(value);
        }
        return list;
    }


    @Override
    public int getPropertyIntValue(String objectID, String type, String propertyName) {
        if (propertyName == null || objectID == null) {
            com.belrazo.isdk.util.Log.e(TAG, "getPropertyIntValue invalid objectId or propertyName!");
            // -1 is the error value for the int and long getters, returned for invalid arguments
            // or a missing handle.
            return -1;
        }
        if (mNativePointer == 0) {
            com.belrazo.isdk.util.Log.e(TAG, "getPropertyIntValue invalid native pointer");
            return -1;
        }
        if (type == null) {
            type = "";
        }
        return nativeGetPropertyIntValue(mNativePointer, objectID, type, propertyName);

    }


    @Override
    public long getPropertyLongValue(String objectID, String type, String propertyName) {
        if (propertyName == null || objectID == null) {
            com.belrazo.isdk.util.Log.e(TAG, "getPropertyLongValue invalid objectId or propertyName!");
            return -1;
        }
        if (mNativePointer == 0) {
            com.belrazo.isdk.util.Log.e(TAG, "getPropertyLongValue invalid native pointer");
            return -1;
        }
        if (type == null) {
            type = "";
        }
        // The long result comes from the native 64-bit getter and is returned unchanged.
        return nativeGetPropertyUInt64Value(mNativePointer, objectID, type, propertyName);
    }


    @Override
    public boolean getPropertyBoolValue(String objectID, String type, String propertyName) {
        if (propertyName == null || objectID == null) {
            com.belrazo.isdk.util.Log.e(TAG, "getPropertyBoolValue invalid objectId or propertyName!");
            // false is the error value here, the same as a genuine false property.
            return false;
        }

        if (mNativePointer == 0) {
            com.belrazo.isdk.util.Log.e(TAG, "getPropertyBoolValue invalid native pointer");
            return false;
        }
        if (type == null) {
            type = "";
        }

        return nativeGetPropertyBoolValue(mNativePointer, objectID, type, propertyName);
    }

    @Override
    public void registerOnResponseListener(String requestId, OnCoreResponseListener onResponseListener) {
        // A null or empty id is refused with a warning, so every key in mResponseListeners is a
        // nonempty string.
        if (!TextUtils.isEmpty(requestId)) {
            Log.d(TAG, "registerOnResponseListener add requestId={}", requestId);
            mResponseListeners.put(requestId, onResponseListener);
        } else {
            com.belrazo.isdk.util.Log.w(TAG, "registerOnResponseListener invalid requestId=" + requestId);
        }
    }


    @Override
    public void unregisterOnResponseListener(String requestId) {
        if (!TextUtils.isEmpty(requestId)) {
            Log.d(TAG, "unregisterOnResponseListener remove requestId={}", requestId);
            // After removal, onResponse for this id finds no listener and drops the response.
            mResponseListeners.remove(requestId);
        } else {
            com.belrazo.isdk.util.Log.w(TAG, "unregisterOnResponseListener invalid requestId=" + requestId);
        }
    }

    @Override
    public void cleanup() {
        com.belrazo.isdk.util.Log.d(TAG, "cleanup mNativePointer=" + mNativePointer);
        // Guarded so a second cleanup does not pass an already released handle to native code; the
        // handle is zeroed so later calls short-circuit.
        if (mNativePointer != 0) {
            nativeUninit(mNativePointer);
            mNativePointer = 0;
        }

        // Cleared even when there was no handle, so no response is dispatched after cleanup.
        mResponseListeners.clear();
    }

    @Override
    public void setIcalParserImpl(IcalParser icalParser) {
        mIcalParser = icalParser;
    }

    @Override
    public void setMxBinderSdbDbImpl(MxBinderSDKDB mxBinderSdkDb) {
        this.mxBinderSdkDb = mxBinderSdkDb;
    }

    public long[] onGetRecurrenceEvents(String timeZone, long start, String rrule, long startTime,
                                        long endTime) {
        com.belrazo.isdk.util.Log.d(TAG, "onGetRecurrenceEvents timezone=" + timeZone + " start=" + start +
                " rrule=" + rrule + " periodStart=" + startTime + " periodEnd=" + endTime);
        // Without an installed parser the result is null rather than an empty array.
        if (mIcalParser != null) {
            return mIcalParser.parse(timeZone, rrule, start, startTime, endTime);
        }
        return null;
    }

    public void onResponse(String response, String requestId) {
        com.belrazo.isdk.util.Log.d(TAG, "onResponse response=" + response + " requestId=" + requestId);
        // A response whose id has no registered listener is only logged.
        OnCoreResponseListener onResponseListener = mResponseListeners.get(requestId);
        if (onResponseListener != null) {
            onResponseListener.onResponse(response, requestId);
        }
    }


    @Override
    public long reconnectWithProxy(boolean useProxy, boolean proxyUseSsl, boolean proxyUseDomain, boolean useSocketKeepAlive, boolean tcpKeepAlive,
                                   int proxyType, String proxyHost, int proxyPort, boolean useProxyAuth, String proxyUser, String proxyPasswd) {


        if (mNativePointer == 0) {
            com.belrazo.isdk.util.Log.e(TAG, "sendRequest invalid native pointer");
            // Returns RET_INVALID's value, -1, widened to long; otherwise the native result is
            // passed through unchanged.
            return MxBinderSdkCore.CoreRetCode.RET_INVALID.getValue();
        }


        return nativeReconnectWithProxy(mNativePointer, useProxy, proxyUseSsl, proxyUseDomain,
                useSocketKeepAlive, tcpKeepAlive, proxyType, proxyHost, proxyPort,
                useProxyAuth, proxyUser, proxyPasswd);
    }

    public boolean SetDBPassToKeyChain(String service, String pass) {
        com.belrazo.isdk.util.Log.d(TAG, "SetDBPassToKeyChain start");
        // Delegates to the database object installed by setMxBinderSdbDbImpl; without one it
        // returns false.
        if (mxBinderSdkDb != null) {
            return mxBinderSdkDb.SetDBPassToKeyChain(service, pass);
        }
        return false;
    }

    public String GetDBPassFromKeyChain(String service) {
        com.belrazo.isdk.util.Log.d(TAG, "GetDBPassFromKeyChain start");
        // Without an installed database object this returns an empty string.
        if (mxBinderSdkDb != null) {
            return mxBinderSdkDb.GetDBPassFromKeyChain(service);
        }
        return "";
    }

    public boolean RemoveDBPassFromKeyChain(String service) {
        com.belrazo.isdk.util.Log.d(TAG, "RemoveDBPassFromKeyChain start");
        // Without an installed database object this returns false.
        if (mxBinderSdkDb != null) {
            return mxBinderSdkDb.RemoveDBPassFromKeyChain(service);
        }
        return false;
    }

    public String GetFileDescriptor(String srcFileUrl) {
        com.belrazo.isdk.util.Log.d(TAG, "GetFileDescriptor start");
        return "";
    }

    /**
     * @param requestIds request ids
     * @return true if no other request is pending, or every other pending request is older than 20 seconds
     */
    @Override
    public boolean isIdle(Set<String> requestIds) {
        // keySet is a live view, so it reflects listeners registered or removed up to this call.
        Set<String> responseIds = mResponseListeners.keySet();
        // Idle at once when the registered ids equal the caller's ids. For example, listeners {a,
        // b} with requestIds {a, b} gives true, while {a, b, c} against {a, b} differs in size and
        // falls through to the age check.
        boolean isIdle = isSameSet(responseIds, requestIds);
        Log.d(TAG, "isIdle: {}", isIdle);
        // Equivalent to isIdle || isSafeToIdle(...): true when the sets match, otherwise decided
        // by the age check.
        return isIdle ? isIdle : isSafeToIdle(responseIds, requestIds);
    }

    /**
     * Send time per request id, filled by sendRequest.
     */
    private Map<String, TimedRequest> pendingRequests = new HashMap<>();

    /**
     * Walks the listener ids and skips any id the caller passed or any id with no recorded send
     * time. Any remaining id sent under 20 seconds ago returns false. For example, id c sent 5 s
     * ago blocks idleness, while c sent 25 s ago is only logged and the method returns true.
     */
    private boolean isSafeToIdle(Set<String> responseIds, Set<String> requestIds) {
        if (Objects.isNull(responseIds) || Objects.isNull(requestIds)) {
            return true;
        }
        long curTime = System.currentTimeMillis();
        for (String id : responseIds) {
            TimedRequest timedRequest = pendingRequests.get(id);
            if (Objects.nonNull(timedRequest) && !requestIds.contains(id)) {
                // 20 * 1000 = 20,000 ms; exactly 20 seconds counts as old enough to ignore.
                if (curTime - timedRequest.timeMillis >= 20*1000) {
                    Log.w(TAG, "The request is exceed 20 seconds: {}", timedRequest.request);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isSameSet(Set<?> set1, Set<?> set2) {
        if (Objects.isNull(set1) || Objects.isNull(set2)) {
            return false;
        }
        // Equal sizes plus containsAll amount to set equality, because set2 cannot have an element
        // that set1 lacks once all of set2 is in set1 at the same size.
        if (set1.size() != set2.size()) {
            return false;
        }
        return set1.containsAll(set2);
    }

    /**
     * Pairs the send time with the request, so the age check can log the request it skips.
     */
    private static class TimedRequest {
        long timeMillis;
        JsonRequest request;

        private TimedRequest(long timeMillis, JsonRequest request) {
            this.timeMillis = timeMillis;
            this.request = request;
        }

        public static TimedRequest of(long timeMillis, JsonRequest request) {
            return new TimedRequest(timeMillis, request);
        }
    }
}

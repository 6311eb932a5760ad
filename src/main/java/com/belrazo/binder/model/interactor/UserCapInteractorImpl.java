/*
 * Fetches capability tables from the server and serves reads from them: fetchUserCap fills the
 * signed-in user's table, fetchSessionOwnerCap the meet owner's, and both go through send, which
 * replaces the chosen table on success. getValue then picks a table by target and falls back to
 * the caller's default. One instance is shared through getInstance.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the last fetched capabilities of the signed-in user and of the current meet's owner. A key
 * not fetched yet reads as the caller's default.
 */
public class UserCapInteractorImpl implements UserCapInteractor {

    private static final String TAG = "UserCapInteractorImpl";
    private static UserCapInteractorImpl instance;

    /**
     * Filled only by send; both start empty, so every read returns the default until the first
     * successful fetch.
     */
    private final Map<String, Long> userCap = new HashMap<>();
    private final Map<String, Long> ownerCap = new HashMap<>();

    public static synchronized UserCapInteractorImpl getInstance() {
        if (instance == null) {
            instance = new UserCapInteractorImpl();
        }
        return instance;
    }

    @Override
    public long getValue(int target, String key, long defaultValue) {
        // Example: after a fetch that stored key k as 5 in ownerCap, getValue(0, k, 1) gives 5 and
        // getValue(1, k, 1) gives 1 unless userCap holds k too.
        Long value = (target == 0 ? ownerCap : userCap).get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public void fetchUserCap(Callback<Void> callback) {
        MxBinderSdk sdk = SdkFactory.getBinderSdk();
        JsonRequest req = new JsonRequest("GET_USER_CAP");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        send(sdk, req, userCap, callback);
    }

    @Override
    public void fetchSessionOwnerCap(String sessionKey, Callback<Void> callback) {
        MxBinderSdk sdk = SdkFactory.getBinderSdk();
        JsonRequest req = new JsonRequest("GET_MEET_OWNER_USER_CAP");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("session_key", sessionKey);
        send(sdk, req, ownerCap, callback);
    }

    // The reply holds the capabilities under "user_cap", each as a number.
    private void send(MxBinderSdk sdk, JsonRequest req, final Map<String, Long> target, final Callback<Void> callback) {
        Log.d(TAG, "send(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    JsonResponseData cap = data == null ? null : data.dataWithKey("user_cap");
                    List<String> keys = cap == null ? null : cap.getKeys();
                    // The table is cleared only on success and before the loop, so a key dropped
                    // from the new reply reads as the default again, while a failed fetch keeps
                    // the old values.
                    target.clear();
                    // A reply with no user_cap leaves the table empty and still completes.
                    if (keys != null) {
                        for (String key : keys) {
                            target.put(key, cap.longValueWithKey(key));
                        }
                    }
                    if (callback != null) callback.onCompleted(null);
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }
}

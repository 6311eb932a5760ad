/*
 * Asks the SDK which user-binder entry of the signed-in user belongs to a given binder, and
 * reports it through an Interactor callback when the asynchronous response arrives.
 */
package com.belrazo.binder.model.util;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;

import java.util.UUID;

public class CoreSdkUtils {
    /**
     * Finds the signed-in user's user binder of the binder binderId.
     */
    public static void queryWithBinderId(String binderId, final Interactor.Callback<UserBinder> callback) {
        final MxBinderSdk sdk = SdkFactory.getBinderSdk();
        JsonRequest req = new JsonRequest("USER_QUERY_USERBOARD_BY_BOARD_ID");
        // Each request gets a random UUID as its id; the object is the signed-in user, and the
        // binder id goes in the "id" data item.
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("id", binderId);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // The request is still sent when the callback is null; only the answer is dropped.
                if (callback == null) {
                    return;
                }
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    UserBinder binder = null;
                    JsonResponseData data = response.getDatas();
                    // Success with no data reports null rather than an error, so callers must
                    // check the result; otherwise the entry carries the returned "id", with the
                    // signed-in user as its object id.
                    if (data != null) {
                        binder = new UserBinder();
                        binder.setId(data.stringValueWithKey("id"));
                        binder.setObjectId(sdk.getUserId());
                    }
                    callback.onCompleted(binder);
                } else {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }
}

/*
 * Sends a create-call-log request for the signed-in user and turns the answer into a UserCallLog,
 * or passes the server's error code and description to the callback.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserCallLog;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;

import java.util.UUID;

/**
 * Created once by InteractorFactory; each request goes to the SDK of the time.
 */
public class UserCallLogsInteractorImpl implements UserCallLogsInteractor {

    /** The answer names the new log by "call_log_id": an item of the user. */
    @Override
    public void createCallLog(String sessionKey, int callType, final Interactor.Callback<UserCallLog> callback) {
        // The SDK is fetched on each call and kept for the answer, so the log's owner id comes
        // from the same SDK as the request.
        final MxBinderSdk sdk = SdkFactory.getBinderSdk();
        JsonRequest req = new JsonRequest("USER_CREATE_CALL_LOG");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("session_key", sessionKey);
        req.addDataItem("call_type", callType);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // On failure no log is built; a null callback drops the result either way.
                if (response.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) callback.onError(response.getErrorCode(), response.getErrorDescription());
                    return;
                }
                // The log belongs to the user and carries only its id; no other field is set here.
                UserCallLog log = new UserCallLog();
                log.setObjectId(sdk.getUserId());
                log.setId(response.getDatas().stringValueWithKey("call_log_id"));
                if (callback != null) callback.onCompleted(log);
            }
        });
    }
}

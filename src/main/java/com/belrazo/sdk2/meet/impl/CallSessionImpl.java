/*
 * Wraps a Call and reads its state from it. hangup first leaves or ends the live meet through
 * LiveMeetManager. Only after that succeeds does it write ENDED to the call log through
 * updateCallStatus, which sends a USER_UPDATE_CALL_LOG request over the binder SDK. Errors from
 * either step reach the caller's callback as SDK codes and messages.
 */
package com.belrazo.sdk2.meet.impl;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserCallLog;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.sdk2.meet.model.Call;
import com.belrazo.sdk2.meet.model.CallModelHelper;
import com.belrazo.sdk2.meet.model.CallState;

import java.util.UUID;

/**
 * A PBX call: the meet its call log points to.
 */
public class CallSessionImpl implements CallSession {
    private final Call call;

    public CallSessionImpl(Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }

    /**
     * Stores the call's new status in its call log.
     */
    public static void updateCallStatus(Call call, CallState state, final ApiCallback<Void> apiCallback) {
        // The call's log supplies the id the server updates.
        UserCallLog callLog = CallModelHelper.getCallLog(call);
        MxBinderSdk sdk = SdkFactory.getBinderSdk();
        JsonRequest req = new JsonRequest("USER_UPDATE_CALL_LOG");
        // Each request gets a random UUID as its request id.
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("call_log_id", callLog.getId());
        // The enum's numeric value is sent; ENDED goes out as 200.
        req.addDataItem("call_status", state.getValue());
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // Without a callback the request is still sent; only the response is ignored.
                if (apiCallback == null) {
                    return;
                }
                if (response.isRequestSuccess()) {
                    apiCallback.onCompleted(null);
                } else {
                    int code = ErrorCodeUtils.convertToSDKErrorCode(response.getErrorCode());
                    // The message comes from the mapped code, not from the server response.
                    apiCallback.onError(code, ErrorCodeUtils.convertToSDKErrorMessage(code));
                }
            }
        });
    }

    @Override
    public CallState getCallState() {
        return call.getState();
    }

    /**
     * The call runs while its meet does and its log has no end state.
     */
    @Override
    public boolean isInCall() {
        // A set state means the log already holds an end state, so the call counts as over
        // whatever the meet does; isMeetInProgress takes no meet id.
        return getCallState() == null && LiveMeetManager.isMeetInProgress();
    }

    /**
     * Leaves the call's meet, then marks the call ended.
     */
    @Override
    public void hangup(final ApiCallback<Void> apiCallback) {
        LiveMeetManager.getInst().leaveOrEndMeet(new com.belrazo.meetsdk.ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
                // The log is marked ended only after leaving succeeded, and the update's result
                // goes to the caller.
                updateCallStatus(call, CallState.ENDED, apiCallback);
            }

            @Override
            public void onFailed(SessionError error) {
                if (apiCallback != null) {
                    // On failure the call log is left unchanged; the SessionError is mapped to an
                    // SDK code and message.
                    int code = ErrorCodeUtils.convertToSDKErrorCode(error);
                    apiCallback.onError(code, ErrorCodeUtils.convertToSDKErrorMessage(code));
                }
            }
        });
    }
}

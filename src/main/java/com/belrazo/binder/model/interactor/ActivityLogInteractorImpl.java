/*
 * Posts user activity records as POST_USER_ACTIVITY requests addressed to the SDK's current user,
 * with Android as the platform. The requestId field works as an in-flight flag: it is set when a
 * post is sent and cleared when the response arrives. A shared instance is created on demand by
 * getInstance.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.UUID;

public class ActivityLogInteractorImpl implements ActivityLogInteractor {

    private static final String logTag = ActivityLogInteractorImpl.class.getSimpleName();
    /**
     * Created by getInstance. The public constructor still allows other instances, each with its
     * own in-flight flag.
     */
    private static ActivityLogInteractorImpl instance;

    private MxBinderSdk binderSdk;
    private String requestId;

    /**
     * Double-checked creation: the outer check avoids locking once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static ActivityLogInteractorImpl getInstance() {
        if (instance == null) {
            synchronized (MyProfileInteractorImpl.class) {
                if (instance == null) {
                    instance = new ActivityLogInteractorImpl();
                }
            }
        }
        return instance;
    }

    public ActivityLogInteractorImpl() {
        binderSdk = SdkFactory.getBinderSdk();
    }

    /**
     * Only logs while a post is in flight. It neither cancels that request nor clears requestId.
     */
    @Override
    public void cleanup() {
        if (!StringUtils.isEmpty(requestId)) {
            Log.d(logTag, "cleanup");
        }
    }

    @Override
    public void postActivityLog(String actionGroupId, String actionTypeId, String clientIp, String detail, @NonNull final Callback<Void> callback) {
        // A post goes out only while requestId is empty. While it is set, later calls return
        // without sending or calling back.
        if (StringUtils.isEmpty(requestId)) {
            requestId = UUID.randomUUID().toString();
            JsonRequest request = new JsonRequest("POST_USER_ACTIVITY");
            request.setRequestId(requestId);
            request.setObjectId(binderSdk.getUserId());
            request.addDataItem("action_group_id", actionGroupId);
            request.addDataItem("action_type_id", actionTypeId);
            request.addDataItem("platform", "Android");
            request.addDataItem("client_ip", clientIp);
            request.addDataItem("detail", detail);

            Log.i(logTag, "subscribe: req={}", request);
            binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
                @Override
                public void onResponse(final JsonResponse response, String reqId) {
                    // Cleared before the callback runs, so the next postActivityLog is sent, even
                    // one made from inside the callback.
                    requestId = null;
                    if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                        callback.onCompleted(null);
                    } else {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }

                }
            });
        }
    }
}

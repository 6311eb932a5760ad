/*
 * Keeps one app-wide subscription to the current user's audit log and turns each pushed entry into
 * an AuditLogEvent for a single listener. init stores the listener, subscribe opens a long-running
 * request, and cleanup closes it. subscriptionId is the state they share: it is the request id,
 * the key of the registered listener, and the flag that stops a second subscribe or a second
 * cleanup. Pushed replies reach handleAuditLogResponse through that listener, which reads the
 * audit_log fields and passes them on.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AuditLogInteractorImpl implements AuditLogInteractor {

    private static final String TAG = "AuditLogInteractorImpl";
    private static AuditLogInteractorImpl instance;

    private MxBinderSdk binderSdk = SdkFactory.getBinderSdk();

    /**
     * Null or empty while unsubscribed. subscribe sets it to a fresh UUID and cleanup clears it.
     */
    private String subscriptionId;

    /**
     * Only one listener is held, so a second init replaces the first.
     */
    private OnAuditLogCallback callback;

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * makes two threads that both passed the first check create only one object.
     */
    public static AuditLogInteractorImpl getInstance() {
        if (instance == null) {
            synchronized (MyProfileInteractorImpl.class) {
                if (instance == null) {
                    instance = new AuditLogInteractorImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void cleanup() {
        if (!StringUtils.isEmpty(subscriptionId)) {
            Log.i(TAG, "cleanup");
            JsonRequest request = new JsonRequest("UNSUBSCRIBE_USER_AUDIT_LOG");
            // Uses the same request id and user id as the subscribe request, and passes no
            // response callback.
            request.setRequestId(subscriptionId);
            request.setObjectId(binderSdk.getUserId());
            binderSdk.sendRequest(request, null);
            binderSdk.unregisterSubscribeListener(subscriptionId);
            // Clearing the id is what lets a later subscribe open a new subscription.
            subscriptionId = null;
        }
    }

    @Override
    public void init(OnAuditLogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void subscribe() {
        // A call while already subscribed does nothing, so repeated calls never stack listeners or
        // requests.
        if (StringUtils.isEmpty(subscriptionId)) {
            subscriptionId = UUID.randomUUID().toString();
            JsonRequest userRequest = new JsonRequest("SUBSCRIBE_USER_AUDIT_LOG");
            userRequest.setRequestId(subscriptionId);
            userRequest.setObjectId(binderSdk.getUserId());
            // The listener is registered under the subscription id before the request is sent.
            // onExecute is left empty, so only onResponse is acted on.
            binderSdk.registerSubscribeListener(subscriptionId, new MxBinderSdk.OnSubscribeListener() {
                @Override
                public void onExecute(JsonResponse response, String requestId) {
                }

                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    handleAuditLogResponse(response);
                }
            });
            Log.i(TAG, "subscribe: req={}", userRequest);
            binderSdk.sendLongRequest(userRequest);
        }
    }

    /**
     * Walks from the response data to audit_log and then extra_info. It returns silently when the
     * code is not SUCCESS or either of the first two levels is missing, while a missing extra_info
     * just leaves the map empty. For example, extra_info {"a":"x","b":""} becomes a map holding
     * only a=x, because empty values are skipped.
     */
    private void handleAuditLogResponse(JsonResponse response) {
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData responseData = response.getDatas();
            if (responseData != null) {
                JsonResponseData auditData = responseData.dataWithKey("audit_log");
                if (auditData != null) {
                    Map<String, String> extraInfo = new HashMap<>();
                    int actionId = auditData.intValueWithKey("action_id");
                    String binderId = auditData.stringValueWithKey("board_id");
                    long feedId = auditData.longValueWithKey("feed_id");
                    JsonResponseData extraInfoData = auditData.dataWithKey("extra_info");

                    if (extraInfoData != null) {
                        List<String> keys = extraInfoData.getKeys();
                        if (keys != null) {
                            for (String key : keys) {
                                String value = extraInfoData.stringValueWithKey(key);
                                if (!StringUtils.isEmpty(value)) {
                                    extraInfo.put(key, value);
                                }
                            }
                        }
                    }

                    AuditLogEvent event = new AuditLogEvent();

                    event.actionId = actionId;
                    event.binderId = binderId;
                    event.feedId = feedId;
                    event.extraInfo = extraInfo;

                    // Events that arrive before init has set a listener are dropped.
                    if (callback != null) {
                        callback.onLogEvent(event);
                    }

                }
            }
        }
    }
}

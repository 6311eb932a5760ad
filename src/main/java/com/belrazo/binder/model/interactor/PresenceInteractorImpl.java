/*
 * Queries, updates and subscribes to user presence through the SDK, with every request scoped to
 * the signed-in user's id. Listeners share one server subscription: the first listener added
 * registers it and sends a long request, later listeners only join the set, and the subscription
 * is torn down when the last listener leaves or on cleanup. Each pushed update is parsed once by
 * parsePresenceList, and each listener gets its own copy. Status and out-of-office updates wrap
 * their text in MessageData JSON before sending.
 */
package com.belrazo.binder.model.interactor;

import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PresenceInteractorImpl implements PresenceInteractor {

    private static final String logTag = PresenceInteractorImpl.class.getSimpleName();

    /**
     * Null while no subscription is live; set by the first subscribe and cleared on teardown.
     */
    private String subscribeId = null;
    /**
     * A set, so adding the same listener twice is refused and cannot start a second subscription.
     */
    private final Set<OnPresenceSubscribeListener> listeners = new ArraySet<>();
    private final MxBinderSdk sdk;

    public PresenceInteractorImpl(MxBinderSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * Builds one PresenceData per entry under contacts, in response order, and returns an empty
     * list for null data. The chosen message string is JSON that PresenceData decodes through
     * MessageData.
     */
    private static List<PresenceData> parsePresenceList(JsonResponseData datas) {
        List<PresenceData> list = new ArrayList<>();
        if (datas != null) {
            for (JsonResponseData data : datas.datasWithKey("contacts")) {
                String userId = data.stringValueWithKey("user_id");
                int status = data.intValueWithKey("presence_status");
                long startTime = data.longValueWithKey("ooo_start_time");
                long endTime = data.longValueWithKey("ooo_end_time");
                // status 400 means out of office
                String message = data.stringValueWithKey(status == 400
                        ? "ooo_message" : "presence_message");
                boolean customized = data.boolValueWithKey("is_customized");
                list.add(new PresenceData(userId, status, startTime, endTime, message, customized));
            }
        }
        return list;
    }

    @Override
    public void cleanup() {
        // Listeners are dropped even when no subscription is live.
        listeners.clear();
        if (TextUtils.isEmpty(subscribeId)) {
            return;
        }
        sdk.unregisterSubscribeListener(subscribeId);
        subscribeId = null;
    }

    @Override
    public void query(Collection<String> userIds, Interactor.Callback<List<PresenceData>> callback) {
        // An empty collection returns at once, without calling the callback.
        if (userIds.isEmpty()) {
            return;
        }

        JsonRequest req = new JsonRequest("QUERY_USER_PRESENCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("user_ids", userIds);
        Log.d(logTag, "query(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                Log.d(logTag, "query return " + resp.toString());
                if (resp.isRequestSuccess()) {
                    final List<PresenceData> list = parsePresenceList(resp.getDatas());
                    if (callback != null) {
                        callback.onCompleted(list);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void subscribe(final OnPresenceSubscribeListener listener) {
        if (listener == null) {
            return;
        }
        // add returns false for a listener already present, so a repeat call does nothing.
        if (!listeners.add(listener)) {
            return;
        }
        // Only the step from zero to one listener starts the subscription; later listeners reuse
        // it.
        if (listeners.size() == 1) {
            subscribeId = UUID.randomUUID().toString();
            sdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {
                @Override
                public void onExecute(JsonResponse resp, String requestId) {

                }

                @Override
                public void onResponse(JsonResponse resp, String requestId) {
                    // Failed updates are logged and not forwarded to listeners.
                    if (!resp.isRequestSuccess()) {
                        Log.d(logTag, "subscribe response " + resp.getCodeType());
                        return;
                    }
                    Log.d(logTag, "subscribe updated: " + resp.responseStr);
                    final List<PresenceData> list = parsePresenceList(resp.getDatas());
                    for (OnPresenceSubscribeListener listener : listeners) {
                        // Each listener gets a fresh copy of the list, so one listener changing it
                        // cannot affect the others.
                        listener.onPresenceDatasUpdated(new ArrayList<>(list));
                    }
                }
            });

            JsonRequest req = new JsonRequest("SUBSCRIBE_USER_PRESENCE");
            req.setRequestId(subscribeId);
            req.setObjectId(sdk.getUserId());
            req.setSubscribe(true);
            Log.d(logTag, "subscribe(), request={}", req);
            sdk.sendLongRequest(req);
        }
    }

    @Override
    public void unsubscribe(OnPresenceSubscribeListener listener) {
        // Removing a listener that was never added does nothing harmful, and the subscription ends
        // only when the set becomes empty.
        listeners.remove(listener);
        if (!listeners.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(subscribeId)) {
            return;
        }
        sdk.unregisterSubscribeListener(subscribeId);
        subscribeId = null;
    }

    @Override
    public void updateOOOData(long startTime, long endTime, int index, String message, Interactor.Callback<Void> callback) {
        // The title is null and becomes empty. When index is zero or more, MessageData clears the
        // message. Example: index 2 with message away sends DefaultIndex 2 and an empty msg, while
        // index -1 keeps away and omits DefaultIndex.
        MessageData oooData = new MessageData(null, index, message);
        String oooId = UUID.randomUUID().toString();
        JsonRequest req = new JsonRequest("UPDATE_USER_PRESENCE");
        req.setRequestId(oooId);
        req.setObjectId(sdk.getUserId());
        req.addDataItem("ooo_start_time", startTime);
        req.addDataItem("ooo_end_time", endTime);
        req.addDataItem("ooo_message", oooData.toJsonString());
        Log.d(logTag, "update OOO: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                Log.d(logTag, "update OOO " + resp.toString());
                if (callback != null) {
                    if (resp.isRequestSuccess()) {
                        callback.onCompleted(null);
                    } else {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateStatus(int status, String title, String message, Interactor.Callback<Void> callback) {
        // Index -1 keeps the given message text and leaves DefaultIndex out of the JSON.
        MessageData data = new MessageData(title, -1, message);
        String oooId = UUID.randomUUID().toString();
        JsonRequest req = new JsonRequest("UPDATE_USER_PRESENCE");
        req.setRequestId(oooId);
        req.setObjectId(sdk.getUserId());
        req.addDataItem("presence_status", status);
        req.addDataItem("presence_message", data.toJsonString());
        Log.d(logTag, "update status: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                Log.d(logTag, "update status: " + resp.toString());
                if (callback != null) {
                    if (resp.isRequestSuccess()) {
                        callback.onCompleted(null);
                    } else {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }
}

/*
 * Keeps one GroupBinder per id for the org set by init, handing the same objects out through the
 * shared binders map. subscribe registers a listener and sends a long RETRIEVE_LIST for
 * group_boards under the same id. Its first answer goes to the given callback, and later pushes
 * are sorted and passed to the OnGroupBinderCallback from init. subscribeGroupBinder and
 * unsubscribeGroupBinder send one-off integration requests naming a binder. init must come before
 * subscribe, since the request and each new GroupBinder both use orgId.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.GroupBinder;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The binders of an org group, kept by id so lists and pushed updates hand out the same
 * GroupBinder, and the user's subscription to each of them.
 */
public class GroupBindersInteractorImpl implements GroupBindersInteractor {

    private static final String TAG = "GroupBindersInteractorImpl";

    private final MxBinderSdk sdk;
    /**
     * Binder cache by id, filled on first sight, trimmed on DELETE pushes and emptied by cleanup.
     */
    private final Map<String, GroupBinder> binders = new HashMap<>();
    private String orgId;
    private OnGroupBinderCallback binderCallback;
    private String subscribeId;

    public GroupBindersInteractorImpl() {
        sdk = SdkFactory.getBinderSdk();
    }

    @Override
    public void init(String orgId, OnGroupBinderCallback callback) {
        this.orgId = orgId;
        this.binderCallback = callback;
    }

    @Override
    public void subscribe(final Interactor.Callback<List<GroupBinder>> callback) {
        // Re-subscribing drops the earlier listener before registering under a fresh id; the
        // binders cache stays, so earlier instances are reused.
        if (!StringUtils.isEmpty(subscribeId)) {
            sdk.unregisterSubscribeListener(subscribeId);
        }
        subscribeId = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<GroupBinder> result = new ArrayList<>();
                    for (JsonResponseData item : items(response)) {
                        result.add(getBinder(item.stringValueWithKey("id")));
                    }
                    if (callback != null) callback.onCompleted(result);
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleBindersUpdate(response);
            }
        });

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        // The request id equals subscribeId, so replies to this long request reach the listener
        // registered above.
        req.setRequestId(subscribeId);
        req.setObjectId(orgId);
        req.setSubscribe(true);
        req.addDataItem("property", "group_boards");
        Log.d(TAG, "subscribe(), req={}", req);
        sdk.sendLongRequest(req);
    }

    @Override
    public void cleanup() {
        if (!StringUtils.isEmpty(subscribeId)) {
            sdk.unregisterSubscribeListener(subscribeId);
            subscribeId = null;
        }
        // Only the cache and subscription are dropped; orgId and binderCallback are kept, so
        // subscribe can be called again without init.
        binders.clear();
    }

    @Override
    public void unsubscribeGroupBinder(@NonNull GroupBinder groupBinder, Interactor.Callback<Void> callback) {
        sendIntegration("remove_integration", groupBinder, callback);
    }

    @Override
    public void subscribeGroupBinder(@NonNull GroupBinder groupBinder, Interactor.Callback<Void> callback) {
        sendIntegration("add_integration", groupBinder, callback);
    }

    private void sendIntegration(String type, GroupBinder groupBinder, final Interactor.Callback<Void> callback) {
        // The request type is the string given, add_integration or remove_integration from the
        // callers, sent against the org with the binder's getBinderId as board_id.
        JsonRequest req = new JsonRequest(type);
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(orgId);
        req.addDataItem("board_id", groupBinder.getBinderId());
        Log.d(TAG, "sendIntegration(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // A success carries no payload, so the callback gets null.
                    if (callback != null) callback.onCompleted(null);
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    private static List<JsonResponseData> items(JsonResponse response) {
        JsonResponseData data = response.getDatas();
        // Missing data or a missing key gives an empty list, so the initial callback then receives
        // an empty list.
        List<JsonResponseData> items = data == null ? null : data.datasWithKey("group_boards");
        return items == null ? new ArrayList<JsonResponseData>() : items;
    }

    private GroupBinder getBinder(String id) {
        // A new GroupBinder gets the SDK and the current orgId; the same object is returned for
        // that id until a DELETE or cleanup removes it.
        GroupBinder binder = binders.get(id);
        if (binder == null) {
            binder = new GroupBinder(sdk, orgId, id);
            binders.put(id, binder);
        }
        return binder;
    }

    // An update that carries "last_feed" is a new feed in that binder; the others change the binder.
    private void handleBindersUpdate(JsonResponse response) {
        // Null or failed pushes change neither the cache nor the callback.
        if (response == null || response.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
            return;
        }
        List<GroupBinder> created = new ArrayList<>();
        List<GroupBinder> updated = new ArrayList<>();
        List<GroupBinder> deleted = new ArrayList<>();
        List<GroupBinder> lastFeedUpdated = new ArrayList<>();
        for (JsonResponseData item : items(response)) {
            String id = item.stringValueWithKey("id");
            String operation = item.stringValueWithKey("operation");
            if ("ADD".equals(operation)) {
                created.add(getBinder(id));
            } else if ("UPDATE".equals(operation)) {
                (item.hasKey("last_feed") ? lastFeedUpdated : updated).add(getBinder(id));
            } else if ("DELETE".equals(operation)) {
                // A DELETE for an id never handed out is dropped without a report.
                GroupBinder binder = binders.remove(id);
                if (binder != null) deleted.add(binder);
            }
        }
        // Delivery order is created, updated, one onLastFeedUpdated call per binder, then deleted,
        // and empty lists are skipped. Example: UPDATE a with last_feed, UPDATE b and ADD c give
        // onGroupBindersCreated([c]), onGroupBindersUpdated([b]) and then onLastFeedUpdated(a).
        // With a null binderCallback the cache still changes.
        if (binderCallback != null) {
            if (!created.isEmpty()) binderCallback.onGroupBindersCreated(created);
            if (!updated.isEmpty()) binderCallback.onGroupBindersUpdated(updated);
            for (GroupBinder binder : lastFeedUpdated) binderCallback.onLastFeedUpdated(binder);
            if (!deleted.isEmpty()) binderCallback.onGroupBindersDeleted(deleted);
        }
    }
}

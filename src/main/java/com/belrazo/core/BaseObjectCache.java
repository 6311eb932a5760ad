/*
 * Keeps a cached list of the items under one property of a server object and passes change events
 * to registered listeners. retrieve() answers from the cache when it has items. Otherwise it sends
 * a one-off RETRIEVE_LIST request, and that request's results go only into the returned list. The
 * first subscribe() sends a long-lived, subscribed RETRIEVE_LIST request; its execute callback
 * fills mObjects, and the subclass turns later pushes into created, updated and deleted lists for
 * every listener. Removing the last listener, or calling cleanup(), empties the cache and drops
 * the subscription.
 */
package com.belrazo.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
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

/**
 * Subclasses supply the two parse methods and may extend requests through initRequest. Inside
 * parseSubscribeResponse they must keep mObjects in step with pushed changes, because the push
 * handler here never edits it.
 */
abstract class BaseObjectCache<T> {
    // log tag
    private static final String TAG = "b";
    /**
     * Cached items. The subscription's execute callback fills it, subclasses may change it, and
     * retrieve() reads it to avoid a request.
     */
    protected final List<T> mObjects = new ArrayList<>();
    /**
     * ArraySet holds each listener instance once. An empty set means no subscription should be
     * active.
     */
    private final Set<MXObjectsListener<T>> listeners = new ArraySet<>();
    private final MxBinderSdk sdk;
    /**
     * Sent as the "property" data item and also used to pick the item list out of each response.
     */
    private final String property;
    protected final String mObjectId;
    /**
     * Non-null only while subscribed. It is the request id of the long request and the key the SDK
     * registers its callbacks under.
     */
    private String subscriptionId;

    BaseObjectCache(@NonNull MxBinderSdk sdk, @NonNull String objectId, @NonNull String property) {
        this.sdk = sdk;
        mObjectId = objectId;
        this.property = property;
    }

    private void unregisterSubscription() {
        // The guard makes repeat calls a no-op. Clearing the id lets a later first subscribe()
        // register again.
        if (!TextUtils.isEmpty(subscriptionId)) {
            sdk.unregisterSubscribeListener(subscriptionId);
            subscriptionId = null;
        }
    }

    /**
     * Clears listeners, then the cached data, then the subscription, leaving the cache as if newly
     * built.
     */
    protected void cleanup() {
        listeners.clear();
        mObjects.clear();
        unregisterSubscription();
    }

    /**
     * Both branches return a new list, so callers never hold mObjects itself. With an empty cache,
     * the list is returned once sendRequest returns, and the callback appends to that same list;
     * its items appear only after the response is handled, and none of them are stored in
     * mObjects.
     */
    public final List<T> retrieve() {
        final ArrayList<T> result = new ArrayList<>();
        if (!mObjects.isEmpty()) {
            result.addAll(mObjects);
        } else {
            JsonRequest req = new JsonRequest("RETRIEVE_LIST");
            req.setRequestId(UUID.randomUUID().toString());
            req.setObjectId(mObjectId);
            req.addDataItem("property", property);

            // The hook runs after the standard fields are set, so a subclass can add to them or
            // overwrite them.
            initRequest(req);

            Log.d(TAG, "retrieve, req={}", req);

            sdk.sendRequest(
                    req,
                    new MxBinderSdk.OnResponseListener() {
                        @Override
                        public void onResponse(final JsonResponse resp, final String requestId) {
                            if (resp.isRequestSuccess()) {
                                Collection<JsonResponseData> items = extractData(resp);
                                // A failed request or a missing property list leaves the returned
                                // list empty.
                                if (items == null) {
                                    Log.w(TAG, "retrieve, data is empty! resp={}", resp);
                                    return;
                                }
                                result.addAll(parseRetrieveResponse(items));
                                Log.d(TAG, "retrieve, objects={}", result.toArray());
                            } else {
                                Log.w(
                                        TAG,
                                        "retrieve failed, code={}, msg={}",
                                        resp.getErrorCode(),
                                        resp.getErrorDescription());
                            }
                        }
                    });
        }
        return result;
    }

    public final void subscribe(@NonNull MXObjectsListener<T> listener) {
        // Read before adding, so only the change from zero listeners to one starts the
        // subscription.
        final boolean shouldSubscribe = listeners.isEmpty();
        // add returns false for a listener that is already present; in that case nothing is sent
        // and the count stays the same.
        if (!listeners.add(listener)) {
            Log.i(TAG, "subscribe failed, add listener error!");
            return;
        }
        if (shouldSubscribe) {
            sendSubscribeRequest();
        } else {
            Log.d(TAG, "subscribe successfully, count={}", listeners.size());
        }
    }

    public final void unsubscribe(@NonNull MXObjectsListener<T> listener) {
        // Removing an unknown listener does no harm, and the teardown still runs if the set ends
        // up empty.
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            mObjects.clear();
            unregisterSubscription();
        }
    }

    private void sendSubscribeRequest() {
        // Cleared first because the execute callback only appends, so a re-subscription starts
        // from an empty cache.
        mObjects.clear();
        final JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        subscriptionId = UUID.randomUUID().toString();
        // The listener is registered under the id before sendLongRequest, so every reply for that
        // id finds a registered listener.
        sdk.registerSubscribeListener(
                subscriptionId,
                new MxBinderSdk.OnSubscribeListener() {
                    @Override
                    public void onExecute(final JsonResponse resp, final String reqId) {
                        Log.d(TAG, "subscribe execute, resp={}", resp);

                        if (resp.isRequestSuccess()) {
                            Collection<JsonResponseData> items = extractData(resp);
                            if (items == null) {
                                Log.w(TAG, "subscribe, data is empty! resp={}", resp);
                                return;
                            }
                            mObjects.addAll(parseRetrieveResponse(items));
                            Log.d(TAG, "subscribe execute, objects={}", mObjects.toArray());
                        } else {
                            Log.w(
                                    TAG,
                                    "subscribe execute failed, code={}, msg={}",
                                    resp.getErrorCode(),
                                    resp.getErrorDescription());
                        }
                    }

                    @Override
                    public void onResponse(JsonResponse resp, String reqId) {
                        if (!resp.isRequestSuccess()) {
                            Log.w(
                                    TAG,
                                    "subscribe update failed, code={}, msg={}",
                                    resp.getErrorCode(),
                                    resp.getErrorDescription());
                            return;
                        }
                        JsonResponseData data = resp.getDatas();
                        if (data == null) {
                            Log.w(TAG, "subscribe update, no data content!");
                            return;
                        }
                        // Missing data or a missing property list ends the update without calling
                        // any listener.
                        List<JsonResponseData> content = data.datasWithKey(property);
                        if (content == null) {
                            Log.w(TAG, "subscribe update, no {} content!", property);
                            return;
                        }

                        List<T> created = new ArrayList<>();
                        List<T> updated = new ArrayList<>();
                        List<T> deleted = new ArrayList<>();

                        // The subclass fills the three lists and must apply the change to mObjects
                        // itself.
                        parseSubscribeResponse(content, created, updated, deleted);

                        // A snapshot, so a listener that subscribes or unsubscribes inside its
                        // callback does not change the set being iterated; this round reaches the
                        // listeners present when it began.
                        ArraySet<MXObjectsListener<T>> currentListeners =
                                new ArraySet<>(listeners);
                        // Delivered in a fixed order: deleted, then updated, then created. Each
                        // kind is skipped when its list is empty.
                        if (!deleted.isEmpty()) {
                            for (MXObjectsListener<T> listener : currentListeners) {
                                listener.onDeleted(deleted);
                            }
                            Log.d(TAG, "subscribe update, deleted={}", deleted.toArray());
                        }
                        if (!updated.isEmpty()) {
                            for (MXObjectsListener<T> listener : currentListeners) {
                                listener.onUpdated(updated);
                            }
                            Log.d(TAG, "subscribe update, updated={}", updated.toArray());
                        }
                        if (!created.isEmpty()) {
                            for (MXObjectsListener<T> listener : currentListeners) {
                                listener.onCreated(created);
                            }
                            Log.d(TAG, "subscribe update, created={}", created.toArray());
                        }
                    }
                });

        req.setRequestId(subscriptionId);
        req.setObjectId(mObjectId);
        req.addDataItem("property", property);
        req.setSubscribe(true);

        initRequest(req);

        Log.d(TAG, "subscribe, req={}", req);

        sdk.sendLongRequest(req);
    }

    /**
     * Returns null when the response has no data. Otherwise it returns what datasWithKey gives for
     * property, which callers also check for null.
     */
    private Collection<JsonResponseData> extractData(JsonResponse res) {
        JsonResponseData data = res.getDatas();
        return data == null ? null : data.datasWithKey(property);
    }

    /**
     * No-op by default. It is called on both the retrieve request and the subscribe request.
     */
    protected void initRequest(JsonRequest request) {}

    /**
     * Its result is appended to mObjects in the execute callback, or to retrieve()'s list.
     */
    protected abstract Collection<T> parseRetrieveResponse(
            @NonNull final Collection<JsonResponseData> datas);

    /**
     * The three output lists arrive empty and are dispatched to listeners after this returns.
     */
    protected abstract void parseSubscribeResponse(
            @NonNull final Collection<JsonResponseData> datas,
            @NonNull final Collection<T> created,
            @NonNull final Collection<T> updated,
            @NonNull final Collection<T> deleted);
}

/*
 * Tracks the signed-in user's timeline binders through "RETRIEVE_TIMELINE_V1" and reports later
 * changes to registered callbacks. A subscription starts when the first callback is added and
 * stops when the last one is removed. onExecute fills the held set with the initial list, and
 * onResponse applies ADD, UPDATE and DELETE entries, dispatching deletes, then updates, then
 * creates. fetchBinders returns a copy of the held set, or, when that set is empty, a set filled
 * by a one-off request.
 */
package com.belrazo.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractor.OnUserBinderCallback;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.MxBinderSdk.OnResponseListener;
import com.belrazo.isdk.MxBinderSdk.OnSubscribeListener;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

final class TimelineBinderSource {

    private static final String logTag = "e";

    private final Set<UserBindersInteractor.OnUserBinderCallback> callbacks = new ArraySet<>();
    /**
     * Held only while subscribed: emptied on subscribe, when the last callback leaves, and on
     * release.
     */
    private final Set<UserBinder> binders = new ArraySet<>();

    private final MxBinderSdk sdk;
    /**
     * Id of the active subscription; null means no listener is registered with the sdk.
     */
    private String requestId;

    TimelineBinderSource(MxBinderSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * Clears before requesting so that only the new subscription's data is held. The listener is
     * registered under the request id before the long request is sent, so the subscription's
     * responses find it.
     */
    private void subscribe() {
        binders.clear();

        final JsonRequest request = new JsonRequest("RETRIEVE_TIMELINE_V1");
        requestId = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(requestId, new OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String s) {
                Log.d(logTag, "subscribe execute, resp={}", response);
                if (response.isRequestSuccess()) {
                    binders.addAll(parseBinders(response.getDatas()));
                    Log.d(logTag, "subscribe execute, binders={}", binders.toArray());
                } else {
                    Log.w(logTag, "subscribe execute failed, code={}, msg={}", response.getErrorCode(), response.getErrorDescription());
                }
            }

            @Override
            public void onResponse(JsonResponse response, String s) {
                if (!response.isRequestSuccess()) {
                    Log.w(logTag, "subscribe update failed, code={}, msg={}", response.getErrorCode(), response.getErrorDescription());
                } else {
                    final JsonResponseData datas = response.getDatas();
                    if (datas == null) {
                        Log.w(logTag, "subscribe update, no response content!");
                        return;
                    }

                    final List<JsonResponseData> boards = datas.datasWithKey("boards");
                    if (boards == null) {
                        Log.w(logTag, "subscribe update, no binders data!");
                        return;
                    }

                    final List<UserBinder> creates = new ArrayList<>();
                    final List<UserBinder> updates = new ArrayList<>();
                    final List<UserBinder> deletes = new ArrayList<>();
                    for (JsonResponseData data : boards) {
                        final String id = data.stringValueWithKey("id");
                        // Builds the binder the same way as parseBinders, so equality lookups
                        // match entries from the initial list.
                        final UserBinder binder = new UserBinder(sdk.getUserId(), id);
                        binder.setBinderId(data.stringValueWithKey("real_board_id"));
                        binder.setInnerBinderId(data.stringValueWithKey("board_id"));
                        // Meet binders are skipped before classification: they are neither cached
                        // nor reported.
                        if (binder.isMeet()) continue;
                        final boolean isCached = binders.contains(binder);
                        final String operation = data.stringValueWithKey("operation");
                        // ADD and UPDATE are handled alike: the outcome depends only on whether
                        // the binder is already held. DELETE of a binder not held, and any other
                        // operation, are ignored.
                        if ("ADD".equals(operation) || "UPDATE".equals(operation)) {
                            if (isCached) {
                                updates.add(binder);
                            } else {
                                binders.add(binder);
                                creates.add(binder);
                            }
                        } else if ("DELETE".equals(operation)) {
                            if (isCached) {
                                binders.remove(binder);
                                deletes.add(binder);
                            }
                        }
                    }

                    if (!deletes.isEmpty()) {
                        for (OnUserBinderCallback callback : callbacks) {
                            callback.onUserBindersDeleted(deletes);
                        }
                        Log.d(logTag, "subscribe update, deleted={}", deletes.toArray());
                    }

                    if (!updates.isEmpty()) {
                        for (OnUserBinderCallback callback : callbacks) {
                            callback.onUserBindersUpdated(updates);
                        }
                        Log.d(logTag, "subscribe update, updated={}", updates.toArray());
                    }

                    if (!creates.isEmpty()) {
                        for (OnUserBinderCallback callback : callbacks) {
                            callback.onUserBindersCreated(creates);
                        }
                        Log.d(logTag, "subscribe update, created={}", creates.toArray());
                    }
                }
            }
        });
        request.setRequestId(requestId);
        request.setObjectId(sdk.getUserId());
        request.setSubscribe(true);
        request.addFilter("except_meet");
        Log.d(logTag, "subscribe, req={}", request);
        sdk.sendLongRequest(request);
    }

    /**
     * Safe to call repeatedly: once requestId is null, further calls do nothing.
     */
    private void unsubscribe() {
        if (!TextUtils.isEmpty(requestId)) {
            sdk.unregisterSubscribeListener(requestId);
            requestId = null;
        }
    }

    /**
     * Removing the last callback drops the held binders and the subscription, so the next
     * addCallback subscribes from scratch.
     */
    void removeCallback(@NonNull OnUserBinderCallback callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty()) {
            binders.clear();
            unsubscribe();
        }
    }

    /**
     * hasListener is read before adding, so only the add that turns an empty set non-empty
     * subscribes. Adding a callback that is already present only logs.
     */
    void addCallback(@NonNull OnUserBinderCallback callback) {
        final boolean hasListener = !callbacks.isEmpty();

        if (!callbacks.add(callback)) {
            Log.i(logTag, "subscribe failed, add listener error!");
        } else if (hasListener) {
            Log.d(logTag, "subscribe successfully, count={}", callbacks.size());
        } else {
            subscribe();
        }
    }

    /**
     * The returned set is always a new one. When nothing is held, the response handler fills that
     * same set, so its contents arrive whenever the response does, possibly after this method has
     * returned.
     */
    Collection<UserBinder> fetchBinders() {
        final ArraySet<UserBinder> binders = new ArraySet<>();

        if (!this.binders.isEmpty()) {
            binders.addAll(this.binders);
        } else {
            final JsonRequest request = new JsonRequest("RETRIEVE_TIMELINE_V1");
            request.setRequestId(UUID.randomUUID().toString());
            request.setObjectId(sdk.getUserId());
            request.addFilter("except_meet");
            Log.d(logTag, "retrieve, req={}", request);

            sdk.sendRequest(request, new OnResponseListener() {
                @Override
                public void onResponse(JsonResponse response, String s) {
                    if (response.isRequestSuccess()) {
                        binders.addAll(parseBinders(response.getDatas()));
                        Log.d(logTag, "retrieve, binders={}", TimelineBinderSource.this.binders.toArray());
                    } else {
                        Log.w(logTag, "retrieve failed, code={}, msg={}", response.getErrorCode(), response.getErrorDescription());
                    }
                }
            });
        }

        return binders;
    }

    void release() {
        callbacks.clear();
        binders.clear();
        unsubscribe();
    }

    /**
     * A null response or a missing "boards" list gives an empty set. Each entry becomes a binder
     * for the current user, with real_board_id as binder id and board_id as inner id. Equal
     * binders collapse in the set.
     */
    private Collection<UserBinder> parseBinders(JsonResponseData response) {
        final Collection<UserBinder> binders = new ArraySet<>();

        if (response != null) {
            final List<JsonResponseData> boards = response.datasWithKey("boards");
            if (boards != null) {
                for (JsonResponseData data : boards) {
                    final String id = data.stringValueWithKey("id");
                    final String boardId = data.stringValueWithKey("board_id");
                    final String realBoardId = data.stringValueWithKey("real_board_id");
                    final UserBinder binder = new UserBinder(sdk.getUserId(), id);
                    binder.setBinderId(realBoardId);
                    binder.setInnerBinderId(boardId);
                    binders.add(binder);
                }
            }
        }

        return binders;
    }
}

/*
 * Keeps a group's routing channels in sync with the binder SDK, either by one RETRIEVE_LIST
 * request for the routing_channels property or by a long-lived subscription. Callers call init
 * with the group object ID and an OnACDChannelCallback, then retrieveChannels or subscribe, and
 * call cleanup to drop the subscription, the callback and the cache. Full lists go to the Callback
 * passed per call, while ADD, UPDATE and DELETE changes go to the callback given to init. Both
 * paths share channelCache, which holds one ACDChannel per channel ID, so every list hands out the
 * same objects.
 */
package com.belrazo.binder.model.interactor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.ACDChannel;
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

public class ACDChannelListInteractorImpl implements ACDChannelListInteractor {

    private static final String logTag = ACDChannelListInteractorImpl.class.getSimpleName();
    private String objectId;
    private OnACDChannelCallback callback;
    private String subscribeId;
    /**
     * Maps each channel ID to its single ACDChannel instance. Both response handlers fill it,
     * DELETE changes remove entries, and cleanup empties it.
     */
    private Map<String, ACDChannel> channelCache = new HashMap<>();

    private MxBinderSdk binderSdk;

    public ACDChannelListInteractorImpl() {
        binderSdk = SdkFactory.getBinderSdk();
    }

    /**
     * With callback null, a later handleChannelsUpdate still changes the cache but notifies no
     * one.
     */
    @Override
    public void cleanup() {
        unsubscribe();
        callback = null;
        channelCache.clear();
    }

    /**
     * Only stores the arguments and sends nothing. Calling it again replaces the group ID but
     * keeps channelCache and any active subscription.
     */
    @Override
    public void init(String objectId, OnACDChannelCallback callback) {
        this.objectId = objectId;
        this.callback = callback;
    }

    @Override
    public void retrieveChannels(@NonNull final Callback<List<ACDChannel>> callback) {
        // A null or empty objectId, as when init was never called, fails at once with code 400 and
        // sends no request.
        if (TextUtils.isEmpty(objectId)) {
            if (callback != null) {
                callback.onError(400, "invalid group object");
            }

            return;
        }

        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(objectId);
        request.addDataItem("property", "routing_channels");

        Log.i(logTag, "retrieveChannels(), req={}", request);
        // The reply goes through handleChannelsResponse, which also fills channelCache, so a
        // one-shot retrieve and a subscription hand out the same cached channel objects.
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(final JsonResponse response, String requestId) {
                handleChannelsResponse(response, callback);
            }
        });
    }

    @Override
    public void subscribe(@NonNull final Callback<List<ACDChannel>> callback) {
        Log.i(logTag, "subscribe");
        if (TextUtils.isEmpty(objectId)) {
            if (callback != null) {
                callback.onError(400, "invalid group object");
            }

            return;
        }

        // Drops any earlier subscription, so each instance holds at most one registered listener
        // and a second subscribe replaces the first.
        unsubscribe();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        subscribeId = UUID.randomUUID().toString();
        // The listener is registered under subscribeId before sendLongRequest, and the request
        // carries the same ID as its request ID, so a listener is in place before any result of
        // the long request can arrive.
        binderSdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(final JsonResponse response, String requestId) {
                handleChannelsResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleChannelsUpdate(response);
            }
        });

        request.setRequestId(subscribeId);
        request.setObjectId(objectId);
        request.addDataItem("property", "routing_channels");
        // Marked as a subscription and sent with sendLongRequest, so results come through the
        // registered listener and not through a response listener.
        request.setSubscribe(true);

        Log.i(logTag, "subscribe(), req={}", request);
        binderSdk.sendLongRequest(request);
    }

    /**
     * Does nothing when no subscription is active. Otherwise it unregisters the listener and
     * clears subscribeId, so a repeat call is a no-op.
     */
    private void unsubscribe() {
        if (!StringUtils.isEmpty(subscribeId)) {
            binderSdk.unregisterSubscribeListener(subscribeId);
            subscribeId = null;
        }
    }

    /**
     * Builds the full list in the order of the response, reusing cached instances and creating and
     * caching one for each unseen ID. A null response is only logged and the callback is not
     * called. A success with no routing_channels data completes with an empty list, and any other
     * code type reports the response's error code and description. Example: with a cached and a
     * response of [a, b], the result is [cached a, new b] and b is cached.
     */
    private void handleChannelsResponse(JsonResponse response, final Callback<List<ACDChannel>> callback) {
        if (response == null) {
            Log.w(logTag, "no response");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<ACDChannel> inserts = new ArrayList<>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> channels = datas.datasWithKey("routing_channels");
                if (channels != null && !channels.isEmpty()) {
                    for (JsonResponseData o : channels) {
                        String channelId = o.stringValueWithKey("id");
                        ACDChannel old = channelCache.get(channelId);
                        if (old == null) {
                            old = new ACDChannel();
                            // A channel created here takes the current organization ID from
                            // MyProfileInteractorImpl as its object ID.
                            old.setObjectId(MyProfileInteractorImpl.getInstance().getOrgId());
                            old.setId(channelId);
                            channelCache.put(channelId, old);
                        }
                        inserts.add(old);
                    }
                }
            }

            if (callback != null) {
                callback.onCompleted(inserts);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    // Sorts subscription updates into created, updated and deleted channels and notifies the callback.
    private void handleChannelsUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "no response");
            return;
        }

        // A non-success update is dropped without telling anyone.
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            // Each list stays null until its first entry, so only the kinds of change that
            // occurred are reported.
            List<ACDChannel> deletes = null;
            List<ACDChannel> updates = null;
            List<ACDChannel> inserts = null;
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> channels = datas.datasWithKey("routing_channels");
                if (channels != null && !channels.isEmpty()) {
                    for (JsonResponseData o : channels) {
                        String channelId = o.stringValueWithKey("id");
                        String operation = o.stringValueWithKey("operation");
                        ACDChannel channel = null;
                        // ADD reuses a cached instance when the ID is known, so a repeated ADD
                        // reports the same object and adds no second cache entry.
                        if ("ADD".equals(operation)) {
                            channel = channelCache.get(channelId);
                            if (channel == null) {
                                channel = new ACDChannel();
                                channel.setObjectId(objectId);
                                channel.setId(channelId);
                                channelCache.put(channelId, channel);
                            }
                            if (inserts == null) {
                                inserts = new ArrayList<>();
                            }
                            inserts.add(channel);
                        } else if ("UPDATE".equals(operation)) {
                            channel = channelCache.get(channelId);
                            if (channel != null) {
                                if (updates == null) {
                                    updates = new ArrayList<>();
                                }
                                updates.add(channel);
                            }
                        } else if ("DELETE".equals(operation)) {
                            // DELETE removes the cache entry and reports the removed instance.
                            // Deleting an unknown ID reports nothing, and any other operation
                            // value is ignored.
                            channel = channelCache.remove(channelId);
                            if (channel != null) {
                                if (deletes == null) {
                                    deletes = new ArrayList<>();
                                }
                                deletes.add(channel);
                            }
                        }
                    }
                }
            }

            // Each message gives at most one call per kind, in the order created, updated,
            // deleted. Example: [ADD x, DELETE y (cached), UPDATE z (not cached)] gives
            // onACDChannelCreated([x]) and then onACDChannelDeleted([y]).
            if (callback != null) {
                if (inserts != null && !inserts.isEmpty()) {
                    callback.onACDChannelCreated(inserts);
                }
                if (updates != null && !updates.isEmpty()) {
                    callback.onACDChannelUpdated(updates);
                }

                if (deletes != null && !deletes.isEmpty()) {
                    callback.onACDChannelDeleted(deletes);
                }
            }
        }
    }
}

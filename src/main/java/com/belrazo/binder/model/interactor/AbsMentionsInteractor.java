/*
 * Base for mention interactors. It sends RETRIEVE_LIST requests for the mentionmes property of the
 * entity passed to init, either once or as a subscription, and leaves parsing of replies to
 * subclasses through handleMentionsResponse and handleMentionsUpdate. It also removes a single
 * mention with a USER_REMOVE_MENTIONME request. Subclasses work with the protected mFeeds and
 * mInnerBinderMap maps, which cleanup empties before it drops the subscription.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class AbsMentionsInteractor implements MentionsInteractor {

    private static final String logTag = AbsMentionsInteractor.class.getSimpleName();
    protected MentionsInteractor.OnMentionFeedCallback mOnMentionMeFeedCallback;
    protected MxBinderSdk mBinderSdk;
    protected EntityBase mEntity;
    protected Map<String, BinderFeed> mFeeds;
    /**
     * Created here and used by subclasses. This class itself only clears them in cleanup.
     */
    protected Map<String, String> mInnerBinderMap;
    private String subscribeId;

    public AbsMentionsInteractor() {

        mBinderSdk = SdkFactory.getBinderSdk();

        mFeeds = new HashMap<>();
        mInnerBinderMap = new HashMap<>();
    }

    /**
     * Does nothing unless a subscription is active. Clearing subscribeId makes a repeat call a
     * no-op.
     */
    private void unsubscribe() {
        if (!StringUtils.isEmpty(subscribeId)) {
            mBinderSdk.unregisterSubscribeListener(subscribeId);
            subscribeId = null;
        }
    }

    @Override
    public void cleanup() {

        if (mFeeds != null) {

            mFeeds.clear();
        }

        if (mInnerBinderMap != null) {

            mInnerBinderMap.clear();
        }

        unsubscribe();
    }

    /**
     * Only stores references, which later requests read. retrieveMentionFeeds and subscribe return
     * without a callback if it was never called.
     */
    @Override
    public <T extends EntityBase> void init(T mEntity, OnMentionFeedCallback mOnMentionFeedCallback) {
        this.mEntity = mEntity;
        this.mOnMentionMeFeedCallback = mOnMentionFeedCallback;
    }

    /**
     * A null feed throws at once. The request is addressed to mEntity's object ID, so init must
     * have set an entity, and the feed's object ID is sent as mention_board_id.
     */
    @Override
    public void removeMention(BinderFeed feed, final Callback<Void> callback) {

        if (feed == null) {

            throw new IllegalArgumentException("<feed> must not be null!");
        }

        JsonRequest request = new JsonRequest("USER_REMOVE_MENTIONME");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(mEntity.getObjectId());
        request.addDataItem("mention_board_id", feed.getObjectId());

        Log.i(logTag, "removeMention(), req={}", request);
        mBinderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {

                // Success completes with null because there is no result value. A null callback
                // simply drops the outcome either way.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {

                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {

                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void retrieveMentionFeeds(@NonNull final Callback<List<BinderFeed>> callback) {

        // Without an entity no request is sent and the callback is never called.
        if (mEntity == null) {

            Log.w(logTag, "retrieveMentionFeeds(), no entity!");
            return;
        }

        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(mEntity.getObjectId());
        request.addDataItem("property", "mentionmes");

        Log.i(logTag, "retrieveMentionFeeds(), req={}", request);
        mBinderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(final JsonResponse response, String requestId) {
                handleMentionsResponse(response, callback);
            }
        });
    }

    @Override
    public void subscribe(@NonNull final Callback<List<BinderFeed>> callback) {
        // Same as subscribe(callback, true).
        subscribe(callback, true);
    }

    @Override
    public void subscribe(@NonNull final Callback<List<BinderFeed>> callback, boolean isAll) {
        if (mEntity == null) {

            Log.w(logTag, "subscribe(), no entity!");
            return;
        }

        // Replaces any earlier subscription. The listener is registered under subscribeId before
        // the long request is sent, so it can receive the first result.
        unsubscribe();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        subscribeId = UUID.randomUUID().toString();
        mBinderSdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(final JsonResponse response, String requestId) {
                handleMentionsResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleMentionsUpdate(response);
            }
        });

        request.setRequestId(subscribeId);
        request.setObjectId(mEntity.getObjectId());
        request.setSubscribe(true);
        request.addDataItem("property", "mentionmes");
        request.addOptionItem("is_initall_mentiones", isAll);

        Log.i(logTag, "retrieveMentionFeeds(), req={}", request);
        mBinderSdk.sendLongRequest(request);
    }

    @Override
    public void removeAllMentions(@NonNull Callback<Void> callback) {

    }

    /**
     * Parses a full mentions list for callback. It is used by the one-shot retrieve and for a
     * subscription's first result.
     */
    protected abstract void handleMentionsResponse(JsonResponse response, final Callback<List<BinderFeed>> callback);

    /**
     * Receives each later change notification of the subscription, without a per-call callback.
     */
    protected abstract void handleMentionsUpdate(JsonResponse response);

}

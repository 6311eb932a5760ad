/*
 * Base for favorites interactors. It sends RETRIEVE_LIST requests for the favorites property of
 * the entity passed to init, either once or as a subscription, and leaves parsing of replies to
 * subclasses through handleFavoritesResponse and handleFavoritesUpdate. Subclasses work with the
 * protected mFeeds and mInnerBinderMap maps, which cleanup empties before it drops the
 * subscription. Unfavoriting goes through a new BinderFeedsInteractorImpl.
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

public abstract class AbsFavoritesInteractor implements FavoritesInteractor {

    private static final String logTag = AbsFavoritesInteractor.class.getSimpleName();
    protected FavoritesInteractor.OnFavoriteFeedCallback mOnFavoriteFeedCallback;
    protected MxBinderSdk mBinderSdk;
    protected EntityBase mEntity;
    /**
     * Created here and used by subclasses. This class itself only clears them in cleanup.
     */
    protected Map<String, BinderFeed> mFeeds;
    protected Map<String, String> mInnerBinderMap;
    private String subscribeId;

    public AbsFavoritesInteractor() {
        mBinderSdk = SdkFactory.getBinderSdk();

        mFeeds = new HashMap<>();
        mInnerBinderMap = new HashMap<>();
    }

    /**
     * Does nothing unless a subscription is active. Clearing subscribeId makes a repeat call a
     * no-op.
     */
    private void unsubscribe() {
        if(!StringUtils.isEmpty(subscribeId)) {

            mBinderSdk.unregisterSubscribeListener(subscribeId);
            subscribeId = null;
        }
    }

    @Override
    public void cleanup() {
        if(mFeeds != null) {

            mFeeds.clear();
        }

        if(mInnerBinderMap != null) {

            mInnerBinderMap.clear();
        }

        unsubscribe();
    }

    /**
     * Only stores references. It must come before retrieveFavoriteFeeds or subscribe, which
     * otherwise log a warning and return.
     */
    @Override
    public <T extends EntityBase> void init(T mEntity, OnFavoriteFeedCallback mOnFavoriteFeedCallback) {
        this.mEntity = mEntity;
        this.mOnFavoriteFeedCallback = mOnFavoriteFeedCallback;
    }

    @Override
    public void retrieveFavoriteFeeds(@NonNull final Callback<List<BinderFeed>> callback) {

        // Without an entity no request is sent and the callback is never called, so the caller
        // gets no answer at all.
        if(mEntity == null) {

            Log.w(logTag, "retrieveFavoriteFeeds(), no entity!");
            return;
        }

        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(mEntity.getObjectId());
        request.addDataItem("property", "favorites");

        Log.i(logTag, "retrieveFavoriteFeeds(), req={}", request);
        mBinderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(final JsonResponse response, String requestId) {

                handleFavoritesResponse(response, callback);
            }
        });
    }

    @Override
    public void subscribe(@NonNull final Callback<List<BinderFeed>> callback) {
        if (mEntity == null) {
            Log.w(logTag, "subscribe(), no entity!");
            return;
        }

        // Replaces any earlier subscription. The listener is registered under subscribeId before
        // the long request is sent. onExecute then carries the full list for callback, and
        // onResponse carries later changes.
        unsubscribe();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        subscribeId = UUID.randomUUID().toString();
        mBinderSdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(final JsonResponse response, String requestId) {
                handleFavoritesResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleFavoritesUpdate(response);
            }
        });

        request.setRequestId(subscribeId);
        request.setObjectId(mEntity.getObjectId());
        request.setSubscribe(true);
        request.addDataItem("property", "favorites");

        Log.i(logTag, "retrieveMentionFeeds(), req={}", request);
        mBinderSdk.sendLongRequest(request);
    }

    @Override
    public void unfavoriteFeed(BinderFeed feed, Callback<Void> callback) {
        Log.i(logTag, "unfavoriteFeed()");
        // Each call creates a new BinderFeedsInteractorImpl and clears the feed's favorite flag
        // through it. The caller's callback receives the outcome directly.
        BinderFeedsInteractor feedsInteractor = new BinderFeedsInteractorImpl();
        feedsInteractor.setFavorite(feed, false, callback);
    }

    @Override
    public void removeAllFavorites(@NonNull Callback<Void> callback) {

    }

    /**
     * Parses a full favorites list for callback. It is used both by the one-shot retrieve and for
     * a subscription's first result.
     */
    protected abstract void handleFavoritesResponse(JsonResponse response, final Callback<List<BinderFeed>> callback);

    /**
     * Receives each later change notification of the subscription. No per-call callback is passed
     * in.
     */
    protected abstract void handleFavoritesUpdate(JsonResponse response);
}

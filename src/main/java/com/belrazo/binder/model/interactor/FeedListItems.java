/*
 * Turns list replies and pushed updates for one list key into BinderFeed objects. It uses feed and
 * binder-id maps that the caller owns and passes in, so several instances can share one cache.
 * handleResponse reports a full list to a callback. handleUpdate sorts a push into the public
 * created, updated and deleted lists and returns this so the caller can read them.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The feeds of a user's favorites or mentions list. Each entry names its feed by "id" and the binder
 * it is in by "board_id"; the feed's object is that binder, kept in the inner binder map.
 */
class FeedListItems {
    /**
     * These lists are never cleared, so the results of several handleUpdate calls on one instance
     * add up; a fresh instance gives lists for a single push.
     */
    final List<BinderFeed> created = new ArrayList<>();
    final List<BinderFeed> updated = new ArrayList<>();
    final List<BinderFeed> deleted = new ArrayList<>();

    private final String key;
    private final Map<String, BinderFeed> feeds;
    private final Map<String, String> innerBinderMap;

    FeedListItems(String key, Map<String, BinderFeed> feeds, Map<String, String> innerBinderMap) {
        this.key = key;
        this.feeds = feeds;
        this.innerBinderMap = innerBinderMap;
    }

    /** The feeds of a list response; an error goes to the callback. */
    void handleResponse(JsonResponse response, Interactor.Callback<List<BinderFeed>> callback) {
        // A null response returns without calling the callback at all.
        if (response == null) {
            return;
        }
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderFeed> result = new ArrayList<>();
            for (JsonResponseData item : items(response)) {
                result.add(getFeed(item));
            }
            if (callback != null) callback.onCompleted(result);
        } else if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorDescription());
        }
    }

    /** Sorts a pushed update into created, updated and deleted feeds. */
    FeedListItems handleUpdate(JsonResponse response) {
        if (response == null || response.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
            return this;
        }
        for (JsonResponseData item : items(response)) {
            String id = item.stringValueWithKey("id");
            String operation = item.stringValueWithKey("operation");
            if ("ADD".equals(operation)) {
                created.add(getFeed(item));
            } else if ("UPDATE".equals(operation) && feeds.containsKey(id)) {
                updated.add(feeds.get(id));
            } else if ("DELETE".equals(operation) && feeds.containsKey(id)) {
                // Both shared maps lose the id, so a later ADD rebuilds the feed with the board_id
                // from that push.
                innerBinderMap.remove(id);
                deleted.add(feeds.remove(id));
            }
        }
        return this;
    }

    private List<JsonResponseData> items(JsonResponse response) {
        JsonResponseData data = response.getDatas();
        List<JsonResponseData> items = data == null ? null : data.datasWithKey(key);
        return items == null ? new ArrayList<JsonResponseData>() : items;
    }

    /**
     * The first sight of an id records its board_id in innerBinderMap and makes that binder the
     * feed's object id; later sightings reuse the cached feed unchanged.
     */
    private BinderFeed getFeed(JsonResponseData item) {
        String id = item.stringValueWithKey("id");
        BinderFeed feed = feeds.get(id);
        if (feed == null) {
            String binderId = item.stringValueWithKey("board_id");
            innerBinderMap.put(id, binderId);
            feed = new BinderFeed();
            feed.setObjectId(binderId);
            feed.setId(id);
            feeds.put(id, feed);
        }
        return feed;
    }
}

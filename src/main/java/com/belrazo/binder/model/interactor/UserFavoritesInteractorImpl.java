package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's favorite feeds across binders. Each entry names its feed by "id" and the binder
 * it is in by "board_id"; the feed's object is that binder, kept in mInnerBinderMap.
 */
public class UserFavoritesInteractorImpl extends AbsFavoritesInteractor {

    @Override
    protected void handleFavoritesResponse(JsonResponse response, Callback<List<BinderFeed>> callback) {
        if (response == null) {
            return;
        }
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderFeed> feeds = new ArrayList<>();
            for (JsonResponseData favorite : items(response)) {
                feeds.add(getFeed(favorite));
            }
            if (callback != null) callback.onCompleted(feeds);
        } else if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorDescription());
        }
    }

    @Override
    protected void handleFavoritesUpdate(JsonResponse response) {
        if (response == null || response.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
            return;
        }
        List<BinderFeed> created = new ArrayList<>();
        List<BinderFeed> updated = new ArrayList<>();
        List<BinderFeed> deleted = new ArrayList<>();
        for (JsonResponseData favorite : items(response)) {
            String id = favorite.stringValueWithKey("id");
            String operation = favorite.stringValueWithKey("operation");
            if ("ADD".equals(operation)) {
                created.add(getFeed(favorite));
            } else if ("UPDATE".equals(operation) && mFeeds.containsKey(id)) {
                updated.add(mFeeds.get(id));
            } else if ("DELETE".equals(operation) && mFeeds.containsKey(id)) {
                mInnerBinderMap.remove(id);
                deleted.add(mFeeds.remove(id));
            }
        }
        if (mOnFavoriteFeedCallback != null) {
            if (!created.isEmpty()) mOnFavoriteFeedCallback.onFavoriteFeedsCreated(created);
            if (!updated.isEmpty()) mOnFavoriteFeedCallback.onFavoriteFeedsUpdated(updated);
            if (!deleted.isEmpty()) mOnFavoriteFeedCallback.onFavoriteFeedsDeleted(deleted);
        }
    }

    private static List<JsonResponseData> items(JsonResponse response) {
        JsonResponseData data = response.getDatas();
        List<JsonResponseData> items = data == null ? null : data.datasWithKey("favorites");
        return items == null ? new ArrayList<JsonResponseData>() : items;
    }

    private BinderFeed getFeed(JsonResponseData favorite) {
        String id = favorite.stringValueWithKey("id");
        BinderFeed feed = mFeeds.get(id);
        if (feed == null) {
            String binderId = favorite.stringValueWithKey("board_id");
            mInnerBinderMap.put(id, binderId);
            feed = new BinderFeed();
            feed.setObjectId(binderId);
            feed.setId(id);
            mFeeds.put(id, feed);
        }
        return feed;
    }
}

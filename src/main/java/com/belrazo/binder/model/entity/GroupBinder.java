/*
 * Wraps a group binder entry whose values are read from properties on each call. downloadCover
 * requests cover_path through getPropertyValueAsync and a DownloadAdapter, and a flag keeps a
 * second download from starting until the response reports the request done. getLastFeed reads the
 * last_feed id of the inner board through the SDK and reuses the cached BinderFeed while that id
 * stays the same.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.binder.model.DownloadAdapter;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonResponse;

import org.apache.commons.lang3.StringUtils;

import java.util.UUID;

public class GroupBinder extends EntityBase {
    private BinderFeed lastFeed;
    private boolean coverDownloading = false;

    public GroupBinder(final MxBinderSdk sdk, String objectId, String itemId) {
        super(sdk, objectId, itemId);
    }

    private String getInnerBinderId() {
        return super.getProperty("inner_board_id");
    }

    public void downloadCover(final OnDownloadListener listener) {
        // A call while a download is running returns without notifying its listener.
        if (coverDownloading) {
            return;
        }

        coverDownloading = true;
        String coverPath = "cover_path";
        String requestId = UUID.randomUUID().toString();
        super.getPropertyValueAsync(coverPath, requestId, new DownloadAdapter(coverPath, listener) {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                // The adapter handles the response first; the flag is cleared only once the
                // request is done, so earlier responses keep the guard in place.
                super.onResponse(resp, requestId);
                if (resp.isRequestDone()) {
                    coverDownloading = false;
                }
            }
        });
    }


    public String getBinderId() {
        return super.getProperty("board_id");
    }

    public String getCoverPath() {
        return super.getProperty("cover_path");
    }

    public long getCreatedTime() {
        return super.getPropertyLongValue("created_time");
    }

    public long getIntegrationSequence() {
        return super.getPropertyLongValue("group_board_sequence");
    }

    public BinderFeed getLastFeed() {
        String binder_id = getInnerBinderId();
        String feedId = mBinderSdk.getPropertyStringValue(binder_id, "", "last_feed");
        if (!StringUtils.isEmpty(feedId)) {
            // A new BinderFeed is built only when the id changes, so callers keep the same
            // instance for the same feed; no id clears the cache and returns null.
            if (lastFeed == null || !StringUtils.equals(lastFeed.getId(), feedId)) {
                lastFeed = new BinderFeed();
                lastFeed.setId(feedId);
                lastFeed.setObjectId(binder_id);
            }
        } else {
            lastFeed = null;
        }
        return lastFeed;
    }

    public long getLastUpdatedTime() {
        return super.getPropertyLongValue("last_feed_timestamp");
    }

    public String getName() {
        return super.getProperty("name");
    }

    public long getUpdatedTime() {
        return super.getPropertyLongValue("updated_time");
    }

    public boolean hasCover() {
        return super.getPropertyBoolValue("has_cover");
    }

    public boolean hasIntegration() {
        // A zero group_board_sequence means no integration.
        return getIntegrationSequence() != 0;
    }

    public boolean isFreeSubscription() {
        // Free subscription is the inverse of the is_force_subscirbe flag, so a missing flag reads
        // as free.
        return !super.getPropertyBoolValue("is_force_subscirbe");
    }

    public boolean isSubscribed() {
        return super.getPropertyBoolValue("has_subscribe");
    }

    @Override
    public String toString() {
        return GroupBinder.class.getSimpleName() + "{" +
                "name='" + getName() + '\'' +
                ",binderId='" + getBinderId() + '\'' +
                ",objectId='" + getId() + '\'' +
                '}';
    }
}

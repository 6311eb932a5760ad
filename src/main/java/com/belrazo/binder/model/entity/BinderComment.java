/*
 * Models a binder comment whose values are mostly read by key from the EntityBase property store.
 * An offline flag redirects five values (created and updated time, media duration, media path and
 * hasMedia) to local fields, and only then may their setters write them. Commenter and page
 * objects are cached and rebuilt whenever the referenced ID property changes. downloadMediaPath
 * allows one pending media download at a time, using a request token that the response handler
 * clears.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.binder.model.DownloadAdapter;
import com.belrazo.isdk.protocol.JsonResponse;

import org.apache.commons.lang3.StringUtils;

import java.util.UUID;

public class BinderComment extends EntityBase {
    private boolean hasMedia;
    private long mediaDuration;
    private String mediaPath;
    private String pendingMediaPath;
    private BinderMember commenter;
    private BinderPage page;
    private long createdTime;
    private long updatedTime;
    /**
     * When true, the five offline-aware getters return these local fields; when false, they
     * overwrite the fields from properties on every read, and the matching setters throw.
     */
    private boolean offline;

    public BinderComment() {
        this(false);
    }

    public BinderComment(boolean offline) {
        this.offline = offline;
    }

    public void downloadMediaPath(OnDownloadListener listener) {

        // only one download request at a time
        if (StringUtils.isEmpty(pendingMediaPath)) {
            // The random UUID is both the request ID for the async fetch and the busy marker; a
            // call made while it is non-empty returns at once, and that call's listener is never
            // notified.
            pendingMediaPath = UUID.randomUUID().toString();
        } else {
            return;
        }

        super.getPropertyValueAsync("media_path", pendingMediaPath, new DownloadAdapter("media_path", listener) {
            @Override
            public void onResponse(JsonResponse jsonResp, String reqId) {
                // The adapter's own handling runs first; only a response reporting the request
                // done clears the token, so later calls stay ignored until that happens.
                super.onResponse(jsonResp, reqId);
                if (jsonResp.isRequestDone()) {
                    BinderComment.this.pendingMediaPath = null;
                }
            }
        });
    }

    public String getBinderId() {
        return super.getProperty("binder_id");
    }

    /**
     * Get the object for the commenter
     *
     * @return the commenter object
     */
    public BinderMember getCommenter() {

        String commenterId = super.getProperty("actor");

        if (StringUtils.isNotEmpty(commenterId)) {
            // The cached member is reused only while its ID still matches the current "actor"
            // property; otherwise a new one is bound to this comment's object ID.
            if ((commenter == null) || !StringUtils.equals(commenter.getId(), commenterId)) {
                commenter = new BinderMember();
                commenter.setId(commenterId);
                commenter.setObjectId(mObjectId);
            }
        } else {
            // With no actor, each call returns a fresh empty BinderMember rather than null.
            commenter = new BinderMember();
        }

        return commenter;
    }

    public long getCreatedTime() {
        if (!offline) {
            createdTime = super.getPropertyLongValue("created_time");
        }
        return createdTime;
    }

    public long getMediaDuration() {

        if (!offline) {
            mediaDuration = super.getPropertyLongValue("media_duration");
        }

        // rounded up to whole seconds
        mediaDuration = (long) (Math.ceil(mediaDuration / 1000D) * 1000D);
        // Example: 1500 gives ceil(1.5) * 1000 = 2000, while 3000 and 0 are unchanged. The rounded
        // value overwrites the field, so an offline value set by setMediaDuration is rounded on
        // its first read.
        return mediaDuration;
    }

    public String getMediaPath() {

        if (!offline) {
            // Online, every read replaces any value previously stored by setResourcePath.
            mediaPath = super.getProperty("media_path");
        }

        return mediaPath;
    }

    public long getMediaSize() {
        return super.getPropertyLongValue("media_size");
    }

    public String getMediaUrl() {
        return super.getProperty("media_url");
    }

    public BinderPage getPage() {

        String pageId = super.getProperty("page");

        if (StringUtils.isNotEmpty(pageId)) {
            if ((page == null) || !StringUtils.equals(page.getId(), pageId)) {
                page = new BinderPage();
                page.setId(pageId);
                page.setObjectId(mObjectId);
            }
        } else {
            // As with the commenter, an empty page ID yields a new blank BinderPage on each call,
            // never null.
            page = new BinderPage();
        }

        return page;
    }

    public String getRichText() {
        return super.getProperty("rich_text");
    }

    public int getRichTextFormat() {
        return super.getPropertyIntValue("rich_text_format");
    }

    public String getText() {
        return super.getProperty("text");
    }

    public long getUpdatedTime() {

        if (!offline) {
            updatedTime = super.getPropertyLongValue("updated_time");
        }

        return updatedTime;
    }

    public boolean hasMedia() {
        if (!offline) {
            hasMedia = super.getPropertyBoolValue("has_media");
        }

        return hasMedia;
    }

    public boolean hasRichText() {
        return super.getPropertyBoolValue("has_rich_text");
    }

    public boolean isDeleted() {
        return super.getPropertyBoolValue("is_deleted");
    }

    public boolean isModified() {
        return super.getPropertyBoolValue("is_modified");
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isServerComment() {
        return super.getPropertyBoolValue("is_server_comment");
    }

    public void setCreatedTime(long createdTime) {

        if (!offline) {
            throw new UnsupportedOperationException("The operation is only supported in offline mode.");
        }

        this.createdTime = createdTime;
    }

    public void setHasMedia(boolean hasMedia) {
        if (!offline) {
            throw new UnsupportedOperationException("The operation is only supported in offline mode.");
        }

        this.hasMedia = hasMedia;
    }

    /**
     * Switching back online keeps the locally set fields, but the next read of each offline-aware
     * getter replaces them with property values.
     */
    public void setIsOffline(boolean isOffline) {
        if (offline != isOffline) {
            offline = isOffline;
        }
    }

    public void setMediaDuration(long duration) {

        if (!offline) {
            throw new UnsupportedOperationException("The operation is only supported in offline mode.");
        }

        this.mediaDuration = duration;
    }

    /**
     * Stores into mediaPath, the field getMediaPath returns while offline.
     */
    public void setResourcePath(String mediaPath) {

        if (!offline) {
            throw new UnsupportedOperationException("The operation is only supported in offline mode.");
        }

        this.mediaPath = mediaPath;
    }

    public void setUpdatedTime(long updatedTime) {

        if (!offline) {
            throw new UnsupportedOperationException("The operation is only supported in offline mode.");
        }

        this.updatedTime = updatedTime;
    }
}

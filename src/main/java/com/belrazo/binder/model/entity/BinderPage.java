/*
 * Wraps one page of a binder, read through EntityBase property getters, including its size, type,
 * sequences, resource paths and vector data. Four download methods each keep their own pending
 * request id, so each kind of file has at most one request started here until its response is
 * done. Comments are fetched with a RETRIEVE_LIST request scoped by item id to this page. File,
 * resource and creator lookups turn stored ids into handle objects, and only the creator is cached
 * across calls. Page-type checks compare getType against fixed codes.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.binder.model.DownloadAdapter;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BinderPage extends EntityBase {
    /**
     * Each non-empty id marks a pending download of that kind. It is cleared in that download's
     * callback once the response reports the request done.
     */
    private String thumbnailDownloadId;
    private String backgroundDownloadId;
    private String originalImageDownloadId;
    private String vectorDownloadId;
    private BinderMember creator;

    public void downloadBackgroundPath(OnDownloadListener l) {
        // A call made while this download is pending is ignored, and its listener is never
        // registered.
        if (StringUtils.isEmpty(backgroundDownloadId)) {
            backgroundDownloadId = UUID.randomUUID().toString();
            super.getPropertyValueAsync("background_path", backgroundDownloadId, new DownloadAdapter("background_path", l) {
                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    // The listener is notified through the adapter before the pending id is
                    // cleared, so a new download can start from within the callback.
                    super.onResponse(response, requestId);
                    if (response.isRequestDone()) {
                        backgroundDownloadId = null;
                    }
                }
            });
        }
    }

    public void downloadOriginalImage(OnDownloadListener l) {
        // Same guard pattern as the background download, using its own id, so different kinds can
        // download at once.
        if (StringUtils.isEmpty(originalImageDownloadId)) {
            originalImageDownloadId = UUID.randomUUID().toString();
            super.getPropertyValueAsync("original_image_path", originalImageDownloadId, new DownloadAdapter("original_image_path", l) {
                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    super.onResponse(response, requestId);
                    if (response.isRequestDone()) {
                        originalImageDownloadId = null;
                    }
                }
            });
        }
    }

    public void downloadThumbnailPath(OnDownloadListener l) {
        // Repeated calls during a pending thumbnail request send nothing.
        if (StringUtils.isEmpty(thumbnailDownloadId)) {
            thumbnailDownloadId = UUID.randomUUID().toString();
            super.getPropertyValueAsync("thumbnail_path", thumbnailDownloadId, new DownloadAdapter("thumbnail_path", l) {
                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    super.onResponse(response, requestId);
                    if (response.isRequestDone()) {
                        thumbnailDownloadId = null;
                    }
                }
            });
        }
    }

    public void downloadVectorPath(OnDownloadListener l) {
        // The vector download follows the same single-pending-request rule.
        if (StringUtils.isEmpty(vectorDownloadId)) {
            vectorDownloadId = UUID.randomUUID().toString();
            super.getPropertyValueAsync("vector_path", vectorDownloadId, new DownloadAdapter("vector_path", l) {
                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    super.onResponse(response, requestId);
                    if (response.isRequestDone()) {
                        vectorDownloadId = null;
                    }
                }
            });
        }
    }

    public boolean existOriginalImage() {
        return super.getPropertyBoolValue("original_image_exist");
    }

    public String getBackgroundPath() {
        return super.getProperty("background_path");
    }

    public long getBackgroundSequence() {
        return super.getPropertyLongValue("background");
    }

    public String getBinderId() {
        return super.getProperty("binder_id");
    }

    public int getCommentCount() {
        return (int)super.getPropertyLongValue("comments_count");
    }

    public List<BinderComment> getComments() {
        final List<BinderComment> comments = new ArrayList<>();
        String requestId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        request.setRequestId(requestId);
        request.setObjectId(mObjectId);
        // The item id narrows the request to this page's comments within the binder object.
        request.setItemId(mId);
        request.addDataItem("property", "page_comments");

        mBinderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData datas = response.getDatas();
                    // Only a SUCCESS code reads data, and each entry becomes a comment handle
                    // holding just its id and the binder object id.
                    List<JsonResponseData> commentDatas = datas.datasWithKey("page_comments");
                    if (commentDatas != null) {
                        for (JsonResponseData val : commentDatas) {
                            String id = val.stringValueWithKey("id");
                            BinderComment comment = new BinderComment();
                            comment.setId(id);
                            comment.setObjectId(mObjectId);
                            comments.add(comment);
                        }
                    }
                }
            }
        });
        // The list is filled by the listener and holds whatever was added before sendRequest
        // returned.
        return comments;
    }

    public long getCreatedTime() {
        return super.getPropertyLongValue("created_time");
    }

    public BinderMember getCreator() {
        String id = super.getProperty("creator");
        if (!StringUtils.isEmpty(id)) {
            // The creator handle is reused while the id is unchanged and rebuilt when it differs.
            if (creator == null || !StringUtils.equals(creator.getId(), id)) {
                creator = new BinderMember(mObjectId, id);
            }
        } else {
            // No creator id clears the cache and returns null.
            creator = null;
        }
        return creator;
    }

    public String getDescription() {
        return super.getProperty("description");
    }

    public int getElementCount() {
        return (int)super.getPropertyLongValue("elements_count");
    }

    public BinderFile getFile() {
        // A new handle is built on every call, and null comes back when the page has no file id.
        String id = super.getProperty("file");
        if (StringUtils.isNotEmpty(id)) {
            BinderFile binderFile = new BinderFile();
            binderFile.setId(id);
            binderFile.setObjectId(mObjectId);
            return binderFile;
        }
        return null;
    }

    public long getHeight() {
        return super.getPropertyLongValue("height");
    }

    public String getName() {
        return super.getProperty("name");
    }

    public String getOriginalDocumentName() {
        return super.getProperty("original_resource_name");
    }

    public String getOriginalImage() {
        return super.getProperty("original_image_path");
    }

    public BinderResource getOriginalResource() {
        String id = super.getProperty("original_resource");
        if (StringUtils.isNotEmpty(id)) {
            BinderResource resource = new BinderResource();
            resource.setId(id);
            resource.setObjectId(mObjectId);
            return resource;
        }
        return null;
    }

    public int getPageNumber() {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and
        // the catch turns all of these into 0. For example, "12" gives 12 and "" gives 0.
        try {
            String value = super.getProperty("page_number");
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    public Map<String, String> getPageTags() {
        Map<String, String> tags = new HashMap<>();
        String json = super.getProperty("page_tags");
        if (!StringUtils.isEmpty(json)) {
            try {
                // Each top-level key becomes a map entry with its value read via getString.
                JSONObject jo = new JSONObject(json);
                Iterator<String> keyIt = jo.keys();
                if (keyIt != null) {
                    while (keyIt.hasNext()) {
                        String key = keyIt.next();
                        String val = jo.getString(key);
                        tags.put(key, val);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tags;
    }

    public int getPositionCommentCount() {
        return (int)super.getPropertyLongValue("position_comments_count");
    }

    public long getRotation() {
        return super.getPropertyLongValue("rotate");
    }

    public long getSequence() {
        return super.getPropertyLongValue("sequence");
    }

    public SignatureFile getSignatureFile() {
        // Reads the same file property as getFile but wraps the id as a SignatureFile, returning
        // null when it is empty.
        String id = super.getProperty("file");
        if (StringUtils.isNotEmpty(id)) {
            SignatureFile sf = new SignatureFile();
            sf.setId(id);
            sf.setObjectId(mObjectId);
            return sf;
        }
        return null;
    }

    public String getThumbnailPath() {
        return super.getProperty("thumbnail_path");
    }

    public long getThumbnailRotation() {
        return super.getPropertyLongValue("thumbnail_rotate");
    }

    public long getThumbnailSequence() {
        return super.getPropertyLongValue("thumbnail");
    }

    public int getType() {
        return super.getPropertyIntValue("page_type");
    }

    public long getUpdatedTime() {
        return super.getPropertyLongValue("updated_time");
    }

    public String getUrl() {
        return super.getProperty("url");
    }

    public String getVectorContentType() {
        return super.getProperty("vector_resource_content_type");
    }

    public long getVectorDuration() {
        return super.getPropertyLongValue("vector_duration");
    }

    public String getVectorName() {
        return super.getProperty("vector_resource_name");
    }

    public String getVectorPath() {
        return super.getProperty("vector_path");
    }

    public long getVectorSequence() {
        return super.getPropertyLongValue("vector");
    }

    public long getVectorSize() {
        return super.getPropertyLongValue("vector_size");
    }

    public String getVectorUrl() {
        return super.getProperty("vector_url");
    }

    public long getWidth() {
        return super.getPropertyLongValue("width");
    }


    public boolean hasAnnotation() {
        // True when elements_count is above zero, so a missing count gives false.
        return getElementCount() > 0;
    }

    public boolean hasBackground() {
        return super.getPropertyBoolValue("has_background");
    }

    public boolean hasOriginalImage() {
        return super.getPropertyBoolValue("has_original_image");
    }

    public boolean hasOriginalResource() {
        return super.getPropertyBoolValue("has_original_resource");
    }

    public boolean hasThumbnail() {
        return super.getPropertyBoolValue("has_thumbnail");
    }

    public boolean hasVector() {
        return super.getPropertyBoolValue("has_vector");
    }

    public boolean isDeleted() {
        return super.getPropertyBoolValue("is_deleted");
    }

    public boolean isEmptyWhiteboard() {
        return super.getPropertyBoolValue("is_empty_whiteBoard");
    }

    public boolean isGif() {
        BinderResource resource = getOriginalResource();
        // Requires an original resource whose content type is exactly image/gif.
        return resource != null && StringUtils.equals("image/gif", resource.getContentType());
    }

    public boolean isPlayable() {
        int type = getType();
        // Only page types 30, 40 and 70 count as playable.
        return type == 30 || type == 40 || type == 70;
    }

    public boolean isScreenShare() {
        return 80 == getType();
    }

    public boolean isServerPage() {
        return super.getPropertyBoolValue("is_server_page");
    }

    public boolean isSignature() {
        return super.getPropertyBoolValue("is_signature");
    }

    public boolean isWhiteBoard() {
        // Page type 0 marks a whiteboard, so a missing type property also reads as 0 if the int
        // getter defaults to 0.
        return getType() == 0;
    }

    @Override
    public String toString() {
        // Example output suffix: " pageType=0 size=(800:600)" for a whiteboard of width 800 and
        // height 600.
        return  super.toString()
                + " pageType=" + getType()
                + " size=(" + getWidth() + ":" + getHeight() + ")";
    }
}

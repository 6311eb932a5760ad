/*
 * Sends one CREATE_FILE request per call for the binder set by init, each tagged with its kind and
 * carrying name, url, thumbnail and parent folder where present. newFileRequest builds the shared
 * part, each method adds the items of its own kind, and send dispatches the request. send passes
 * on what sdk.sendRequest returns and turns a success reply into a BinderFile for the callback.
 * init must run first, because every request and every built file reads the binder's object id.
 * generateUploadFileFeed instead reads its reply straight from sendRequest's return value and
 * writes ids into the feed given.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.sdk.chat.controller.OnChatContentFilteredListener;
import com.belrazo.sdk.chat.model.ChatContent;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.Map;
import java.util.UUID;

/**
 * Creates files of each kind in the binder given to init with one CREATE_FILE request each. The
 * request's first answer is returned; the created file goes to the callback.
 */
public class FileImportInteractorImpl implements FileImportInteractor {

    private static final String TAG = "FileImportInteractorImpl";

    private final MxBinderSdk sdk;
    /**
     * Set by init and read when each request is built and each reply arrives; null until init
     * runs.
     */
    private BinderObject binder;
    private OnChatContentFilteredListener chatContentFilteredListener;

    public FileImportInteractorImpl() {
        sdk = SdkFactory.getBinderSdk();
    }

    @Override
    public void init(BinderObject binder) {
        this.binder = binder;
    }

    @Override
    public void setChatContentFilteredListener(OnChatContentFilteredListener listener) {
        this.chatContentFilteredListener = listener;
    }

    @Override
    public void generateUploadFileFeed(UploadFileFeed feed) {
        // Asks for the ids to use before an upload, with no listener, so only the returned
        // response is examined.
        JsonRequest req = new JsonRequest("GET_UPLOAD_FEED_ID");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        JsonResponse response = sdk.sendRequest(req, null);
        // A null, failed or data-less reply leaves mFeedId and mFileId as they were.
        if (response != null && response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS && response.getDatas() != null) {
            feed.mFeedId = response.getDatas().stringValueWithKey("upload_feed_id");
            feed.mFileId = response.getDatas().stringValueWithKey("upload_file_id");
        }
    }

    @Override
    public void createPdfFile(BinderFolder parentFolder, @NonNull String filename, String description, long size, long created_time,
                              String content_url, String thumb_url, boolean isUseOriginThumb, Interactor.Callback<BinderFile> callback) {
        // A PDF adds a description to the common items from newFileRequest.
        JsonRequest req = newFileRequest("pdf", parentFolder, filename, content_url, thumb_url);
        req.addDataItem("description", description);
        send(req, callback);
    }

    @Override
    public JsonResponse uploadResourceFile(BinderFolder parentFolder, String filePath, String filename, boolean attachToFeed,
                                           ChatContent parentContent, Interactor.Callback<BinderFile> callback) {
        // A null type means no type item, so this request names the file only by name and path.
        JsonRequest req = newFileRequest(null, parentFolder, filename, null, null);
        req.addDataItem("path", filePath);
        // attach_to_feed goes in as an option item, not a data item.
        req.addOptionItem("attach_to_feed", attachToFeed);
        return send(req, callback);
    }

    @Override
    public JsonResponse createVideoFile(BinderFolder parentFolder, @NonNull String filename, String description, long size, long created_time,
                                        String content_url, String thumb_url, long duration, boolean isUseOriginThumb,
                                        ChatContent chatContent, Interactor.Callback<BinderFile> callback) {
        JsonRequest req = newFileRequest("video", parentFolder, filename, content_url, thumb_url);
        req.addDataItem("description", description);
        // The duration goes in unchanged as media_length.
        req.addDataItem("media_length", duration);
        return send(req, callback);
    }

    @Override
    public void createClipFile(BinderFolder parentFolder, @NonNull String filename, String description, long size, long created_time,
                               String content_url, String thumb_url, long duration, boolean isUseOriginThumb,
                               ChatContent chatContent, Interactor.Callback<BinderFile> callback) {
        // A clip is sent as a video file with the same arguments, so its reply and callback are
        // the video's; the returned response is dropped here.
        createVideoFile(parentFolder, filename, description, size, created_time, content_url, thumb_url, duration,
                isUseOriginThumb, chatContent, callback);
    }

    @Override
    public void createAudioFile(BinderFolder parentFolder, String filename, String description, long size, long created_time,
                                String content_url, String thumb_url, long duration, boolean isUseOriginThumb,
                                Interactor.Callback<BinderFile> callback) {
        JsonRequest req = newFileRequest("audio", parentFolder, filename, content_url, thumb_url);
        req.addDataItem("description", description);
        req.addDataItem("media_length", duration);
        send(req, callback);
    }

    @Override
    public JsonResponse createImageFile(BinderFolder parentFolder, @NonNull String filename, String description, long size, long created_time,
                                        String content_url, String thumb_url, boolean isUseOriginThumb, ChatContent chatContent,
                                        Interactor.Callback<BinderFile> callback) {
        JsonRequest req = newFileRequest("image", parentFolder, filename, content_url, thumb_url);
        req.addDataItem("description", description);
        return send(req, callback);
    }

    @Override
    public JsonResponse createLocationFile(BinderFolder parentFolder, String address, String name, long created_time, long updated_time,
                                           String thumb_url, Map<String, String> thumb_body, boolean isUseOriginThumb,
                                           ChatContent chatContent, Interactor.Callback<BinderFile> callback) {
        // The location's name becomes the file name and its address a separate item; no url is
        // sent.
        JsonRequest req = newFileRequest("geo_location", parentFolder, name, null, thumb_url);
        req.addDataItem("address", address);
        return send(req, callback);
    }

    @Override
    public void createWebNote(BinderFolder parentFolder, @NonNull String title, String source_url, int view_width, int view_height,
                              String thumb_url, boolean isUseOriginThumb, ChatContent chatContent, Interactor.Callback<BinderFile> callback) {
        // For a web note, source_url fills the url item and the view size goes in as width and
        // height.
        JsonRequest req = newFileRequest("web", parentFolder, title, source_url, thumb_url);
        req.addDataItem("width", view_width);
        req.addDataItem("height", view_height);
        send(req, callback);
    }

    @Override
    public JsonResponse createUrlFile(BinderFolder parentFolder, @NonNull String title, String url, boolean attachToFeed,
                                      Interactor.Callback<BinderFile> callback) {
        JsonRequest req = newFileRequest("url", parentFolder, title, url, null);
        req.addOptionItem("attach_to_feed", attachToFeed);
        return send(req, callback);
    }

    @Override
    public void createWhiteboardFile(BinderFolder parentFolder, int width, int height, String name, boolean attachToFeed,
                                     Interactor.Callback<BinderFile> callback) {
        // Example: createWhiteboardFile(null, 800, 600, null, true) sends type whiteboard, an
        // empty name, width 800, height 600 and option attach_to_feed true, with no url, thumbnail
        // or parent folder.
        JsonRequest req = newFileRequest("whiteboard", parentFolder, name, null, null);
        req.addDataItem("width", width);
        req.addDataItem("height", height);
        req.addOptionItem("attach_to_feed", attachToFeed);
        send(req, callback);
    }

    private JsonRequest newFileRequest(String type, BinderFolder parentFolder, String name, String url, String thumbUrl) {
        JsonRequest req = new JsonRequest("CREATE_FILE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        // Items are added only when present: a null type, an empty url or thumbnail, or a null
        // folder leaves that key out, and a null name becomes an empty string.
        if (type != null) {
            req.addDataItem("type", type);
        }
        req.addDataItem("name", name == null ? "" : name);
        if (!StringUtils.isEmpty(url)) {
            req.addDataItem("url", url);
        }
        if (!StringUtils.isEmpty(thumbUrl)) {
            req.addDataItem("thumbnail_path", thumbUrl);
        }
        if (parentFolder != null) {
            req.addDataItem("parent_folder_id", parentFolder.getId());
        }
        return req;
    }

    // The reply names the new file by "file_id".
    private JsonResponse send(JsonRequest req, final Interactor.Callback<BinderFile> callback) {
        Log.i(TAG, "send(), req={}", req);
        // The caller gets back whatever sendRequest returns, passed on unchanged.
        return sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    BinderFile file = null;
                    JsonResponseData data = response.getDatas();
                    // A success without a file_id still completes, with a null file.
                    if (data != null && !StringUtils.isEmpty(data.stringValueWithKey("file_id"))) {
                        file = new BinderFile();
                        // The file's object id is read from the binder when the reply arrives, not
                        // when the request was built.
                        file.setObjectId(binder.getObjectId());
                        file.setId(data.stringValueWithKey("file_id"));
                    }
                    if (callback != null) callback.onCompleted(file);
                } else if (response.getCodeType() == JsonResponse.ResponseCodeType.ERROR && callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }
}

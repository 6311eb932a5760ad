/*
 * Declares how files of many kinds are created in a binder folder. The kinds are PDF, video, clip,
 * audio, image, location, web note, URL, whiteboard and uploaded resource files. Each reports the
 * created BinderFile through an Interactor.Callback<BinderFile>. Several methods also return a
 * JsonResponse, and many take an optional ChatContent and an isUseOriginThumb flag alongside the
 * thumbnail URL.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.sdk.chat.controller.OnChatContentFilteredListener;
import com.belrazo.sdk.chat.model.ChatContent;

import java.util.Map;

public interface FileImportInteractor extends Interactor {

    /**
     * Mutable holder pairing a file id with a feed id; it is the argument passed to
     * generateUploadFileFeed.
     */
    class UploadFileFeed {
        public String mFileId;
        public String mFeedId;
    }

    /**
     * Takes the BinderObject that this interactor works against.
     */
    void init(BinderObject binder);

    /**
     * filename is marked non-null; size and created_time are passed as longs together with the
     * content and thumbnail URLs.
     */
    void createPdfFile(BinderFolder parentFolder,@NonNull String filename, String description, long size, long created_time,
                       String content_url, String thumb_url, boolean isUseOriginThumb, Interactor.Callback<BinderFile> callback);

    /**
     * Takes a local filePath rather than a content URL; attachToFeed and parentContent relate the
     * upload to a feed or chat item.
     */
    JsonResponse uploadResourceFile(BinderFolder parentFolder, String filePath, String filename, boolean attachToFeed, ChatContent parentContent, final Interactor.Callback<BinderFile> callback);

    /**
     * Video and clip creation add a duration to the common file fields.
     */
    JsonResponse createVideoFile(BinderFolder parentFolder,@NonNull String filename, String description, long size, long created_time,
                         String content_url, String thumb_url, long duration,
                         boolean isUseOriginThumb, ChatContent chatContent, final Interactor.Callback<BinderFile> callback);

    void createClipFile(BinderFolder parentFolder,@NonNull String filename, String description, long size, long created_time,
                        String content_url, String thumb_url, long duration,
                        boolean isUseOriginThumb, ChatContent chatContent, final Interactor.Callback<BinderFile> callback);

    void createAudioFile(BinderFolder parentFolder, String filename, String description, long size, long created_time, String content_url,
                       String thumb_url, long duration, boolean isUseOriginThumb, final Interactor.Callback<BinderFile> callback);

    JsonResponse createImageFile(BinderFolder parentFolder,@NonNull String filename, String description, long size, long created_time,
                                 String content_url, String thumb_url, boolean isUseOriginThumb, ChatContent chatContent, final Interactor.Callback<BinderFile> callback);

    /**
     * Location files carry an address and name instead of a filename, both created and updated
     * times, and a thumb_body map of string pairs.
     */
    JsonResponse createLocationFile(BinderFolder parentFolder, String address, String name, long created_time, long updated_time,
                                    String thumb_url, Map<String, String> thumb_body, boolean isUseOriginThumb, ChatContent chatContent, final Interactor.Callback<BinderFile> callback);

    /**
     * Web notes take a source URL and view width and height in place of size and content fields.
     */
    void createWebNote(BinderFolder parentFolder, @NonNull String title,String source_url, int view_width, int view_height, String thumb_url, boolean isUseOriginThumb, ChatContent chatContent, final Interactor.Callback<BinderFile> callback);

    JsonResponse createUrlFile(BinderFolder parentFolder, @NonNull String title, String url, boolean attachToFeed, final Interactor.Callback<BinderFile> callback);

    /**
     * Registers the listener type OnChatContentFilteredListener from the chat SDK.
     */
    void setChatContentFilteredListener(OnChatContentFilteredListener listener);

    void generateUploadFileFeed(UploadFileFeed feed);

    /**
     * Whiteboards are created from a width, height and name, with attachToFeed as for uploads.
     */
    void createWhiteboardFile(BinderFolder parentFolder, int width, int height, String name, boolean attachToFeed, final Interactor.Callback<BinderFile> callback);
}

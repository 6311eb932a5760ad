/*
 * Drives a detail screen for one binder: it loads the binder, shows its file and comment feeds and
 * its attachment list, forwards status changes, and uploads comments, images, videos and other
 * files into it. initialize must run before onViewCreate, because it builds the interactors that
 * onViewCreate and the later callbacks use; onViewCreate then loads the binder, and a successful
 * load subscribes to feeds and fills the view with existing feeds and attachments. Feed and binder
 * events come back through the callback interfaces this class implements and reach the view only
 * when one is attached. Uploads first pick a name from the target folder's listing, then hand the
 * file to the import interactor, while pendingUploads counts the outstanding files of a batch so
 * the large-file alert closes when they finish. cleanup releases and nulls the interactors, and
 * the callbacks check for null so late results are dropped.
 */
package com.belrazo.mepsdk.sr;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFeedsInteractor;
import com.belrazo.binder.model.interactor.BinderFeedsInteractorImpl;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.FileImportInteractor;
import com.belrazo.binder.model.interactor.FileImportInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.bbcode.BBCodeMaps;
import com.belrazo.binder.ui.notification.MEPNotificationHelper;
import com.belrazo.binder.ui.task.ImageProcessor;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderFileUtil;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.MXFileUtil;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.sdk.chat.controller.ChatContentFilter;
import com.belrazo.sdk.chat.controller.OnChatContentFilteredListener;
import com.belrazo.sdk.chat.model.ChatContent;
import com.belrazo.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SRDetailPresenterImpl implements SRDetailContract.SRListPresenter,
        BinderFeedsInteractor.OnBinderFeedCallback,
        BinderInteractor.OnBinderCallback, OnChatContentFilteredListener {
    public static final String TAG = "SRDetailPresenterImpl";

    /**
     * Set by onViewCreate and not cleared by onViewDestroy; every use checks it for null first.
     */
    private SRDetailContract.View view;

    private UserBinder userBinder;
    /**
     * Created in initialize with just the binder id set, then handed to the feeds, file-folder and
     * import interactors so they all work on the same binder; its routing status and description
     * are read from it later.
     */
    private BinderObject binderObject;
    private BinderFeedsInteractor feedsInteractor;
    private BinderInteractor binderInteractor;
    private BinderFileFolderInteractor fileFolderInteractor;
    private FileImportInteractor fileImportInteractor;

    /**
     * Uploads still outstanding from the last uploadFiles call; a missing file, a finished upload
     * and a failed upload each lower it, and reaching zero or below dismisses the large-file
     * alert.
     */
    private int pendingUploads = 0;

    @Override
    public void initialize(UserBinder binder) {
        this.userBinder = binder;
        feedsInteractor = new BinderFeedsInteractorImpl();
        binderObject = new BinderObject();
        binderObject.setObjectId(userBinder.getBinderId());
        feedsInteractor.init(binderObject, this);
        binderInteractor = new BinderInteractorImpl();
        fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(binderObject, null, null);
        fileImportInteractor = new FileImportInteractorImpl();
        // Registering this presenter as the content filter listener means onChatContentFiltered
        // decides whether imported content is accepted.
        fileImportInteractor.setChatContentFilteredListener(this);
        fileImportInteractor.init(binderObject);
    }

    @Override
    public void onViewCreate(SRDetailContract.View view) {
        this.view = view;
        // binderInteractor comes from initialize, so that must have run first; load results arrive
        // through the OnBinderCallback methods below, chiefly onBinderLoadSuccess.
        binderInteractor.init(this);
        binderInteractor.load(userBinder, null);
    }

    @Override
    public void onViewDestroy() {
    }

    @Override
    public void cleanup() {
        // Each interactor is nulled after cleanup so pending callbacks and later presenter calls
        // see null and return early instead of using a released interactor.
        if (binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }
        if (feedsInteractor != null) {
            feedsInteractor.cleanup();
            feedsInteractor = null;
        }
        fileImportInteractor = null;
        if (fileFolderInteractor != null) {
            fileFolderInteractor.cleanup();
            fileFolderInteractor = null;
        }
    }

    @Override
    public void onBinderLoadSuccess(boolean from_cloud) {
        // Skipped after cleanup. Subscribing first makes later feed changes arrive through the
        // onBinderFeeds callbacks, then the existing feeds and the attachment list are fetched
        // once.
        if (null != feedsInteractor) {
            feedsInteractor.subscribeAllFeeds(null);
            // load existing feeds
            loadFeeds();
            loadAttachments();
        }
    }

    @Override
    public void onBinderUpToDate() {
        // Marking read waits until the binder is up to date; feed creates and updates repeat it so
        // incoming messages do not leave the binder unread or its notification showing.
        markReadAndCancelNotification();
    }

    @Override
    public void onBinderUpToDateFailed(int error, String message) {

    }

    @Override
    public void onBinderLoadFailed(int error, String message) {

    }

    @Override
    public void onBinderUpdated() {

    }

    @Override
    public void onBinderRoutingStatusUpdated() {
        if (view != null) {
            // The routing status is narrowed to int for the view; binderObject is the instance the
            // interactors were given in initialize.
            view.updateSRBinderStatus((int) binderObject.getRoutingStatus());
        }
    }

    @Override
    public void onBinderDeleted() {

    }

    @Override
    public void onUserEnterBinder(BinderInteractor.ReadStatus status) {

    }

    @Override
    public void onBinderMembersCreated(List<BinderMember> members) {

    }

    @Override
    public void onBinderMembersUpdated(List<BinderMember> members) {

    }

    @Override
    public void onBinderMembersDeleted(List<BinderMember> members) {

    }

    @Override
    public void onBinderMemberTyping(BinderMember binderMember, long nextAllowTyping) {

    }

    @Override
    public void onBinderFeedsCreated(List<BinderFeed> feeds) {
        markReadAndCancelNotification();
        // New feeds are filtered in place down to file and comment feeds before the view sees
        // them, whereas updated feeds are passed on unfiltered.
        feeds = filterDisplayableFeeds(feeds);
        if (view != null) {
            view.notifyFeedsAdd(feeds);
        }
        // if feed created contain any new attachments, need reload
        loadAttachments();
    }

    @Override
    public void onBinderFeedsUpdated(List<BinderFeed> feeds) {
        markReadAndCancelNotification();
        if (view != null) {
            view.notifyFeedsUpdate(feeds);
        }
    }

    @Override
    public void onBinderFeedsDeleted(List<BinderFeed> feeds) {
        if (view != null) {
            view.notifyFeedsDelete(feeds);
        }
        // A deleted file feed can remove an attachment, so the list is fetched again.
        loadAttachments();
    }

    @Override
    public void onBinderThumbnailUpdated() {

    }

    @Override
    public void onBinderTooManyFeeds() {

    }

    @Override
    public void onBinderLoadError(int errorCode, String errorMessage) {

    }

    private void loadFeeds() {
        if (null != feedsInteractor) {
            // The result collection is filtered in place, so the list given to setFeeds has
            // already lost other feed types; a null result leaves the view unchanged and errors
            // are only logged.
            feedsInteractor.retrieveFeeds(0L, 1000, null, new Interactor.Callback<Collection<BinderFeed>>() {
                @Override
                public void onCompleted(Collection<BinderFeed> binderFeeds) {
                    if (binderFeeds == null) {
                        return;
                    }
                    filterDisplayableFeeds((List<BinderFeed>) binderFeeds);
                    if (view != null) {
                        view.setFeeds((List<BinderFeed>) binderFeeds);
                    }
                }

                @Override
                public void onError(int errCode, String errMessage) {
                    Log.d(TAG, "loadFeedsBy, error={}, message={}", errCode, errMessage);
                }
            });
        }
    }

    private void loadAttachments() {
        // After cleanup the view still gets an answer: null, the same value it gets when listing
        // fails.
        if (fileFolderInteractor == null) {
            if (view != null) {
                view.setAttachments(null);
            }
            return;
        }
        // Lists files with a null folder and passes them straight to the view; this runs again
        // after each feed create or delete.
        fileFolderInteractor.subscribeSubFiles(null, new Interactor.Callback<List<BinderFile>>() {
            @Override
            public void onCompleted(List<BinderFile> binderFiles) {
                if (view != null) {
                    view.setAttachments(binderFiles);
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                if (view != null) {
                    view.setAttachments(null);
                }
            }
        });
    }

    @Override
    public void onChatContentFiltered(ChatContent content, ChatContentFilter filter) {
        // Size is checked before type, so content failing both shows only the size message; a
        // rejection calls handle(false), only content passing both checks gets handle(true), and a
        // null filter just skips those calls.
        if (!AndroidUtils.isContentSizeAccepted(content)) {
            if (filter != null) {
                filter.handle(false);
            }
            if (this.view != null) {
                this.view.showContentSizeNotAllowed();
            }
            return;
        }
        if (!AndroidUtils.isContentTypeAccepted(content)) {
            if (filter != null) {
                filter.handle(false);
            }
            if (this.view != null) {
                this.view.showContentTypeNotAllowed();
            }
            return;
        }
        if (filter != null) {
            filter.handle(true);
        }
    }

    @Override
    public void updateSRBinderStatus(int status) {
        if (binderInteractor != null) {
            // Sends the new status with the binder's display title and description; the view gets
            // closeSuccess only when the status sent is 40 and the request succeeds, and errors
            // are ignored.
            binderInteractor.updateACDRequest(status, BinderUtil.getDisplayTitle(userBinder), binderObject.getDescription(),
                    new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void result) {
                            if ((status == 40)
                                    && view != null) {
                                view.closeSuccess();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {

                        }
                    });
        }
    }

    @Override
    public void createComment(String text) {
        if (null == feedsInteractor) {
            return;
        }
        // The text is rewritten through the BBCode filter map; origText stays null when filtering
        // changed nothing, otherwise it carries the user's unfiltered text, so text that no
        // pattern matches is sent with origText null.
        final String filterText = filterComment(text);
        String origText = filterText.equals(text) ? null : text;
        feedsInteractor.sendTextMessage(filterText, origText, null,
                new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {

                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "sendTextMessage errorCode = {}, message = {}", errorCode, message);
                    }
                });
    }

    @Override
    public void createImageFiles(List<ImageProcessor.BitmapInfo> list, BinderFolder targetFolder) {
        // A null list is logged and ignored; each image goes through createImageFile on its own,
        // so one failing image does not stop the others.
        if (list == null) {
            Log.e(TAG, "Oops! createImageWithGroup(), model is null");
            return;
        }
        if (list.size() > 0) {
            for (ImageProcessor.BitmapInfo info : list) {
                createImageFile(info, targetFolder);
            }
        }
    }

    @Override
    public void createVideoFile(final ImageProcessor.VideoInfo videoInfo, final BinderFolder targetFolder) {
        if (videoInfo == null) {
            Log.e(TAG, "createVideo(), info is null");
            return;
        }
        if (TextUtils.isEmpty(videoInfo.path)) {
            return;
        }
        // A true result from checkFileSize aborts the upload, matching the log message about the
        // maximum size.
        if (UserCapUtil.checkFileSize(videoInfo.path)) {
            Log.w(TAG, "createVideoFile: exceed max file size!");
            return;
        }
        // A large file only raises an alert; the upload still goes ahead, and the upload result or
        // a naming error dismisses the alert.
        if (MXFileUtil.isFilesSizeLarger(Arrays.asList(videoInfo.path))) {
            if (view != null) {
                view.showLargerFileUploadAlert();
            }
        }
        final File file = new File(videoInfo.path);
        if (!file.exists()) {
            return;
        }
        // The path's last segment is the wanted name, which resolveNextFileName checks against the
        // target folder before import.
        String fileName = resolveFileName(file.getAbsolutePath(), null);
        resolveNextFileName(targetFolder, fileName, new Interactor.Callback<String>() {
            @Override
            public void onCompleted(String resolvedFileName) {
                // An empty name means no name was produced, for instance because cleanup already
                // ran, so nothing is imported.
                if (TextUtils.isEmpty(resolvedFileName)) {
                    return;
                }
                if (fileImportInteractor == null) {
                    return;
                }
                fileImportInteractor.createVideoFile(targetFolder, file.getAbsolutePath(), resolvedFileName,
                        videoInfo.width, videoInfo.height, videoInfo.backgroupPath, videoInfo.thumbnailPath, videoInfo.length,
                        false, null, new Interactor.Callback<BinderFile>() {
                            @Override
                            public void onCompleted(BinderFile binderFile) {
                                if (view != null) {
                                    view.dismissLargerFileAlertDialog();
                                }
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                Log.e(TAG, "createVideoFile(), errorCode={}, message={}", errorCode, message);
                                if (view != null) {
                                    view.dismissLargerFileAlertDialog();
                                    view.showUploadFileErrorDialog(errorCode, message);
                                }
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "createVideoFile(), errorCode={}, message={}", errorCode, message);
                if (view != null) {
                    view.dismissLargerFileAlertDialog();
                    view.showUploadFileErrorDialog(errorCode, message);
                }
            }
        });
    }

    @Override
    public void createImageFile(final ImageProcessor.BitmapInfo bitmapInfo, final BinderFolder targetFolder) {
        // A file flagged by checkFileSize is dropped with no message to the view, and images raise
        // no larger-file alert.
        if (UserCapUtil.checkFileSize(bitmapInfo.path)) {
            return;
        }

        String fileName = resolveFileName(bitmapInfo.path, null);
        resolveNextFileName(targetFolder, fileName, new Interactor.Callback<String>() {
            @Override
            public void onCompleted(String resolvedFileName) {
                if (TextUtils.isEmpty(resolvedFileName)) {
                    return;
                }

                if (fileImportInteractor == null) {
                    return;
                }

                // For a GIF source the original file is forced so the import receives
                // originalPath; otherwise originalPath is passed only if the caller had already
                // set useOriginalSize.
                if (!TextUtils.isEmpty(bitmapInfo.originalPath) && AndroidUtils.isGif(bitmapInfo.originalPath)) {
                    // Use the original image.
                    bitmapInfo.useOriginalSize = true;
                }

                fileImportInteractor.createImageFile(
                        targetFolder,
                        bitmapInfo.path,
                        resolvedFileName,
                        bitmapInfo.outWidth,
                        bitmapInfo.outHeight,
                        bitmapInfo.thumbnailPath,
                        bitmapInfo.useOriginalSize ? bitmapInfo.originalPath : null,
                        false,
                        null,
                        new Interactor.Callback<BinderFile>() {
                            @Override
                            public void onCompleted(BinderFile binderFile) {
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                Log.e(TAG, "onError(), errorCode={}, message={}", errorCode, message);
                                if (view != null) {
                                    view.showUploadFileErrorDialog(errorCode, message);
                                }
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "onError(), errorCode={}, message={}", errorCode, message);
                if (view != null) {
                    view.showUploadFileErrorDialog(errorCode, message);
                }
            }
        });
    }

    @Override
    public void uploadFiles(final BinderFolder folder, final List<String> filePathList) {
        // checkFileSize on the whole list returning true aborts every upload before any starts.
        if (UserCapUtil.checkFileSize(filePathList)) {
            return;
        }
        // Shown once for the whole batch and dismissed when pendingUploads drops to zero or below.
        if (MXFileUtil.isFilesSizeLarger(filePathList)) {
            if (view != null) {
                view.showLargerFileUploadAlert();
            }
        }
        // Set before the loop so the synchronous decrements for missing files count against the
        // full total. Example: three paths with one missing go 3, then 2 at once, then 1 and 0 as
        // the other two finish, and the alert closes at 0.
        pendingUploads = filePathList.size();
        for (int i = 0; i < filePathList.size(); i++) {
            String filePath = filePathList.get(i);
            uploadFile(folder, filePath);
        }
    }

    @Override
    public void uploadResourceFile(final BinderFolder folder, final String filePath, final String fileName) {
        // With no extra callback, upload results reach only the view and the pendingUploads count.
        uploadResource(folder, filePath, fileName, null);
    }

    private void uploadFile(final BinderFolder folder, final String filePath) {
        File file = new File(filePath);
        // A missing file counts as finished so the batch alert can still close.
        if (!file.exists()) {
            pendingUploads--;
            if (pendingUploads <= 0) {
                if (view != null) {
                    view.dismissLargerFileAlertDialog();
                }
            }
            return;
        }

        // The file keeps its own name, which uploadResource then checks against the folder.
        final String fileName = file.getName();
        uploadResourceFile(folder, filePath, fileName);
    }

    private void uploadResource(final BinderFolder folder, final String filePath, final String fileName,
                                final Interactor.Callback<BinderFile> callback) {
        // An explicit fileName wins over the last segment of the path.
        final String name = resolveFileName(filePath, fileName);
        // Both an upload failure and a naming failure lower pendingUploads and show the error
        // dialog; the caller's callback, if given, hears only about the upload itself.
        resolveNextFileName(folder, name, new Interactor.Callback<String>() {
            @Override
            public void onCompleted(String resolvedFileName) {
                if (TextUtils.isEmpty(resolvedFileName)) {
                    return;
                }

                if (fileImportInteractor == null) {
                    return;
                }

                fileImportInteractor.uploadResourceFile(folder, filePath, resolvedFileName,
                        false, null, new Interactor.Callback<BinderFile>() {
                            @Override
                            public void onCompleted(BinderFile binderFile) {
                                Log.d(TAG, "uploadResourceFile onCompleted");
                                pendingUploads--;
                                if (pendingUploads <= 0) {
                                    if (view != null) {
                                        view.dismissLargerFileAlertDialog();
                                    }
                                }
                                if (callback != null) {
                                    callback.onCompleted(binderFile);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                Log.e(TAG, "onError(), errorCode={}, message={}", errorCode, message);
                                pendingUploads--;
                                if (pendingUploads <= 0) {
                                    if (view != null) {
                                        view.dismissLargerFileAlertDialog();
                                    }
                                }
                                if (view != null) {
                                    view.showUploadFileErrorDialog(errorCode, message);
                                }
                                if (callback != null) {
                                    callback.onError(errorCode, message);
                                }
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "onError(), errorCode={}, message={}", errorCode, message);
                pendingUploads--;
                if (pendingUploads <= 0) {
                    if (view != null) {
                        view.dismissLargerFileAlertDialog();
                    }
                }
                if (view != null) {
                    view.showUploadFileErrorDialog(errorCode, message);
                }
            }
        });
    }

    /**
     * Answers through callback.onCompleted, except that a failure to list the folder is passed on
     * through callback.onError. Null means no name could be resolved because cleanup already ran.
     * Callers treat an empty result as "do nothing".
     */
    private void resolveNextFileName(@Nullable final BinderFolder folder, @NonNull final String fileName,
                                     @NonNull final Interactor.Callback<String> callback) {
        if (fileFolderInteractor == null) {
            callback.onCompleted(null);
            return;
        }
        // Subscribes to the folder listing so the name is chosen against the files there now;
        // getNextNameFromFiles receives the wanted name and that list, and its answer is passed on
        // unchanged.
        fileFolderInteractor.subscribeSubFiles(folder, new Interactor.Callback<List<BinderFile>>() {
            @Override
            public void onCompleted(List<BinderFile> files) {
                String newFileName = BinderFileUtil.getNextNameFromFiles(fileName, files);
                callback.onCompleted(newFileName);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "subscribeSubFiles(), errorCode={}, message={}", errorCode, message);
                callback.onError(errorCode, message);
            }
        });
    }

    /**
     * fileName wins when non-empty; otherwise the text after the last File.separator in filePath,
     * or the whole path if it has none. With a slash separator, ("/sdcard/a/b.jpg", null) gives
     * "b.jpg", ("b.jpg", null) gives "b.jpg", and (null, null) gives an empty string.
     */
    private static String resolveFileName(@Nullable String filePath, @Nullable String fileName) {
        String name;
        if (!TextUtils.isEmpty(fileName)) {
            name = fileName;
        } else if (!TextUtils.isEmpty(filePath)) {
            name = filePath;
            int idx = name.lastIndexOf(File.separator);
            if (idx >= 0) {
                name = name.substring(idx + 1);
            }
        } else {
            name = "";
        }
        return name;
    }

    /**
     * Marks the binder read and cancels the notification keyed by its binder id; does nothing
     * before initialize has set userBinder.
     */
    private void markReadAndCancelNotification() {
        if (null != userBinder) {
            // mark Binder as read
            userBinder.markAsRead(null);
        }

        if (null != userBinder) {
            // cancel its notification
            MEPNotificationHelper.getInstance().cancel(userBinder.getBinderId());
        }
    }

    /**
     * Removes in place and returns the same list, so a caller that ignores the return value, like
     * loadFeeds, still holds the filtered list; the list must allow removal through its iterator.
     * Example: types [200, 300, 102] become [200, 102].
     */
    private List<BinderFeed> filterDisplayableFeeds(List<BinderFeed> feedList) {
        // keep only file (200) and comment (102) feeds
        Iterator iterator = feedList.iterator();
        while (iterator.hasNext()) {
            BinderFeed feed = (BinderFeed) iterator.next();
            if (feed.getType() != 200
                    && feed.getType() != 102) {
                iterator.remove();
            }
        }
        return feedList;
    }

    /**
     * Each map key is used as a regular expression and each value as its replacement, applied one
     * after another in the map's iteration order, so a later pattern works on the output of
     * earlier ones.
     */
    private String filterComment(String comment) {
        String filterComment = comment;
        for (Map.Entry<String, String> pair : BBCodeMaps.getFilterMap().entrySet()) {
            filterComment = filterComment.replaceAll(pair.getKey().toString(),
                    pair.getValue().toString());
        }
        return filterComment;
    }

}

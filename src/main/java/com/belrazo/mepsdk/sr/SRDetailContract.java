package com.belrazo.mepsdk.sr;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.binder.ui.task.ImageProcessor;

import java.util.List;

/**
 * Pairs the service-request detail screen with its presenter. The presenter pushes feed,
 * attachment and status changes back through View.
 */
public interface SRDetailContract {

    interface View extends MvpView {

        /**
         * Show the error dialog when uploading file failed
         *
         * @param errorCode the error code
         * @param errorMsg  the error message
         */
        void showUploadFileErrorDialog(int errorCode, String errorMsg);

        /**
         * Show the larger file upload alert
         */
        void showLargerFileUploadAlert();

        /**
         * Same flow as showLargerFileUploadAlert; closes the alert that method opened.
         */
        void dismissLargerFileAlertDialog();

        /**
         * Set the binder feeds
         *
         * @param feeds list of BinderFeed's.
         */
        void setFeeds(List<BinderFeed> feeds);

        /**
         * Set the attachments of binder
         *
         * @param attachments list of BinderFile's
         */
        void setAttachments(List<BinderFile> attachments);

        /**
         * Notify that feeds are added
         */
        void notifyFeedsAdd(List<BinderFeed> feeds);

        /**
         * Notify that feeds are deleted
         */
        void notifyFeedsDelete(List<BinderFeed> feeds);

        /**
         * Notify that feeds are updated
         */
        void notifyFeedsUpdate(List<BinderFeed> feeds);

        /**
         * Shown when a picked file is over the configured maximum file size.
         */
        void showContentSizeNotAllowed();

        void showContentTypeNotAllowed();

        void closeSuccess();

        /**
         * Receives the new routing status after a change. The view stores it and rebuilds the menu
         * and input area from it.
         */
        void updateSRBinderStatus(int status);
    }

    /**
     * Folder arguments may be null. The detail fragment always passes null for images and video.
     */
    interface SRListPresenter extends MvpPresenter<View, UserBinder> {
        void uploadFiles(BinderFolder folder, List<String> filePaths);

        void uploadResourceFile(BinderFolder folder, String type, String resourceId);

        void createImageFile(ImageProcessor.BitmapInfo bitmapInfo, BinderFolder folder);

        void createImageFiles(List<ImageProcessor.BitmapInfo> bitmapInfos, BinderFolder folder);

        void createVideoFile(ImageProcessor.VideoInfo info, BinderFolder folder);

        void createComment(String text);

        /**
         * Requests a routing status change. The fragment sends 10 to reopen an on-hold request and
         * 40 to finalize one.
         */
        void updateSRBinderStatus(int status);
    }
}

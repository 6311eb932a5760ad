/*
 * Queues downloads with the system DownloadManager into the public Downloads folder, and decides
 * how a feed, file or page should be downloaded. The decision methods do no downloading
 * themselves: they call back with either an original resource or a list of pages. An annotated
 * file goes as pages so the annotations stay on them. A feed goes through its file when it has
 * one, else through its first page.
 */
package com.belrazo.binder.ui.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.common.framework.R;

import java.util.Collections;
import java.util.List;

/**
 * Downloading into the device's Downloads folder, and choosing what of a file to download: the
 * original upload, or the pages (with their annotations) when it was annotated.
 */
public class DownloadUtils {

    /**
     * Implemented by the caller, which does the actual fetching for whichever form was chosen.
     */
    public interface OnDownloadCallback {
        /**
         * Download the pages as a file named fileName (the pages' own names with pageOriginName).
         */
        void onDownloadPages(String fileName, List<BinderPage> pages, boolean pageOriginName);

        /**
         * The file's original upload, to be saved as fileName.
         */
        void onDownloadResource(String fileName, BinderResource resource);
    }

    /**
     * Queues the download with the system's download manager; false when it cannot.
     */
    public static boolean download(Context context, Uri uri, String fileName) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // With no download service or no uri nothing is queued, and the caller gets false.
        if (manager == null || uri == null) {
            return false;
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The system notification stays visible until the download completes, so the user can open
        // the result.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file lands in the shared Downloads folder under fileName, not in app storage.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        manager.enqueue(request);
        // The toast only confirms the request was queued; completion is shown by the system
        // notification.
        UIDevice.showShortToast(context, R.string.Downloading);
        return true;
    }

    /**
     * A web page's download, named from its Content-Disposition.
     */
    public static boolean download(Context context, String url, String contentDisposition) {
        // The name comes from the Content-Disposition header when present, else from the url.
        return download(context, Uri.parse(url), URLUtil.guessFileName(url, contentDisposition, null));
    }

    public static void downloadByFeed(Activity activity, PageElementsDataProvider provider, BinderFeed feed,
                                      OnDownloadCallback callback) {
        // A file takes precedence over a page; when the feed has neither, the callback is never
        // called.
        if (feed.getFile() != null) {
            downloadByFile(activity, provider, feed.getFile(), callback);
        } else if (feed.getFirstPage() != null) {
            downloadByPage(activity, provider, feed.getFirstPage(), callback);
        }
    }

    public static void downloadByFile(Activity activity, PageElementsDataProvider provider, BinderFile file,
                                      OnDownloadCallback callback) {
        downloadByFile(activity, provider, file, false, callback);
    }

    /**
     * An annotated file goes as its pages, so the annotations are kept; any other as its original
     * upload, or as its pages when it has none.
     */
    public static void downloadByFile(Activity activity, PageElementsDataProvider provider, BinderFile file,
                                      boolean pageOriginName, OnDownloadCallback callback) {
        String name = BinderFileUtil.getFileName(file);
        BinderResource original = file.getOriginalResource();
        // The original is used only when it exists and the pages carry no annotations; otherwise
        // the pages are sent so the annotations are included.
        if (original != null && !BinderFileUtil.hasAnnotations(provider, file)) {
            callback.onDownloadResource(name, original);
        } else {
            callback.onDownloadPages(name, file.getPages(), pageOriginName);
        }
    }

    public static void downloadByPage(Activity activity, PageElementsDataProvider provider, BinderPage page,
                                      OnDownloadCallback callback) {
        downloadByPage(activity, provider, page, false, callback);
    }

    public static void downloadByPage(Activity activity, PageElementsDataProvider provider, BinderPage page,
                                      boolean pageOriginName, OnDownloadCallback callback) {
        // A single page goes through the same page path as a whole file, as a one-item list named
        // after the page.
        callback.onDownloadPages(BinderPageUtil.getPageName(page), Collections.singletonList(page), pageOriginName);
    }
}

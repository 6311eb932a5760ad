/*
 * Sums the sizes of local files, for display and for the large-upload check, and collects the uris
 * that an activity result carries. getFileSizes and isFilesSizeLarger both add up getFileSize for
 * each path, so missing, directory or null paths count as zero in either.
 */
package com.belrazo.binder.ui.util;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;

import com.belrazo.binder.ui.app.ApplicationDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File sizes and the files an intent carries.
 */
public class MXFileUtil {

    /**
     * The size in bytes, 0 when there is no such file.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // isFile is false both for directories and for paths that do not exist, so either case
        // gives 0 rather than a length.
        return file.isFile() ? file.length() : 0;
    }

    /**
     * The total size of the files, formatted for display ("1.5 MB").
     */
    public static String getFileSizes(Context context, List<String> paths) {
        long total = 0;
        for (String path : paths) {
            total += getFileSize(path);
        }
        return Formatter.formatShortFileSize(context, total);
    }

    /** The total size from which an upload gets the larger-file notice: 50 MB. */
    private static final long LARGER_FILES_SIZE = 50L * 1024 * 1024;

    /**
     * Whether the files together are large enough (50 MB or more) for the larger-file notice.
     */
    public static boolean isFilesSizeLarger(List<String> paths) {
        long total = 0;
        for (String path : paths) {
            total += getFileSize(path);
        }
        // The comparison is inclusive, so a total of exactly 52,428,800 bytes already returns
        // true.
        return total >= LARGER_FILES_SIZE;
    }

    public static String formatFileSize(long bytes) {
        return Formatter.formatShortFileSize(ApplicationDelegate.getContext(), bytes);
    }

    /**
     * The uris of a pick result: its clip data items (several picked) or else its data.
     */
    public static List<Uri> getUriListFromIntent(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // Clip data takes precedence: when it is present, getData is not consulted even if it is
        // set, and items without a uri are skipped. With neither, the list is empty.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }
}

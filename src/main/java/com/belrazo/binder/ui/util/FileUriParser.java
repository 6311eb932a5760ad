/*
 * Converts between files and uris and reads content uris into local files. parseFileName asks the
 * content provider for the display name, falling back to the uri's last path segment.
 * uriToCacheFilepath uses that name to copy the content into the temp folder and returns the
 * copy's path, except that file uris are returned as they are.
 */
package com.belrazo.binder.ui.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Between content uris and files.
 */
public class FileUriParser {
    private static final String TAG = "FileUriParser";

    public static Uri fileToUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    /**
     * The display name of the content, else the last segment of the uri.
     */
    public static String parseFileName(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme())) {
            // Only the display name column is asked for; the cursor is closed by the try block
            // even on early return.
            try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (c != null && c.moveToFirst() && !c.isNull(0)) {
                    return c.getString(0);
                }
            }
        }
        // Used for non-content uris and when the provider gives no name; this can itself be null.
        return uri.getLastPathSegment();
    }

    /**
     * Copies the content into the temp folder under its name and gives the copy's path; a file
     * uri's own path. Null when it cannot be read.
     */
    public static String uriToCacheFilepath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            // A file uri already points at a local file, so no copy is made.
            return uri.getPath();
        }
        String name = parseFileName(context, uri);
        if (name != null) {
            // Only the last path part is kept, so a name holding slashes cannot place the copy
            // outside the temp folder.
            name = new File(name).getName();
            if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
                name = null;
            }
        }
        // Without a usable name the copy is called "content"; a later copy with the same name
        // overwrites it.
        File file = new File(ApplicationDelegate.getTempFolder(), name == null ? "content" : name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                // The resolver gives no stream, so there is nothing to copy.
                return null;
            }
            FileUtils.copyInputStreamToFile(in, file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "uriToCacheFilepath: " + e.getMessage(), e);
            // A read or write failure is logged and reported as null, as when there is no stream.
            return null;
        }
    }
}

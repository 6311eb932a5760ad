/*
 * Turns the result of a picker, camera, location or document request into a Message and hands it
 * to an ImageProcessor, which passes its finished Message to the caller's PageSourceCallback.
 * onActivityResult is the single entry point. It drops any result that is not RESULT_OK, picks a
 * private handler by request code, and that handler fills in the Message's arg1, obj and Bundle
 * before calling processMessage. Every handler uses the what code 1011, and the kind of source is
 * told apart by arg1. The payload travels either as the original Intent under "data" or as a list
 * of one-Uri Intents plus an "original_size" flag.
 */
package com.belrazo.binder.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.imagepicker.ChoosePhotosActivityIntentWrapper;
import com.belrazo.binder.ui.task.ImageProcessor;
import com.belrazo.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class PageSourceHelper {
    private static final String logTag = PageSourceHelper.class.getSimpleName();

    static {
        new NoInstanceHelper();
    }

    private abstract static class NoInstanceBase {
    }

    private static class NoInstanceHelper extends NoInstanceBase {
        private NoInstanceHelper() {
            super();
        }
    }

    /**
     * All members are static and this constructor is private, so the class cannot be instantiated
     * from outside.
     */
    private PageSourceHelper() {}

    /**
     * Receives the Message that ImageProcessor produces when its work finishes; it is never called
     * for results that onActivityResult or a handler's checks drop.
     */
    public static interface PageSourceCallback {
        public void onPostExecute(Message message);
    }

    /**
     * Uses the application's cache directory, which Android may clear when storage runs low.
     */
    public static File getTempFolder() {
        return ApplicationDelegate.getContext().getCacheDir();
    }

    /**
     * The pattern is fixed-width and ends in milliseconds, so names built from it sort in creation
     * order.
     */
    public static final String FILE_NAME_FORMAT = "yyyyMMdd_HHmmssSSS";
    /**
     * Names the file after the current time and gives "<timestamp>.jpg" under the cache directory;
     * only the path is built, and nothing is written to disk.
     */
    public static File createTempImageFile() {
        return createTempImageFile(new SimpleDateFormat(FILE_NAME_FORMAT).format(new Date()));
    }

    /**
     * Rejects a null or empty base name; for example, "scan" becomes scan.jpg inside the cache
     * directory, and the file itself is not created here.
     */
    public static File createTempImageFile(String baseName) {
        if (TextUtils.isEmpty(baseName)) {
            throw new IllegalArgumentException("base name must be non-empty.");
        }

        String path = baseName + ".jpg";
        return new File(getTempFolder(), path);
    }

    /**
     * A result other than RESULT_OK, or a request code with no case below, returns without ever
     * calling the callback, so callers must not wait on it in those cases.
     */
    public static void onActivityResult(Context context, PageSourceCallback sourceCallback, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 3: {
                onTakePhotoRequest(context, data, sourceCallback);
                break;
            }
            case 2: {
                onPickImageRequest(context, data, sourceCallback);
                break;
            }
            case 8: {
                onInsertPictureRequest(context, data, sourceCallback);
                break;
            }
            case 6:
                onTakeVideoRequest(context, data, sourceCallback);
                break;
            case 5:
                onPickVideoRequest(context, data, sourceCallback);
                break;
            case 7:
                onChoosePhotosRequest(context, data, sourceCallback);
                break;
            case 10:
                onGeoLocationRequest(context, data, sourceCallback);
                break;
            case 12:
                onPickPhotosViaSAFRequest(context, data, sourceCallback);
                break;
        }
    }

    /**
     * Wraps the callback in an anonymous ImageProcessor whose onPostExecute forwards the result;
     * with a null callback the processing still runs, but its result is discarded.
     */
    private static void processMessage(Context context, Message msg, final PageSourceCallback sourceCallback) {
        ImageProcessor imageProcessor = new ImageProcessor(context) {
            @Override
            protected void onPostExecute(Message message) {
                if (sourceCallback != null) {
                    sourceCallback.onPostExecute(message);
                }
            }
        };
        imageProcessor.execute(msg);
    }

    /**
     * Each Uri taken from the Intent is wrapped in a bare Intent, giving the same list shape that
     * onChoosePhotosRequest sends under the same arg1, and original size is always requested. A
     * null Intent still dispatches, with an empty list.
     */
    private static void onPickPhotosViaSAFRequest(Context context, Intent data, PageSourceCallback sourceCallback) {
        Message msg = Message.obtain(null, 1011);
        msg.arg1 = 2;
        Bundle bundle = new Bundle();
        ArrayList<Intent> intentList = new ArrayList<>();
        if (null != data) {
            List<Uri> uriList = MXFileUtil.getUriListFromIntent(data);
            Log.d(logTag, "onPickPhotosViaSAFRequest(), uriList={}", uriList);
            for (Uri uri : uriList) {
                Intent newIntent = new Intent();
                newIntent.setData(uri);
                intentList.add(newIntent);
            }
        }
        bundle.putSerializable("data", intentList);
        bundle.putBoolean("original_size", true);
        msg.setData(bundle);
        processMessage(context, msg, sourceCallback);
    }

    private static void onTakePhotoRequest(Context context, Intent data, PageSourceCallback sourceCallback) {
        Log.d(logTag, "onTakePhotoRequest()");
        Message msg = Message.obtain(null, 1011);
        msg.arg1 = 1;
        ImageProcessor.BitmapInfo bitmapInfo = new ImageProcessor.BitmapInfo();
        // The photo is read from the fixed name taken_picture.jpg and moved to a timestamped IMG_
        // name, which frees the fixed name for the next capture.
        File tempPhoto = new File(ApplicationDelegate.getTempFolder(), "taken_picture.jpg");
        String newName = "IMG_"+ new SimpleDateFormat(FILE_NAME_FORMAT).format(new Date()) + ".jpg";
        File newFile = new File(ApplicationDelegate.getTempFolder(), newName);
        // If the move throws, the trace is printed and the message still goes out with
        // originalPath unset; the incoming Intent is not read at all.
        try {
            FileUtils.moveFile(tempPhoto, newFile);
            bitmapInfo.originalPath = newFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        msg.obj = bitmapInfo;

        processMessage(context, msg, sourceCallback);
    }

    private static void onInsertPictureRequest(Context context, Intent data, PageSourceCallback sourceCallback) {
        // A null Intent, or one with no data Uri, ends here without a callback.
        if (data == null) {
            return;
        }

        if (data.getData() == null) {
            Log.e(logTag, "onInsertPictureRequest(), it does not work well on some devices.");
            return;
        }

        Message msg = Message.obtain(null, 1011);
        msg.arg1 = 7;
        msg.obj = new ImageProcessor.BitmapInfo();

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        msg.setData(bundle);

        processMessage(context, msg, sourceCallback);
    }

    /**
     * There is no null check here: a null Intent is still stored in the Bundle and processed.
     */
    private static void onPickVideoRequest(Context context, Intent data, PageSourceCallback sourceCallback) {
        Message msg = Message.obtain(null, 1011);
        msg.arg1 = 4;
        msg.obj = new ImageProcessor.VideoInfo();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        msg.setData(bundle);

        processMessage(context, msg, sourceCallback);
    }

    private static void onTakeVideoRequest(Context context, Intent data, PageSourceCallback sourceCallback) {
        // A missing Intent or a missing data Uri ends the request with only an error log.
        if (data == null || data.getData() == null) {
            Log.e(logTag, "onTakeVideoRequest(), it does not work well on some devices.");
            return;
        }

        Message msg = Message.obtain(null, 1011);
        msg.arg1 = 5;
        msg.obj = new ImageProcessor.VideoInfo();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        msg.setData(bundle);

        processMessage(context, msg, sourceCallback);
    }

    /**
     * Handles a single picked image.
     */
    private static void onPickImageRequest(Context context, Intent data, PageSourceCallback sourceCallback) {
        Message msg = Message.obtain(null, 1011);
        msg.arg1 = 6;
        msg.obj = new ImageProcessor.BitmapInfo();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        msg.setData(bundle);

        processMessage(context, msg, sourceCallback);
    }

    /**
     * select photos from Photo Choose UI
     */
    private static void onChoosePhotosRequest(Context context, Intent data, PageSourceCallback sourceCallback) {
        // Each asset path from the chooser is parsed as a Uri and wrapped in its own Intent. The
        // chooser's original-size choice is passed through, whereas the document-picker path
        // always sets it to true.
        ChoosePhotosActivityIntentWrapper wrapper = new ChoosePhotosActivityIntentWrapper(data);
        List<String> pathList = new ArrayList<>();
        for (String uri : wrapper.getAssetPathList()) {
            pathList.add(uri);
        }

        ArrayList<Intent> intentList = new ArrayList<>();
        for (String path : pathList) {
            Uri uri = Uri.parse(path);
            Intent newIntent = new Intent();
            newIntent.setData(uri);
            intentList.add(newIntent);
        }

        Message msg = Message.obtain(null, 1011);
        msg.arg1 = 2;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", intentList);
        bundle.putBoolean("original_size", wrapper.isOriginalSize());
        msg.setData(bundle);

        processMessage(context, msg, sourceCallback);
    }

    public static void onGeoLocationRequest(Context context, Intent data, PageSourceCallback sourceCallback) {
        // A null Intent returns without a callback; otherwise the whole Intent is forwarded
        // unchanged under "data".
        if (data == null) {
            return;
        }

        Message msg = Message.obtain(null, 1011);
        msg.arg1 = 8;
        msg.obj = new ImageProcessor.BitmapInfo();

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        msg.setData(bundle);

        processMessage(context, msg, sourceCallback);
    }
}

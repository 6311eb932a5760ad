/*
 * Opens the system picker for images and writes bitmaps into the shared gallery through
 * MediaStore. A pick's result goes to the fragment under the caller's request code. A save first
 * creates the gallery entry, then streams a JPEG into it and shows a toast for either outcome.
 */
package com.belrazo.binder.ui.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Picking images from and saving them to the device's gallery.
 */
public class GalleryUtil {
    private static final String TAG = "GalleryUtil";

    /**
     * Opens the picker; the result comes to the fragment under requestCode.
     */
    public static void pickPhotos(Fragment fragment, int requestCode, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // When multiple is true, the picker may return several images at once.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Saves the bitmap as a JPEG named name in the gallery and tells the user.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // The ".jpg" suffix is added here, so name should not carry an extension.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row is created first; the returned uri is where the image bytes are then written.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            // The gallery gave no entry, so nothing can be written.
            UIDevice.showShortToast(context, R.string.Failed);
            return;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // JPEG at quality 95 keeps most detail while staying smaller than a lossless format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            UIDevice.showShortToast(context, R.string.Saved_to_gallery);
        } catch (IOException e) {
            // A failed write is logged and reported to the user like a failed insert.
            Log.e(TAG, "saveImageToGallery: " + e.getMessage(), e);
            UIDevice.showShortToast(context, R.string.Failed);
        }
    }
}

/*
 * Starts camera and crop screens whose results go back to a fragment's onActivityResult. takePhoto
 * has the camera app write to a fixed file in the temp folder, shared through a FileProvider, so
 * APPLICATION_ID must be set before it runs. The cropImage overloads hand a source image to the
 * Crop library and ask for a square result in another fixed temp file. Both file names are reused
 * on every call, so each new photo or crop replaces the previous one.
 */
package com.belrazo.binder.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.common.framework.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * Taking a photo with the camera app and cropping it square.
 */
public class CameraUtil {
    /**
     * The host app's id; the FileProvider that shares photo files with the camera app has the
     * authority APPLICATION_ID + ".fileprovider".
     */
    public static String APPLICATION_ID;

    /**
     * The photo is written to "taken_picture.jpg" in the temp folder; the result comes to the
     * fragment under requestCode.
     */
    public static void takePhoto(Fragment fragment, int requestCode) {
        // A fixed name means only the latest photo is kept; the caller reads this same path when
        // the result arrives.
        File file = new File(ApplicationDelegate.getTempFolder(), "taken_picture.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app cannot read the app's private files through a plain file uri, so the file
        // is shared through the provider whose authority is the app id plus ".fileprovider".
        Uri uri = FileProvider.getUriForFile(fragment.requireContext(), APPLICATION_ID + ".fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Without write permission on the content uri, the camera app could not save the picture
        // into the file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // Started from the fragment so the result is delivered to that fragment under
            // requestCode.
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.No_app_found_to_open_it);
        }
    }

    public static void cropImage(Activity activity, Fragment fragment, String path) {
        cropImage(activity, fragment, Uri.fromFile(new File(path)));
    }

    /**
     * Crops the image square into "cropped.jpg" in the temp folder; the result
     * (Crop.REQUEST_CROP) comes to the fragment.
     */
    public static void cropImage(Activity activity, Fragment fragment, Uri source) {
        // The crop always writes to the same temp file, so the caller reads "cropped.jpg" once the
        // result comes back.
        Uri destination = Uri.fromFile(new File(ApplicationDelegate.getTempFolder(), "cropped.jpg"));
        // The activity is only used to build the crop intent; the fragment starts it and receives
        // the result.
        Intent intent = Crop.of(source, destination).asSquare().getIntent(activity);
        fragment.startActivityForResult(intent, Crop.REQUEST_CROP);
    }
}

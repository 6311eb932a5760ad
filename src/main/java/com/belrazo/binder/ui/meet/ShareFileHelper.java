/*
 * Offers the meet screen two share sources in a dialog: a whiteboard, or a document picked through
 * the system content picker. It can also share the device's last known GPS position. The picker is
 * launched from the held fragment, so that fragment must pass its onActivityResult calls here for
 * the picked document to reach the callback. cleanup drops the fragment, permission helper and
 * callback, and the helper must not be used after it.
 */
package com.belrazo.binder.ui.meet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.XeAgent;
import com.belrazo.binder.ui.task.ImageProcessor;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.mepsdk.R;

import java.util.List;

/**
 * Lets the meet screen pick what to share: a whiteboard or a document from the device, or the
 * host's location. The choice goes back through OnShareFileCallback.
 */
public class ShareFileHelper {
    public interface OnShareFileCallback {
        void onShareFile(String path);

        void onShareBinderFiles(String binderId, List<BinderFile> fileList);

        void onShareRemoteDesktopFile(XeAgent agent, Entry entry);

        void onShareGeoLocation(ImageProcessor.BitmapInfo info, String address);

        void onShareVideoFile(ImageProcessor.VideoInfo info);

        void onShareWebNote(String title, String note);

        void onShareWebUrl(String title, String url);

        void onShareWhiteboard();
    }

    /**
     * Request code that ties the picker result back to this helper; results with any other code
     * are ignored in onActivityResult.
     */
    private static final int REQUEST_PICK_DOCUMENT = 2301;

    private Fragment fragment;
    private PermissionHelper<?> permissionHelper;
    private OnShareFileCallback callback;

    public ShareFileHelper(Fragment fragment, PermissionHelper<?> permissionHelper, OnShareFileCallback callback) {
        this.fragment = fragment;
        this.permissionHelper = permissionHelper;
        this.callback = callback;
    }

    public void showFileSelector(FragmentManager fragmentManager) {
        String[] items = {fragment.getString(R.string.Whiteboard), fragment.getString(R.string.Add_File)};
        new AlertDialog.Builder(fragment.requireContext()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positions follow the items array: 0 is Whiteboard, and any other position is
                // Add_File.
                if (which == 0) {
                    callback.onShareWhiteboard();
                } else {
                    // Accepts any MIME type but only openable content, so the returned Uri can be
                    // opened as a stream.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                    fragment.startActivityForResult(intent, REQUEST_PICK_DOCUMENT);
                }
            }
        }).show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_DOCUMENT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            callback.onShareFile("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        }
    }

    /**
     * Shares the device's last known position, when location may be read.
     */
    @SuppressLint("MissingPermission")
    public void autoShareLoction() {
        Context context = fragment.getContext();
        // Returns quietly when the fragment has no context or fine location permission is not
        // granted; this check is what the SuppressLint relies on.
        if (context == null || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reads only the cached GPS fix and requests no new one, so when nothing is cached nothing
        // is shared.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            // The position goes out as text such as 12.5, -3.25, together with a newly made
            // BitmapInfo.
            callback.onShareGeoLocation(new ImageProcessor.BitmapInfo(), location.getLatitude() + ", " + location.getLongitude());
        }
    }

    public void cleanup() {
        fragment = null;
        permissionHelper = null;
        callback = null;
    }
}

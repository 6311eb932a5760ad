/*
 * Drives runtime permission requests for an activity or fragment, and each subclass supplies how
 * to request, check the rationale and show a dialog. Callers get a helper from fromActivity,
 * fromFragment or a newInstance overload, then call checkAndRequestPermissions with a predefined
 * request code or an explicit permission array. A set that is already granted goes straight to the
 * listener; otherwise the listener is stored under the request code and the system prompt is
 * shown. The host must forward its result to onRequestPermissionsResult, which removes that
 * listener and either reports success or, for a permission the system will no longer prompt for,
 * shows a rationale pointing to app settings.
 */
package com.belrazo.binder.ui.util.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.MXListFragment;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

/**
 * T is the activity or fragment that the subclass forwards calls to. Each helper keeps its own
 * listener table, so the result must reach the same instance that made the request.
 */
public abstract class PermissionHelper<T> {
    private static final String TAG = "PermissionHelper";
    public final static int REQUEST_CODE_READ_CONTACTS = 20130;
    public final static int REQUEST_CODE_READ_EXTERNAL_STORAGE = 20150;
    public final static int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 20160;
    public final static int REQUEST_CODE_ACCESS_FINE_LOCATION = 20180;
    public final static int REQUEST_CODE_RECORD_AUDIO = 20190;
    public final static int REQUEST_CODE_READ_PHONE_STATE = 20200;
    public final static int REQUEST_CODE_CAMERA = 20210;
    public final static int REQUEST_CODE_CALL_PHONE = 20230;
    public final static int REQUEST_CODE_EXTERNAL_STORAGE = 20220;
    public final static int REQUEST_CODE_READ_CALENDAR = 20240;
    public final static int REQUEST_CODE_WRITE_CALENDAR = 20250;
    public final static int REQUEST_CODE_CALENDAR = 20260;
    public final static int REQUEST_CODE_MAIN_ALL = 20270;
    public final static int REQUEST_CODE_GET_ACCOUNTS = 20280;
    public final static int REQUEST_CODE_SCAN_DOC = 20290;

    public final static int REQUEST_CODE_PICK_PHOTO = 20151;
    public final static int REQUEST_CODE_PICK_VIDEO = 20152;
    public final static int REQUEST_CODE_CLIP = 20140;
    public final static int REQUEST_CODE_TAKE_PHOTO = 20170;
    public final static int REQUEST_CODE_TAKE_VIDEO = 20171;

    /**
     * Maps a request code to the permissions it asks for, and several codes share a set. For
     * example, PICK_PHOTO and PICK_VIDEO both need only READ_EXTERNAL_STORAGE, while CLIP asks for
     * RECORD_AUDIO and CAMERA together.
     */
    private static final SparseArray<String[]> PERMISSIONS_BY_REQUEST_CODE = new SparseArray<>();

    /**
     * The MX helpers show their rationale dialog under this tag.
     */
    public static final String DIALOG_TAG = "permission_rationale_dialog";

    static {
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_READ_CONTACTS, new String[]{Manifest.permission.READ_CONTACTS});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_READ_EXTERNAL_STORAGE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_WRITE_EXTERNAL_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_ACCESS_FINE_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_RECORD_AUDIO, new String[]{Manifest.permission.RECORD_AUDIO});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_READ_PHONE_STATE, new String[]{Manifest.permission.READ_PHONE_STATE});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_CALL_PHONE, new String[]{Manifest.permission.CALL_PHONE});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_READ_CALENDAR, new String[]{Manifest.permission.READ_CALENDAR});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_WRITE_CALENDAR, new String[]{Manifest.permission.WRITE_CALENDAR});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_GET_ACCOUNTS, new String[]{Manifest.permission.GET_ACCOUNTS});

        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_PICK_PHOTO, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_PICK_VIDEO, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_CLIP, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_TAKE_PHOTO, new String[]{Manifest.permission.CAMERA});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_TAKE_VIDEO, new String[]{Manifest.permission.CAMERA});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_EXTERNAL_STORAGE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_CALENDAR, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_MAIN_ALL, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA});
        PERMISSIONS_BY_REQUEST_CODE.put(REQUEST_CODE_SCAN_DOC, new String[]{Manifest.permission.CAMERA});
    }

    private final T target;
    /**
     * Holds pending listeners keyed by request code. A second request with the same code replaces
     * the earlier listener, and a null listener is stored as well, so its result is still
     * consumed.
     */
    private final SparseArray<ResultListener> listeners;

    public PermissionHelper(@NonNull T target) {
        this.target = target;
        listeners = new SparseArray<>();
    }

    @NonNull
    T getTarget() {
        return target;
    }

    /**
     * Each subclass maps these hooks onto its activity or fragment. getHostActivity may return
     * null for a detached fragment, and the rationale and settings paths check for that.
     */
    abstract void requestSystemPermissions(int requestCode, @NonNull String[] permissions);

    abstract void showRationaleDialog(@NonNull String rationaleMsg);

    abstract boolean shouldShowRationale(@NonNull String perm);

    abstract FragmentActivity getHostActivity();

    public static PermissionHelper<AppCompatActivity> fromActivity(AppCompatActivity activity) {
        return new AppCompatActivityPermissionHelper(activity);
    }

    public static PermissionHelper<Fragment> fromFragment(Fragment fragment) {
        return new FragmentPermissionHelper(fragment);
    }

    /**
     * Checks each permission in turn and returns false at the first one that is not granted; an
     * empty list passes. Below Android M permissions are granted at install time, so it returns
     * true before the null-context check is reached.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1) String... perms) {
        // Always return true for SDK < M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w(TAG, "hasPermissions: API version < M, returning true by default");
            return true;
        }

        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    @NonNull
    public static PermissionHelper<MXActivity> newInstance(MXActivity activity) {
        return new MXActivityPermissionHelper(activity);
    }

    @NonNull
    public static PermissionHelper<MXFragment> newInstance(MXFragment fragment) {
        return new MXFragmentPermissionHelper(fragment);
    }

    @NonNull
    public static PermissionHelper<MXListFragment> newInstance(MXListFragment fragment) {
        return new MXListFragmentPermissionHelper(fragment);
    }

    /**
     * Looks up the permissions for a predefined request code. An unknown code does nothing, and
     * the listener is never called.
     */
    public void checkAndRequestPermissions(@NonNull final Context context, final int requestCode, @Nullable ResultListener listener) {
        String[] permissions = PERMISSIONS_BY_REQUEST_CODE.get(requestCode);
        if (permissions != null) {
            checkAndRequestPermissions(context, permissions, requestCode, listener);
        }
    }

    /**
     * When everything is already granted, the listener fires synchronously with the same request
     * code, with no system prompt and no stored listener.
     */
    public void checkAndRequestPermissions(@NonNull final Context context, @NonNull final String[] permissions, final int requestCode, @Nullable ResultListener listener) {
        if (hasPermissions(context, permissions)) {
            if (listener != null)
                listener.onAllPermissionsGranted(requestCode);
        } else {
            requestPermissions(permissions, requestCode, listener);
        }
    }

    private void requestPermissions(final @NonNull String[] permissions, final int requestCode, @Nullable ResultListener listener) {
        // Below M there is no runtime prompt, so a listener is told of success at once instead of
        // being stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && listener != null) {
            listener.onAllPermissionsGranted(requestCode);
            return;
        }

        // The listener is registered before the request so that the result callback can find it.
        listeners.put(requestCode, listener);
        requestSystemPermissions(requestCode, permissions);
    }

    /**
     * Formats the label of the permission's group into the Permission_rationale string. If there
     * is no host activity, or the lookup throws NameNotFoundException, null is passed as the group
     * instead.
     */
    private String getPermissionRationale(String perm) {
        FragmentActivity activity = getHostActivity();
        String group = null;
        if (activity != null) {
            PackageManager pm = activity.getPackageManager();
            try {
                PermissionInfo pi = pm.getPermissionInfo(perm, 0);
                PermissionGroupInfo pgi = pm.getPermissionGroupInfo(pi.group, 0);
                group = pgi.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, e.getMessage(), e);
            }
        }

        return ApplicationDelegate.getString(R.string.Permission_rationale, group);
    }

    /**
     * Called only after a denial. At that point, false from shouldShowRationale means the system
     * will not prompt again, so only the settings screen can grant the permission.
     */
    private boolean isPermanentlyDenied(@NonNull String perm) {
        return !shouldShowRationale(perm);
    }

    /**
     * Opens this app's details page in system settings so the user can grant a permission the
     * system no longer asks for. Does nothing without a host activity.
     */
    public void onPositiveButtonClicked() {
        FragmentActivity activity = getHostActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 2012);
    }

    /**
     * The host's permission callback must be forwarded here. Only request codes with a stored
     * listener are handled, and that listener is removed before the results are inspected, so a
     * repeated callback for the same code is ignored.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        int index = listeners.indexOfKey(requestCode);
        if (listeners.indexOfKey(requestCode) < 0) {
            return;
        }

        PermissionHelper.ResultListener listener = listeners.valueAt(index);
        listeners.removeAt(index);
        String perm = null;
        // Finds the first denied permission. For example, for CLIP with results {GRANTED, DENIED},
        // perm becomes CAMERA.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                perm = permissions[i];
                break;
            }
        }

        // A denied permission brings up the settings rationale only when it is permanently denied.
        // An ordinary denial ends here, and the listener is not called.
        if (!TextUtils.isEmpty(perm)) {
            if (isPermanentlyDenied(perm)) {
                showRationaleDialog(getPermissionRationale(perm));
            }
        } else if (listener != null) {
            listener.onAllPermissionsGranted(requestCode);
        }
    }

    /**
     * Notified only on success; there is no callback for a denial.
     */
    public interface ResultListener {
        void onAllPermissionsGranted(int requestCode);
    }
}

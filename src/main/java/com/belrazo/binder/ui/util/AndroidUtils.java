/*
 * Static helpers the UI calls directly; none depends on an earlier call to another. Most read
 * system services or resources from the Context passed in, while a few use ApplicationDelegate's
 * global context instead. Several turn failures into a neutral result (false, 0 or null), so
 * callers need no try block. The date helpers build DateUtils flag sets from the user's 12 or 24
 * hour setting, and the image helpers turn EXIF orientation into degrees and rotate bitmaps to
 * match.
 */
package com.belrazo.binder.ui.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;


import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.BrandingAlertDialog;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.model.ChatContent;
import com.belrazo.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.io.IOException;
import java.util.Locale;

/**
 * Android helpers of the UI: device kind and state, keyboard, formatting and small dialogs.
 */
public class AndroidUtils {
    private static final String TAG = "AndroidUtils";

    /**
     * Whether this process is another process of the app (the remote notification service), not
     * the main one named after the package.
     */
    public static boolean isRemoteService(Context context) {
        // Application.getProcessName needs API 28. The main process is named exactly after the
        // package, so any other name, such as one with a ":service" suffix, counts as remote.
        String process = Application.getProcessName();
        return process != null && !process.equals(context.getPackageName());
    }

    /**
     * Whether a service of this app runs in another process (the remote notification service).
     */
    public static boolean isRemoteServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String pkg = context.getPackageName();
        // A service counts when it belongs to this package but runs in a process not named after
        // the package.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (pkg.equals(info.service.getPackageName()) && !pkg.equals(info.process)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the data folder named name from the app's external files dir (where older versions
     * kept it) into folder, once; later calls find nothing to move.
     */
    public static void migrateToInternalStorage(Context context, String folder, String name) {
        // Null when shared storage is unavailable, and then nothing is moved.
        File external = context.getExternalFilesDir(null);
        if (external == null) {
            return;
        }
        File old = new File(external, name);
        if (!old.isDirectory()) {
            return;
        }
        try {
            // The copy comes first and the delete runs only after it succeeds, so a failed copy
            // leaves the old folder in place for the next call.
            FileUtils.copyDirectory(old, new File(folder));
            FileUtils.deleteDirectory(old);
        } catch (IOException e) {
            Log.e(TAG, "migrateToInternalStorage: " + e.getMessage(), e);
        }
    }

    public static boolean isTablet(Context context) {
        // Screen size bits at LARGE or above count as a tablet, so XLARGE does too.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isSiteNameEnabled(Context context) {
        // Read from a boolean resource, so resource qualifiers decide the value.
        return context.getResources().getBoolean(R.bool.enable_site_name);
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the active network has no capabilities, the device reads as offline. INTERNET means
        // the network claims internet access, not that access was validated.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationDelegate.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Uses the app-wide context, so no Context is needed; true only when the active network
        // runs over Wi-Fi.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isPhoneInUse(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getCallState may throw SecurityException without the phone state permission, and
            // that case reads as not in use.
            return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Keeps the activity in its current orientation while lock is set.
     */
    public static void lockScreenRotation(boolean lock, Activity activity) {
        if (activity == null) {
            return;
        }
        // SCREEN_ORIENTATION_LOCKED freezes whatever orientation is current; UNSPECIFIED hands the
        // choice back to the system.
        activity.setRequestedOrientation(lock ? ActivityInfo.SCREEN_ORIENTATION_LOCKED
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        UIDevice.hideSoftKeyboard(context, view);
    }

    public static void showSoftKeyboard(Activity activity) {
        // The keyboard needs a focused view to attach to; without one nothing happens.
        if (activity != null && activity.getCurrentFocus() != null) {
            UIDevice.showSoftKeyboard(activity, activity.getCurrentFocus());
        }
    }

    public static void showSoftKeyboard(Context context, View view) {
        UIDevice.showSoftKeyboard(context, view);
    }

    /**
     * Whether the text contains the query, ignoring case ("Project Plan" matches "plan").
     */
    public static boolean match(String text, String query) {
        // An empty or null query matches everything, even a null text.
        if (TextUtils.isEmpty(query)) {
            return true;
        }
        if (text == null) {
            return false;
        }
        // Both sides are lowercased with the default locale, so matching follows the device
        // language's case rules.
        return text.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));
    }

    public static String formatDueDate(long timestamp) {
        // Date only, with the year and a short month name, in the device locale, through the
        // app-wide context.
        return DateUtils.formatDateTime(ApplicationDelegate.getContext(), timestamp,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), color);
        }
    }

    /**
     * Drops the drawables of the view tree so their bitmaps can be freed.
     */
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        // Clearing the callback cuts the background drawable's link back to the view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        // Recurses depth-first through every child, so a whole layout is cleared from its root.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }

    /**
     * A branded dialog; a button whose text id is 0 is left out.
     */
    public static void showBrandingDialog(Context context, String title, String message,
                                          int positiveResId, DialogInterface.OnClickListener positiveListener,
                                          int negativeResId, DialogInterface.OnClickListener negativeListener) {
        BrandingAlertDialog.Builder builder = new BrandingAlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message);
        // Resource id 0 never names a string, so it serves as the marker for leaving a button out.
        if (positiveResId != 0) {
            builder.setPositiveButton(positiveResId, positiveListener);
        }
        if (negativeResId != 0) {
            builder.setNegativeButton(negativeResId, negativeListener);
        }
        builder.show();
    }

    /**
     * Told when the user asks to try again after a network failure.
     */
    public interface OnAlertDialogListener {
        void onRetry();
    }

    /**
     * True when the network is up; otherwise shows a dialog whose Retry button calls the listener.
     */
    public static boolean checkDeviceNetworkWithRetry(Activity activity, final OnAlertDialogListener listener) {
        if (checkNetwork(activity)) {
            return true;
        }
        // The method returns false right after showing the dialog; any retry comes later through
        // the listener, which may be null.
        MXAlertDialog.showConfirmDialog(activity, null,
                activity.getString(R.string.There_is_a_problem_connecting_to_the_network_Please_check_your_network_connectivity_and_try_again),
                R.string.Retry, new MXAlertDialog.OnConfirmDialogListener() {
                    @Override
                    public void onConfirmed() {
                        if (listener != null) {
                            listener.onRetry();
                        }
                    }
                });
        return false;
    }

    public static void showSomethingWrongDialog(Activity activity, MXAlertDialog.OnAlertDialogListener listener) {
        MXAlertDialog.showAlert(activity, activity.getString(R.string.Something_went_wrong),
                activity.getString(R.string.We_re_not_sure_what_happened_but_retrying_may_solve_the_issue), R.string.OK, listener);
    }

    public static boolean isAndroidM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isPhone(Context context) {
        // Anything below the large screen size counts as a phone.
        return !isTablet(context);
    }

    public static boolean isDarkMode(Context context) {
        // Checks only the night bits of uiMode; an undefined night mode counts as light.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean hasTelephony(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Finding package info means installed; a NameNotFoundException means not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether some app opens links of the scheme ("mailto:", "sms:").
     */
    public static boolean checkAppHandle(Context context, String scheme) {
        // Asks the package manager which activities accept ACTION_SENDTO for the bare scheme; an
        // empty result means none.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(scheme));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isRingerOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only normal ringer mode counts as on; vibrate and silent do not.
        return am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public static boolean isVibrateOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Vibration counts as on in both normal and vibrate modes; only silent turns it off.
        return am.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
    }

    public static boolean isSystemAlertPermissionGranted(Context context) {
        // Below Android M the overlay permission needs no runtime grant, so only newer systems are
        // checked.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system screen that lets the app draw over other apps, unless it already may.
     */
    public static void requestSystemAlertPermission(Fragment fragment) {
        Context context = fragment.getContext();
        // A null context means the fragment is not attached, and the request is dropped.
        if (context == null || isSystemAlertPermissionGranted(context)) {
            return;
        }
        // The package: URI opens this app's own entry on the settings screen rather than the list
        // of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        fragment.startActivity(intent);
    }

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getWidthAndHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Values for the current orientation, so width and height swap when the device rotates.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * The DateUtils flag of the user's 12 or 24 hour clock.
     */
    public static int getSystemHourFormat(Context context) {
        return DateFormat.is24HourFormat(context) ? DateUtils.FORMAT_24HOUR : DateUtils.FORMAT_12HOUR;
    }

    public static String formatTimeStampString(Context context, long timestamp, boolean fullFormat) {
        // Date and time always appear; the full form adds the year, while the short one
        // abbreviates the month.
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | getSystemHourFormat(context);
        if (fullFormat) {
            flags |= DateUtils.FORMAT_SHOW_YEAR;
        } else {
            flags |= DateUtils.FORMAT_ABBREV_MONTH;
        }
        return DateUtils.formatDateTime(context, timestamp, flags);
    }

    /**
     * "5 minutes ago" style for the last day, the date and time before that.
     */
    public static String formatRelativeTimeStampString(Context context, long timestamp) {
        long now = System.currentTimeMillis();
        // Relative text only for past times less than a day old; future times and anything a day
        // or older fall through to the absolute form. MINUTE_IN_MILLIS is the smallest unit, so a
        // time 2 hours back reads "2 hours ago", one 30 seconds back "0 minutes ago", and one 25
        // hours back as a date and time.
        if (now - timestamp < DateUtils.DAY_IN_MILLIS && now >= timestamp) {
            return DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.MINUTE_IN_MILLIS).toString();
        }
        return formatTimeStampString(context, timestamp, false);
    }

    public static String formatRemindDate(long timestamp) {
        Context context = ApplicationDelegate.getContext();
        // Full date with year and short month, plus the time in the user's clock format, through
        // the app-wide context.
        return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_TIME | getSystemHourFormat(context));
    }

    /**
     * A list adapter of menu options: each entry of the array maps an option id to its label.
     * The item id of a row is its option id; rows are padded by paddingDp.
     */
    public static ArrayAdapter<String> createArrayAdapter(Context context, final SparseIntArray options, final int paddingDp) {
        // Converted once, outside getView, so every row gets the same pixel padding.
        final int padding = UIDevice.dip2px(context, paddingDp);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1) {
            @Override
            public long getItemId(int position) {
                // Position i maps to the i-th key, the same order in which labels are added below.
                // SparseIntArray keeps keys sorted, so options {3: A, 1: B} show B first with item
                // id 1.
                return options.keyAt(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setPadding(padding, padding, padding, padding);
                return view;
            }
        };
        for (int i = 0; i < options.size(); i++) {
            // valueAt holds a string resource id, which is resolved to its text here.
            adapter.add(context.getString(options.valueAt(i)));
        }
        return adapter;
    }

    public static void saveBitmapToPng(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapToPng: " + e.getMessage(), e);
        }
    }

    /**
     * The rotation in degrees that the image's EXIF orientation asks for.
     */
    public static int readPictureDegree(String path) {
        try {
            // A missing orientation tag defaults to NORMAL, which maps to 0, and an unreadable
            // file also gives 0.
            return toDegree(new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            return 0;
        }
    }

    public static int readPictureDegree(Context context, Uri uri) {
        // Reads EXIF from the content stream, for URIs without a file path; a null stream gives 0.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            return toDegree(new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            return 0;
        }
    }

    private static int toDegree(int orientation) {
        // Only the three pure rotations map to degrees; flipped and transposed orientations also
        // give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static Bitmap rotateImage(int degree, Bitmap bitmap) {
        // No rotation or no bitmap returns the input object itself, so the result is not always a
        // new bitmap.
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The rotation matrix makes a new bitmap whose width and height swap at 90 and 270
        // degrees; filter true smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Copies the picked image into the pictures folder and gives the copy's path, or null.
     */
    public static String getPathForAnnotationImage(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        // Without a pictures folder no copy is made.
        String folder = ApplicationDelegate.getPicturesFolder();
        if (folder == null) {
            return null;
        }
        // The name is annotation_ followed by the current milliseconds, with no extension.
        File file = new File(folder, "annotation_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            if (in == null) {
                return null;
            }
            // copyInputStreamToFile creates missing parent folders and overwrites an existing
            // file.
            FileUtils.copyInputStreamToFile(in, file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "getPathForAnnotationImage: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * The popup of an anonymous signer leaving a document: sign later or decline; the listener
     * gets the clicks (ids btn_close_and_sign_later and btn_close_and_decline_to_sign).
     */
    public static PopupWindow getAnonymousSignCancelPopupWindows(Activity activity, View.OnClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_anonymous_sign_cancel, null);
        // The popup is focusable, so it takes key events such as back while it is shown.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.btn_close_and_sign_later).setOnClickListener(listener);
        view.findViewById(R.id.btn_close_and_decline_to_sign).setOnClickListener(listener);
        // Cancel closes only the popup; the other two buttons leave closing it to the listener.
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    /**
     * Whether a file of the content's size may be sent: any size when no largest file size is set.
     */
    public static boolean isContentSizeAccepted(ChatContent content) {
        long max = MXUIFeatureConfig.getFileEntryOptions().getMaxFileSize();
        // A limit of 0 or less means no limit. With a limit of 1000, a size of 1000 passes and
        // 1001 does not.
        return max <= 0 || content.getSize() <= max;
    }

    /**
     * Whether a file of the content's type may be sent: any but programs (apk, exe, bat, cmd, msi,
     * sh, jar).
     */
    public static boolean isContentTypeAccepted(ChatContent content) {
        // Lowercased with Locale.US, so "APK" is caught too, whatever the device language.
        String ext = MimeUtil.getExtension(content.getName()).toLowerCase(Locale.US);
        return !Arrays.asList("apk", "exe", "bat", "cmd", "msi", "sh", "jar").contains(ext);
    }

    /**
     * Whether the file at the path is a GIF image: it starts with "GIF8".
     */
    public static boolean isGif(String path) {
        // Only the first four bytes are read.
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            // A file shorter than four bytes, or a read that returns fewer, counts as not a GIF.
            // The four-byte prefix covers both GIF87a and GIF89a.
            return in.read(head) == 4 && "GIF8".equals(new String(head, "US-ASCII"));
        } catch (IOException e) {
            return false;
        }
    }
}

/*
 * Collects stateless helpers that work on a Context or Activity: pixel conversion and screen
 * metrics, toasts, the soft keyboard, starting external viewers, and opening fragments in stack
 * activities. External intents go through the private startActivity, which adds
 * FLAG_ACTIVITY_NEW_TASK outside an activity and turns a missing handler into a toast. Adaptive
 * screens are built by buildAdaptiveIntent, whose extras carry the fragment class name, arguments
 * and tag to the target activity. pushFragment and popFragment then change the fragment stack
 * inside an MXStackActivity, and finishing the activity is the fallback when there is nothing to
 * pop.
 */
package com.belrazo.binder.ui.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.common.framework.R;

/**
 * Device and screen helpers: sizes, toasts, the soft keyboard, and opening screens. An "adaptive
 * UI" is a fragment shown in its own stack activity (see MXStackActivity).
 */
public class UIDevice {

    public static class ScreenSize {
        public float width;
        public float height;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
        // density 2.625 is 7.875, which becomes 8 instead of 7.
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static ScreenSize getScreenSize(Context context) {
        // The values are raw pixels from the current resources, copied into floats.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ScreenSize size = new ScreenSize();
        size.width = dm.widthPixels;
        size.height = dm.heightPixels;
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        // The height comes from the framework's own status_bar_height dimension, looked up by
        // name; the result is 0 when the platform has no such dimension.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void showToastMessage(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastMessageCenter(Context context, CharSequence message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, CharSequence message, boolean center) {
        if (center) {
            showToastMessageCenter(context, message);
        } else {
            showShortToast(context, message);
        }
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showCallFailedAlert(Context context) {
        // With a null listener, nothing runs when OK is tapped.
        MXAlertDialog.showAlert(context, context.getString(R.string.Call_failed), R.string.OK, null);
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // Any view in the window carries the window token, so the decor view stands in when
        // nothing has focus.
        hideSoftKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus is requested first because the input method attaches to the focused view.
        // SHOW_IMPLICIT marks the request as one the user did not make directly.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftKeyboardDelayed(final View view, final Context context, long delayMillis) {
        // Posting to the main looper runs the show on the UI thread after delayMillis, whichever
        // thread made the call; the view and the context are held until then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard(context, view);
            }
        }, delayMillis);
    }

    /**
     * The keyboard counts as shown when the visible window area is shorter than the screen by more
     * than a quarter.
     */
    public static boolean isSoftShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        Rect rect = new Rect();
        View decor = activity.getWindow().getDecorView();
        decor.getWindowVisibleDisplayFrame(rect);
        int screenHeight = decor.getRootView().getHeight();
        // For example, with a root height of 2000 and a visible bottom of 1200, the gap of 800
        // exceeds 500 and counts as shown; a bottom of 1900 leaves a gap of 100 and does not.
        return screenHeight - rect.bottom > screenHeight / 4;
    }

    public static boolean isActionDone(int actionId, KeyEvent event) {
        // Only the key-down half of Enter counts, so one press is not handled twice.
        return actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities in CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity can reach.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isDownloadManagerEnabled(Context context) {
        // The system download provider is checked by its package: the default or enabled state
        // passes, any disabled state fails, and the DownloadManager service must also exist.
        int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        return context.getSystemService(DownloadManager.class) != null
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }

    public static void openURL(Context context, String url) {
        // Uri.parse does not validate the string, so a url that no app can view ends in the toast
        // from startActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(context, intent);
    }

    public static void shareText(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser has no title. The subject is added only when given, while the text is always
        // added.
        startActivity(context, Intent.createChooser(intent, null));
    }

    public static void playAudio(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "audio/*");
        // The read grant lets the player open a content uri it has no permission of its own for;
        // playVideo adds the same grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(context, intent);
    }

    public static void playVideo(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(context, intent);
    }

    public static void playVideo(Context context, String url) {
        playVideo(context, Uri.parse(url));
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs a new task, or the platform
            // refuses the start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showShortToast(context, R.string.No_app_found_to_open_it);
        }
    }

    /**
     * Leaves the floating meet window and shows the live meet screen again.
     */
    public static void exitFloating() {
        Navigator.navigateToMeet(ApplicationDelegate.getContext(), null);
    }

    private static Intent buildAdaptiveIntent(Context context, Class<? extends Activity> activityClass,
                                              String fragmentClass, Bundle args, String tag) {
        Intent intent = new Intent(context, activityClass);
        // The fragment travels as its class name. args and tag are put only when non-null, so the
        // receiver finds them absent rather than null.
        intent.putExtra(MXStackActivity.EXTRA_FRAGMENT_CLAZZ, fragmentClass);
        if (args != null) {
            intent.putExtra(MXStackActivity.EXTRA_FRAGMENT_ARGS, args);
        }
        if (tag != null) {
            intent.putExtra(MXStackActivity.EXTRA_FRAGMENT_TAG, tag);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void showAdaptiveUI(Context context, Class<? extends Activity> activityClass, String fragmentClass,
                                      Bundle args, String tag) {
        context.startActivity(buildAdaptiveIntent(context, activityClass, fragmentClass, args, tag));
    }

    public static void showAdaptiveUI(Context context, Class<? extends Activity> activityClass, String fragmentClass,
                                      Bundle args) {
        showAdaptiveUI(context, activityClass, fragmentClass, args, null);
    }

    /**
     * As above; forceFullScreen has the stack activity hide the status bar.
     */
    public static void showAdaptiveUI(Context context, Class<? extends Activity> activityClass, String fragmentClass,
                                      Bundle args, boolean forceFullScreen) {
        Intent intent = buildAdaptiveIntent(context, activityClass, fragmentClass, args, null);
        intent.putExtra(MXStackActivity.EXTRA_FORCE_FULLSCREEN, forceFullScreen);
        context.startActivity(intent);
    }

    public static void showAdaptiveUI(Context context, Class<? extends Activity> activityClass,
                                      Class<? extends Fragment> fragmentClass, Bundle args) {
        // The Fragment class is passed by name, the same form the string overloads take.
        showAdaptiveUI(context, activityClass, fragmentClass.getName(), args, null);
    }

    public static void showAdaptiveUIForResult(Activity activity, int requestCode, Class<? extends Activity> activityClass,
                                               String fragmentClass, Bundle args) {
        showAdaptiveUIForResult(activity, requestCode, activityClass, fragmentClass, args, null);
    }

    public static void showAdaptiveUIForResult(Activity activity, int requestCode, Class<? extends Activity> activityClass,
                                               String fragmentClass, Bundle args, String tag) {
        // The result comes back to the activity's onActivityResult under requestCode.
        activity.startActivityForResult(buildAdaptiveIntent(activity, activityClass, fragmentClass, args, tag), requestCode);
    }

    public static void showAdaptiveUIForResult(Context context, Fragment fragment, int requestCode,
                                               Class<? extends Activity> activityClass, String fragmentClass,
                                               Bundle args, String tag) {
        // The start goes through the fragment, so the result is delivered to that fragment;
        // context only builds the intent and decides the new-task flag.
        fragment.startActivityForResult(buildAdaptiveIntent(context, activityClass, fragmentClass, args, tag), requestCode);
    }

    public static void showAdaptiveUIForResult(Context context, Fragment fragment, int requestCode,
                                               Class<? extends Activity> activityClass, String fragmentClass, Bundle args) {
        showAdaptiveUIForResult(context, fragment, requestCode, activityClass, fragmentClass, args, null);
    }

    public static void destroyAdaptiveUI(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Pops the fragment when it is not the first one of a stack activity, else closes the activity.
     */
    public static void destroyAdaptiveUI(Activity activity, Fragment fragment) {
        // A back stack entry count above 0 means a fragment was pushed with addToBackStack on top
        // of the first one.
        if (activity instanceof FragmentActivity
                && ((FragmentActivity) activity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
        } else {
            destroyAdaptiveUI(activity);
        }
    }

    public static void destroyAdaptiveUIForResult(Activity activity, int resultCode, Intent data) {
        if (activity != null) {
            // The result is set before finish so that it is delivered with the closing activity.
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }

    public static void pushFragment(Activity activity, Fragment fragment, Bundle args, boolean addToBackStack, String tag) {
        pushFragment(activity, fragment, args, addToBackStack, 0, 0, tag);
    }

    public static void pushFragment(Activity activity, Fragment fragment, Bundle args, int enterAnim, int exitAnim, String tag) {
        // This overload always adds the transaction to the back stack.
        pushFragment(activity, fragment, args, true, enterAnim, exitAnim, tag);
    }

    public static void pushFragment(Activity activity, Class<? extends Fragment> fragmentClass, Bundle args,
                                    boolean addToBackStack, String tag) {
        FragmentActivity fa = (FragmentActivity) activity;
        // Instantiating through the manager's FragmentFactory honors any custom factory set on it.
        // activity must be a FragmentActivity, or the cast throws.
        Fragment fragment = fa.getSupportFragmentManager().getFragmentFactory()
                .instantiate(fa.getClassLoader(), fragmentClass.getName());
        pushFragment(activity, fragment, args, addToBackStack, tag);
    }

    private static void pushFragment(Activity activity, Fragment fragment, Bundle args, boolean addToBackStack,
                                     int enterAnim, int exitAnim, String tag) {
        // Outside an MXStackActivity the call does nothing, and the fragment is never shown.
        if (!(activity instanceof MXStackActivity)) {
            return;
        }
        if (args != null) {
            // Arguments are set before push, while the fragment is not yet added. A null args
            // keeps whatever arguments the fragment already has.
            fragment.setArguments(args);
        }
        ((MXStackActivity) activity).push(fragment, tag, addToBackStack, enterAnim, exitAnim);
    }

    public static void popFragment(Activity activity) {
        if (activity instanceof MXStackActivity) {
            MXStackActivity stack = (MXStackActivity) activity;
            // With nothing on the back stack there is nothing to pop, so the activity is finished
            // instead, just as any activity that is not an MXStackActivity is.
            if (stack.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                stack.pop();
                return;
            }
        }
        destroyAdaptiveUI(activity);
    }
}

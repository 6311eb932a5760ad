/*
 * Shows a Snackbar from a string resource or from text, translating the caller's duration codes
 * before calling Snackbar.make.
 */
package com.belrazo.binder.ui.util;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a Snackbar message; duration is a Snackbar length (0 short, -1 long, -2 indefinite).
 */
public class SnackbarUtil {

    public static void show(View view, int resId, int duration) {
        show(view, view.getContext().getString(resId), duration);
    }

    public static void show(View view, CharSequence message, int duration) {
        if (view == null) {
            return;
        }
        // 0 becomes LENGTH_SHORT and -1 becomes LENGTH_LONG; any other value, such as -2
        // (LENGTH_INDEFINITE), is passed through unchanged.
        Snackbar.make(view, message, duration == 0 ? Snackbar.LENGTH_SHORT : duration == -1 ? Snackbar.LENGTH_LONG : duration).show();
    }
}

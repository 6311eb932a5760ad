/*
 * Shows a single dialog with a spinner and optional text, kept in one static field. Every show
 * first dismisses the previous dialog, so at most one is open, and dismiss clears the field.
 */
package com.belrazo.binder.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One modal progress indicator at a time, with an optional message.
 */
public class MXProgressHUD {
    /**
     * Holds a dialog tied to an Activity, so it keeps that activity reachable until dismiss is
     * called.
     */
    private static Dialog dialog;

    public static void show(Context context) {
        show(context, null);
    }

    /**
     * Whether Back may close the indicator.
     */
    public static void show(Context context, boolean cancelable) {
        // Cancelable is set after the dialog is built because show(context, message) always starts
        // it as not cancelable; if the context was not a live activity, no dialog exists and
        // nothing is set.
        show(context, null);
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public static void show(Context context, String message) {
        dismiss();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels, for example 72 px at density 3.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        if (message != null) {
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
        }
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the window's activity is already gone
                }
            }
            dialog = null;
        }
    }
}

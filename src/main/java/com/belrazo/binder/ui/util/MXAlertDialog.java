/*
 * Builds AppCompat alert and confirm dialogs and reports the outcome to a listener. findActivity
 * chooses the activity to show on, and both builders return null without showing anything when it
 * is missing or finishing. Alerts report closing through the dismiss listener. Confirm dialogs
 * report through their two buttons.
 */
package com.belrazo.binder.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.common.framework.R;

/**
 * Simple alert and confirm dialogs. They may be asked for with any context (often the
 * application); they are shown on the given activity or else on the top activity, and not at all
 * when there is none.
 */
public class MXAlertDialog {

    /**
     * Called when an alert closes, whichever way it was closed.
     */
    public interface OnAlertDialogListener {
        void onCancelled();
    }

    public interface OnConfirmDialogListener extends OnAlertDialogListener {
        /**
         * Called when the positive button of a confirm dialog is pressed.
         */
        void onConfirmed();

        /**
         * Empty by default, so a confirm listener only has to handle confirmation.
         */
        default void onCancelled() {
        }
    }

    static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // A non-activity context falls back to the top activity, which can be null.
        return ApplicationDelegate.getTopActivity();
    }

    public static AlertDialog showAlert(Context context, String message, OnAlertDialogListener listener) {
        return showAlert(context, null, message, R.string.OK, listener);
    }

    public static AlertDialog showAlert(Context context, String message, int buttonResId, OnAlertDialogListener listener) {
        return showAlert(context, null, message, buttonResId, listener);
    }

    /**
     * The listener hears of the dialog closing, by its button or by cancelling it.
     */
    public static AlertDialog showAlert(Context context, String title, String message, int buttonResId,
                                        final OnAlertDialogListener listener) {
        Activity activity = findActivity(context);
        // Callers must handle a null dialog when there is no live activity to show on.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonResId, null)
                .create();
        // Dismissal covers the button, back and outside touch alike, so the listener hears one
        // onCancelled per close.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, int positiveResId,
                                                OnConfirmDialogListener listener) {
        // The negative button uses the shared Cancel text.
        return showConfirmDialog(context, title, message, positiveResId, R.string.Cancel, listener);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, int positiveResId,
                                                int negativeResId, final OnConfirmDialogListener listener) {
        Activity activity = findActivity(context);
        // As with alerts, no dialog is shown and null is returned without a live activity.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveResId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirmed();
                        }
                    }
                })
                .setNegativeButton(negativeResId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            // Only the negative button reports onCancelled; no cancel or dismiss
                            // listener is set, so closing by back or outside touch reports
                            // nothing.
                            listener.onCancelled();
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}

/*
 * Shows two kinds of dialog: a one-button alert handed on to MXAlertDialog, and a titled dialog
 * around a view the caller supplies, with a confirm button and a Cancel button. The listener
 * interfaces carry the tapped button back to the caller, who then reads whatever the view holds in
 * onConfirmed.
 */
package com.belrazo.binder.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belrazo.common.framework.R;

/**
 * The proxy warning and the proxy user/password dialog, shown on the top activity.
 */
public class MXProxyAuthorizationDialog {

    public interface OnAlertDialogListener {
        void onCancelled();
    }

    public interface OnCustomizedDialogListener {
        void onCancelled();

        void onConfirmed();
    }

    public static void showAlert(Context context, String message, int buttonResId, OnAlertDialogListener listener) {
        // The method reference adapts the listener to MXAlertDialog's callback, and a null
        // listener is passed on as null.
        MXAlertDialog.showAlert(context, message, buttonResId, listener == null ? null : listener::onCancelled);
    }

    /**
     * Shows the view with the confirm button and Cancel; the dialog can only be closed by them.
     */
    public static void showCustomizedDialog(Context context, String title, View view, int confirmResId,
                                            final OnCustomizedDialogListener listener) {
        Activity activity = MXAlertDialog.findActivity(context);
        // No dialog is shown without a live activity, because a dialog needs an activity window;
        // in that case the listener is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Back presses and outside touches do nothing, so one of the two listener methods runs
        // once a button is tapped. AlertDialog buttons dismiss the dialog by themselves.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(confirmResId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirmed();
                    }
                })
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelled();
                    }
                })
                .show();
    }
}

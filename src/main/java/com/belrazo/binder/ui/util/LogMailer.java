/*
 * Hands a subject and body to an email app through the system chooser, with a toast when no app
 * can take it.
 */
package com.belrazo.binder.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.belrazo.common.framework.R;

/**
 * Sends the support logs message by email.
 */
public class LogMailer {

    public static void sendLogs(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This type limits the chooser to apps that handle email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // The subject doubles as the chooser's title.
            activity.startActivity(Intent.createChooser(intent, subject));
        } catch (ActivityNotFoundException e) {
            UIDevice.showShortToast(activity, R.string.No_app_found_to_open_it);
        }
    }
}

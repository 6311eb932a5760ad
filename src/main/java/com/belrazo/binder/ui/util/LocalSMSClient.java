/*
 * Opens the device's messaging app with the text prefilled, or shows a toast when none is
 * installed.
 */
package com.belrazo.binder.ui.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belrazo.common.framework.R;

/**
 * Opens the device's messaging app with a text to send.
 */
public class LocalSMSClient {

    public static void send(Context context, String text) {
        // The bare "smsto:" scheme has no number, so the user picks the recipient in the messaging
        // app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIDevice.showShortToast(context, R.string.No_app_found_to_open_it);
        }
    }
}

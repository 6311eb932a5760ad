/*
 * Builds an email subject stamped with the current time and a body listing the app name, fixed
 * version and build values, the device model and the OS release. It then hands them, with the
 * activity, to LogMailer.sendLogs.
 */
package com.belrazo.mepsdk.helper;

import android.app.Activity;
import android.os.Build;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.util.LogMailer;
import com.belrazo.mepsdk.R;

import java.text.SimpleDateFormat;

public class MXDebugLogHelper {
    public static void sendLogs(Activity activity) {
        // Formats the time as month-day-year with milliseconds, in the default time zone.
        String subject = "Example Production Logs At: " + new SimpleDateFormat("MM-dd-yyyy HH:mm:ss.SSS").format(System
                .currentTimeMillis());
        String text;
        StringBuilder sb = new StringBuilder();
        sb.append(String
                .format("Product Name: [%s]\n", ApplicationDelegate.getString(R.string.belrazo_app_name)));
        sb.append(String
                .format("Product Version: [%s]\n", "6.12.2"));
        sb.append(String
                .format("Product Build Number: [%s]\n", 200626));

        sb.append(String.format("Device: [%s]\n", Build.MODEL));
        sb.append(String.format("OS Version: [%s]\n", Build.VERSION.RELEASE));

        text = sb.toString();

        LogMailer.sendLogs(activity, subject, text);
    }
}

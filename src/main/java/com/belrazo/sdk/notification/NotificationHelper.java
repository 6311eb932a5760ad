/*
 * Turns an SDK push intent into displayable text. isValidRemoteNotification gates every read.
 * getNotificationMessageText prefers the literal body; otherwise it builds the text from a string
 * resource in the host app's package, named by the payload and filled with up to four arguments.
 */
package com.belrazo.sdk.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belrazo.isdk.protocol.JsonDefines;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the SDK's remote notifications, delivered as intents whose extras hold the push payload.
 */
public class NotificationHelper {

    /**
     * A payload of this SDK carries the "belrazo" key.
     */
    public static boolean isValidRemoteNotification(Intent intent) {
        return intent != null && intent.hasExtra(JsonDefines.MX_GCM_KEY_BELRAZO);
    }

    /**
     * The "body" of the payload, else the string resource named by "loc_key" formatted with
     * arg1..arg4; null when neither gives a text.
     */
    public static String getNotificationMessageText(Context context, Intent intent) {
        // A foreign or null intent yields null before any extra is read.
        if (!isValidRemoteNotification(intent)) {
            return null;
        }
        String body = intent.getStringExtra(JsonDefines.MX_GCM_KEY_BODY);
        if (!TextUtils.isEmpty(body)) {
            return body;
        }
        String locKey = intent.getStringExtra(JsonDefines.MX_GCM_KEY_LOC_KEY);
        if (TextUtils.isEmpty(locKey)) {
            return null;
        }
        // getIdentifier returns 0 when the host package has no string of that name, which ends in
        // null.
        int resId = context.getResources().getIdentifier(locKey, "string", context.getPackageName());
        if (resId == 0) {
            return null;
        }
        List<Object> args = new ArrayList<>();
        // Arguments are taken in order and stop at the first missing one; with arg1 and arg2 set,
        // arg3 absent and arg4 set, only two are passed.
        for (String key : new String[]{JsonDefines.MX_GCM_KEY_ARG1, JsonDefines.MX_GCM_KEY_ARG2,
                JsonDefines.MX_GCM_KEY_ARG3, JsonDefines.MX_GCM_KEY_ARG4}) {
            String arg = intent.getStringExtra(key);
            if (arg == null) {
                break;
            }
            args.add(arg);
        }
        // The collected strings fill the resource's format placeholders in order.
        return context.getString(resId, args.toArray());
    }
}

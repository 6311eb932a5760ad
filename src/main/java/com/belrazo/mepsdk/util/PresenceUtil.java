/*
 * Maps numeric presence status codes to display strings and colours, and formats a timestamp as a
 * date.
 */
package com.belrazo.mepsdk.util;

import android.text.format.DateUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.common.framework.R;

public final class PresenceUtil {

    private PresenceUtil() {
    }

    /**
     * 100, 200 and 400 map to available, busy and out-of-office; every other code, including 300,
     * shows as offline.
     */
    @StringRes
    public static int status2Text(int status) {
        int res;

        switch (status) {
            case 100:
                res = R.string.Presence_Available;
                break;
            case 200:
                res = R.string.Presence_Busy;
                break;
            case 400:
                res = R.string.Presence_OOO;
                break;
            default:
                res = R.string.Presence_Offline;
                break;
        }

        return res;
    }

    /**
     * Only 100 and 200 get their own colours; every other code, including 400, resolves to grey.
     */
    @ColorInt
    public static int status2Color(int status) {
        int res;

        switch (status) {
            case 100:
                res = R.color.mxGreen;
                break;
            case 200:
                res = R.color.mxDarkYellow;
                break;
            default:
                res = R.color.mxGrey40;
                break;
        }

        return ApplicationDelegate.getColor(res);
    }

    /**
     * date is in epoch milliseconds. The output shows day, abbreviated month and year in the app
     * context's locale, with no time.
     */
    public static String formatDate(long date) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
        return DateUtils.formatDateTime(ApplicationDelegate.getContext(), date, flags);
    }
}

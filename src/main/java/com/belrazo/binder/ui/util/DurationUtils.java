/*
 * Formats a millisecond duration as elapsed time, with hours shown only when present.
 */
package com.belrazo.binder.ui.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Durations as "1:05:09" or "5:09".
 */
public class DurationUtils {

    /**
     * The duration in milliseconds, formatted.
     */
    public static String format(Context context, long durationMillis) {
        // The division drops the sub-second part, e.g. 3909000 ms becomes 3909 seconds, shown as
        // "1:05:09".
        return DateUtils.formatElapsedTime(durationMillis / 1000);
    }
}

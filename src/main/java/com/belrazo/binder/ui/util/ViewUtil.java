/*
 * Tells a click that follows the previous one too quickly apart from a normal click, using one
 * timestamp shared by every caller in the process.
 */
package com.belrazo.binder.ui.util;

import android.os.SystemClock;

/**
 * View click helpers.
 */
public class ViewUtil {
    private static final long DOUBLE_CLICK_MILLIS = 500;
    private static long lastClickTime;

    /**
     * True for a click that comes within half a second of the previous one.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < DOUBLE_CLICK_MILLIS;
        // The time is stored even for a fast click, so a run of taps each less than 500 ms apart
        // keeps returning true.
        lastClickTime = now;
        return fast;
    }
}

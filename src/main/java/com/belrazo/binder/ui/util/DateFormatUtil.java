/*
 * Formats timestamps through Android's DateUtils in the device locale and time zone, and tests
 * whether two times fall on the same calendar day. The relative variants first check today and
 * yesterday through isSameDay and fall back to the plain date. formatDaysAgo compares against a
 * given now, so it stays fixed while a list is shown.
 */
package com.belrazo.binder.ui.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.common.framework.R;

import java.util.Calendar;

/**
 * Dates and times in the user's locale, with "Today" and "Yesterday" for the two latest days
 * where asked.
 */
public class DateFormatUtil {
    /**
     * Date with year and abbreviated month; combined with TIME for date-time strings.
     */
    private static final int DATE = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
    private static final int TIME = DateUtils.FORMAT_SHOW_TIME;

    /**
     * Every formatter goes through the application context, so output follows the device locale
     * rather than any activity.
     */
    private static String format(long timestamp, int flags) {
        return DateUtils.formatDateTime(ApplicationDelegate.getContext(), timestamp, flags);
    }

    public static String formatDate(long timestamp) {
        return format(timestamp, DATE);
    }

    public static String formatDate(long timestamp, boolean relativeDay) {
        return formatDate(timestamp, false, relativeDay);
    }

    /**
     * With withTime the time follows the date; with relativeDay today's and yesterday's dates are
     * "Today" and "Yesterday".
     */
    public static String formatDate(long timestamp, boolean withTime, boolean relativeDay) {
        String date;
        if (relativeDay && isToday(timestamp)) {
            date = ApplicationDelegate.getString(R.string.Today);
        } else if (relativeDay && isYesterday(timestamp)) {
            date = ApplicationDelegate.getString(R.string.Yesterday);
        } else {
            date = formatDate(timestamp);
        }
        // Unlike the single-call formatDateTime, this joins the date and time with a space, e.g.
        // "Today 3:05 PM".
        return withTime ? date + " " + formatTime(timestamp) : date;
    }

    public static String formatTime(long timestamp) {
        return format(timestamp, TIME);
    }

    public static String formatDateTime(long timestamp) {
        return format(timestamp, DATE | TIME);
    }

    /**
     * Unlike formatDateTime(long), this can replace the date with "Today" or "Yesterday".
     */
    public static String formatDateTime(long timestamp, boolean relativeDay) {
        return formatDate(timestamp, true, relativeDay);
    }

    /**
     * "Jan 5, 2024" style.
     */
    public static String formatMMMddyyyy(long timestamp) {
        return format(timestamp, DATE);
    }

    /**
     * Calendar uses the default time zone, so two times are on the same day when their local year
     * and day of year match.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long timestamp) {
        return isSameDay(timestamp, System.currentTimeMillis());
    }

    public static boolean isYesterday(long timestamp) {
        // Yesterday is taken as the calendar day of 24 hours before now.
        return isSameDay(timestamp, System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
    }

    public static boolean isPassed(long timestamp) {
        return timestamp < System.currentTimeMillis();
    }

    /**
     * "Today", "Yesterday", or how many days before now the time is ("3 days ago").
     */
    public static String formatDaysAgo(long now, long timestamp) {
        if (isSameDay(now, timestamp)) {
            return ApplicationDelegate.getString(R.string.Today);
        }
        // Checked after today, so a time on the previous calendar day gives "Yesterday" before the
        // relative span is built.
        if (isSameDay(now - DateUtils.DAY_IN_MILLIS, timestamp)) {
            return ApplicationDelegate.getString(R.string.Yesterday);
        }
        // With a one-day resolution, a time three days before now reads as "3 days ago".
        return DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.DAY_IN_MILLIS).toString();
    }

    /**
     * Date and time of an out-of-office period's start or end.
     */
    public static String formatOOODate(long timestamp) {
        return formatDateTime(timestamp);
    }

    /**
     * The day of a scheduled meet with its week day ("Mon, Jan 5, 2024").
     */
    public static String formatScheduleMeetDate(long timestamp) {
        return format(timestamp, DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    /**
     * The current date and time, for naming things made now.
     */
    public static String getLocalDateTimeString(Context context) {
        // Uses the given context rather than the application one, unlike the other formatters.
        return DateUtils.formatDateTime(context, System.currentTimeMillis(), DATE | TIME);
    }
}

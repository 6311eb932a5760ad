/*
 * Formats and parses "yyyy-MM-dd" day keys and keeps one device calendar event per meet, using the
 * event location as its key. updateEvent finds an existing event through getEventIDByLocation and
 * updates it, or else inserts one into the first calendar the provider lists.
 * deleteEventByLocation removes every event with that location. A missing calendar permission
 * surfaces as a SecurityException, which each method swallows, so calendar sync then silently does
 * nothing.
 */
package com.belrazo.binder.ui.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Days as "yyyy-MM-dd" keys, and the meet events put in the device calendar, found by their
 * location (the meet's link).
 */
public class CalendarUtils {
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    public static String formatDate(long timeMillis) {
        // A new SimpleDateFormat is made on every call because the class is not thread-safe.
        // Locale.US keeps the digits ASCII, and the default time zone decides which day a moment
        // falls on.
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(new Date(timeMillis));
    }

    /**
     * The start of the day, or null when the text is not a day.
     */
    public static Date parseDate(String day) {
        try {
            // Parsing uses the default time zone, so the result is local midnight of that day.
            // parse(String) reads from the start and ignores any trailing text.
            return new SimpleDateFormat(DAY_FORMAT, Locale.US).parse(day);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The id of the calendar event with this location, or -1.
     */
    public static long getEventIDByLocation(Context context, String location) {
        try (Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, CalendarContract.Events.EVENT_LOCATION + "=?",
                new String[]{location}, null)) {
            // If several events share the location, only the first row returned is used.
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } catch (SecurityException e) {
            // no calendar permission
        }
        // -1 covers both no match and no permission, and callers test for id >= 0.
        return -1;
    }

    public static void deleteEventByLocation(Context context, String location) {
        try {
            // Every event whose location matches is removed, and none matching is not an error.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.EVENT_LOCATION + "=?", new String[]{location});
        } catch (SecurityException e) {
            // no calendar permission
        }
    }

    /**
     * Updates the event with this location, or adds it to the first calendar.
     */
    public static void updateEvent(Context context, long start, long end, String title, String description,
                                   String location, String rrule) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // Recurring events take a DURATION instead of a DTEND. Example: a one-hour meet, where end
        // minus start is 3,600,000 ms, gives "P3600S", and an end before the start is clamped to
        // "P0S".
        if (TextUtils.isEmpty(rrule)) {
            values.put(CalendarContract.Events.DTEND, end);
        } else {
            values.put(CalendarContract.Events.RRULE, rrule);
            values.put(CalendarContract.Events.DURATION, "P" + Math.max((end - start) / 1000, 0) + "S");
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            // getEventIDByLocation swallows its own SecurityException and returns -1, so without
            // permission the code goes on to the calendar query, whose exception is caught below.
            long id = getEventIDByLocation(context, location);
            if (id >= 0) {
                // The update targets the event's own row URI, so only the first matching event
                // changes and any duplicates keep their old values.
                resolver.update(Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, String.valueOf(id)), values, null, null);
                return;
            }
            // The first calendar the query returns receives the event, and when the device has no
            // calendar nothing is inserted.
            try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    values.put(CalendarContract.Events.CALENDAR_ID, c.getLong(0));
                    resolver.insert(CalendarContract.Events.CONTENT_URI, values);
                }
            }
        } catch (SecurityException e) {
            // no calendar permission
        }
    }
}

/*
 * Compares two days only through isBefore and isAfter.
 */
package com.belrazo.mepsdk.widget.mxdatepicker;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Comparator;

/**
 * Orders calendar days from the earliest.
 */
public class CalendarDayComparator implements Comparator<CalendarDay> {
    @Override
    public int compare(CalendarDay a, CalendarDay b) {
        // Days that are neither before nor after each other compare as equal (0).
        if (a.isBefore(b)) {
            return -1;
        }
        return a.isAfter(b) ? 1 : 0;
    }
}

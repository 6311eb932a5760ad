/*
 * Holds what a calendar strip is drawn with: the date range, today's date, three colors and three
 * label sizes.
 */
package com.belrazo.mepsdk.widget;

import com.belrazo.binder.ui.branding.OrgBranding;

import java.util.Calendar;
import java.util.Date;

/**
 * What a strip of calendar days shows: the days from start to end (others are drawn as out of
 * range), today marked in the select color, and the text sizes (dip) of its labels.
 */
public class MXCalendar {
    /**
     * Read once, when the calendar is built.
     */
    public int selectColor = OrgBranding.getInstance().getBrandingColor();
    /**
     * The colors are opaque ARGB values.
     */
    public int normalColor = 0xFF333333;
    public int outBoundColor = 0xFFBFC3C8;
    private final Date dateStart;
    private final Date dateEnd;

    public MXCalendar(Date dateStart, Date dateEnd) {
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
    }

    public Date getToday() {
        // A new Date each call, so today is read at the moment of the call.
        return new Date();
    }

    /**
     * True when both dates fall on the same calendar day in the default time zone, at any time of
     * day, compared by year and day of year.
     */
    public boolean isDatesDaysEquals(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    public Date getDateStartCalendar() {
        return dateStart;
    }

    public Date getDateEndCalendar() {
        return dateEnd;
    }

    public float getWeekTextSize() {
        return 11;
    }

    public float getDayNumberTextSize() {
        return 17;
    }

    public float getMonthTextSize() {
        return 11;
    }
}

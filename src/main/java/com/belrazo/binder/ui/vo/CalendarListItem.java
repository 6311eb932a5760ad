/*
 * Holds one day of the calendar strip and whether any meet falls on it; the date is fixed at
 * creation, while the meet flag can be changed later through setMeetExist.
 */
package com.belrazo.binder.ui.vo;

import java.util.Date;

/**
 * A day of the calendar strip, marked when meets fall on it.
 */
public class CalendarListItem {
    private final Date date;
    private boolean meetExist;
    private boolean hide;

    public CalendarListItem(Date date, boolean meetExist) {
        this.date = date;
        this.meetExist = meetExist;
    }

    public Date getDate() {
        return date;
    }

    public boolean isMeetExist() {
        return meetExist;
    }

    public void setMeetExist(boolean meetExist) {
        this.meetExist = meetExist;
    }

    public boolean isHide() {
        return hide;
    }
}

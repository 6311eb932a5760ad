/*
 * Pairs a day of the meet list with one meet on it. The meet is fixed at creation, while date and
 * day have setters and can be changed later.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.UserBinder;

import java.util.Date;

/**
 * A row of the meet list: a meet on a day ("yyyy-MM-dd" in day), or just the day when meet is
 * null.
 */
public class MeetListChildItem {
    private Date date;
    private String day;
    /**
     * Null for a row that shows only the day.
     */
    private final UserBinder userBinder;

    public MeetListChildItem(Date date, String day, UserBinder userBinder) {
        this.date = date;
        this.day = day;
        this.userBinder = userBinder;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public UserBinder getUserBinder() {
        return userBinder;
    }
}

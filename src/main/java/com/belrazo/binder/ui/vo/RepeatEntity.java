/*
 * Holds a meet's repeat settings in package fields so Parceler can carry them in a Bundle. The
 * number codes for frequency and end are stored as given and are not checked here.
 */
package com.belrazo.binder.ui.vo;

import org.parceler.Parcel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * How a meet repeats: freqType 0 none, 1 daily, 2 weekly, 3 monthly, every interval periods, on
 * the selected days (week days or days of the month); endType 4 never ends, 5 ends on endDate.
 */
@Parcel
public class RepeatEntity {
    int freqType;
    /**
     * Starts at 1, so a new rule repeats every period rather than every zero periods.
     */
    int interval = 1;
    /**
     * Never null on a new object; callers change the days through the list returned by
     * getSelectDays, since there is no setter.
     */
    List<String> selectDays = new ArrayList<>();
    int endType;
    Date endDate;

    public RepeatEntity() {
    }

    /**
     * The interval stays 1 and the day list stays empty; endDate stays null, which matters only
     * when endType is 5.
     */
    public RepeatEntity(int freqType, int endType) {
        this.freqType = freqType;
        this.endType = endType;
    }

    public int getFreqType() {
        return freqType;
    }

    public void setFreqType(int freqType) {
        this.freqType = freqType;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public List<String> getSelectDays() {
        return selectDays;
    }

    public int getEndType() {
        return endType;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}

/*
 * Collects the settings of a meet being scheduled as plain mutable fields. Nothing is checked when
 * a value is set, so an end before the start or an unknown zone id is stored as given. The only
 * method that does work is getDisplayTimeZone, which looks the stored zone id up in TimeZoneUtil's
 * list.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.mepsdk.calendar.TimeZoneData;
import com.belrazo.mepsdk.util.TimeZoneUtil;

import java.util.Date;

/**
 * What a meet is scheduled with: topic, agenda, times and time zone, repeat rule (RRULE) and
 * options.
 */
public class MeetInfo {
    private String topic;
    private String agenda;
    /**
     * Each date is kept as the Date object that was passed in, without a copy, so changing that
     * Date later also changes this meet's time.
     */
    private Date startDate;
    private Date endDate;
    private String timeZone;
    /**
     * The repeat rule text is kept as given; nothing here parses or checks it.
     */
    private String rRule;
    /**
     * Both options start false until they are set.
     */
    private boolean autoRecordingEnabled;
    private boolean addToCalendarEnabled;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAgenda() {
        return agenda;
    }

    public void setAgenda(String agenda) {
        this.agenda = agenda;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * The time zone id, such as "America/New_York".
     */
    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The time zone's display name, or null when it is not in the time zone list.
     */
    public String getDisplayTimeZone() {
        // A null id skips the lookup, and an id that is not found gives null data; both return
        // null rather than the raw id.
        TimeZoneData data = timeZone == null ? null : TimeZoneUtil.getTimeZoneDataByID(timeZone);
        return data == null ? null : data.getDisplayName();
    }

    public String getRRule() {
        return rRule;
    }

    public void setRRule(String rRule) {
        this.rRule = rRule;
    }

    public boolean isAutoRecordingEnabled() {
        return autoRecordingEnabled;
    }

    public void setAutoRecordingEnabled(boolean autoRecordingEnabled) {
        this.autoRecordingEnabled = autoRecordingEnabled;
    }

    public boolean isAddToCalendarEnabled() {
        return addToCalendarEnabled;
    }

    public void setAddToCalendarEnabled(boolean addToCalendarEnabled) {
        this.addToCalendarEnabled = addToCalendarEnabled;
    }
}

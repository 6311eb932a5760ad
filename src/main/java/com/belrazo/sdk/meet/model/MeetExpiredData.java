/*
 * Immutable pair of minute counts; a 60-minute limit with 5 minutes left gives 60 and 5 from the
 * two getters.
 */
package com.belrazo.sdk.meet.model;

/**
 * Tells that a meet nears its time limit: the limit and the time left, in minutes.
 */
public class MeetExpiredData {
    private final long maxMeetMinutes;
    private final long leftMinutes;

    public MeetExpiredData(long maxMeetMinutes, long leftMinutes) {
        this.maxMeetMinutes = maxMeetMinutes;
        this.leftMinutes = leftMinutes;
    }

    public long getMaxMeetMinutes() {
        return maxMeetMinutes;
    }

    public long getLeftMinutes() {
        return leftMinutes;
    }
}

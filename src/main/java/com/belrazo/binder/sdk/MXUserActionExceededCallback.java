/*
 * Adds two limit hooks: too many members when joining a given meet, and too long a session when
 * scheduling.
 */
package com.belrazo.binder.sdk;

public interface MXUserActionExceededCallback extends UserActionExceededCallback {
    void onNumberOfMeetMemberExceededWhenJoinMeet(String meetId, long maxMembers);

    void onSessionDurationExceededWhenSchedule(long maxDuration);
}

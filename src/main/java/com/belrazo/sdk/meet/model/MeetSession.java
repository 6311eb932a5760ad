/*
 * Lets the host listen to a joined meet's expiry warning, its expiry and invitations made during
 * it.
 */
package com.belrazo.sdk.meet.model;

import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.model.User;

import java.util.List;

/**
 * The live meet the user joined.
 */
public interface MeetSession {
    /**
     * Receives the time limit and time left when the meet nears its limit.
     */
    void setOnMeetWillExpiredEventListener(EventListener<MeetExpiredData> listener);

    /**
     * Receives the time limit in minutes when the meet has reached it.
     */
    void setOnMeetExpiredEventListener(EventListener<Integer> listener);

    /**
     * Receives the users invited into the meet.
     */
    void setOnUsersInvitedEventListener(EventListener<List<User>> listener);
}

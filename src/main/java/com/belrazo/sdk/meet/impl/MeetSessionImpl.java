/*
 * Holds the host's listeners for one live meet's events. It registers itself in
 * ActionListenerManager under its meet id and the session tag as soon as it is built. The setters
 * store the listeners, and the getters are how the live meet side finds them to deliver expiry
 * warnings, expiry and invitations.
 */
package com.belrazo.sdk.meet.impl;

import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.model.MeetExpiredData;
import com.belrazo.sdk.meet.model.MeetSession;

import java.util.List;

/**
 * Registers itself under the meet id, where the live meet manager looks up its listeners.
 */
public class MeetSessionImpl implements MeetSession {
    /**
     * Fixed at construction and used as the registration key, so it must match the meet that was
     * joined.
     */
    private final String meetId;
    /**
     * All three listeners are null until set, so callers of the getters must check before using
     * them.
     */
    private EventListener<MeetExpiredData> onMeetWillExpiredEventListener;
    private EventListener<Integer> onMeetExpiredEventListener;
    private EventListener<List<User>> onUsersInvitedEventListener;

    public MeetSessionImpl(String meetId) {
        this.meetId = meetId;
        // Registering here lets the live meet side find the session from the moment it is created.
        ActionListenerManager.getInstance().putObject(meetId, ActionListenerManager.TAG_MEET_SESSION, this);
    }

    public String getMeetId() {
        return meetId;
    }

    public EventListener<MeetExpiredData> getOnMeetWillExpiredEventListener() {
        return onMeetWillExpiredEventListener;
    }

    @Override
    public void setOnMeetWillExpiredEventListener(EventListener<MeetExpiredData> listener) {
        onMeetWillExpiredEventListener = listener;
    }

    public EventListener<Integer> getOnMeetExpiredEventListener() {
        return onMeetExpiredEventListener;
    }

    @Override
    public void setOnMeetExpiredEventListener(EventListener<Integer> listener) {
        onMeetExpiredEventListener = listener;
    }

    public EventListener<List<User>> getOnUsersInvitedEventListener() {
        return onUsersInvitedEventListener;
    }

    @Override
    public void setOnUsersInvitedEventListener(EventListener<List<User>> listener) {
        onUsersInvitedEventListener = listener;
    }
}

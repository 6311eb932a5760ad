/*
 * Wraps a SessionRoster so the thumbnail lists can find and remove entries by participant id
 * alone. Both equality and hashing use only that id.
 */
package com.belrazo.binder.ui.meet.video;

import com.belrazo.binder.model.entity.SessionRoster;

/**
 * A meet participant as shown in the video thumbnails. Two entries for the same roster id are
 * equal.
 */
public class MXVideoRoster {
    private final SessionRoster roster;

    public MXVideoRoster(SessionRoster roster) {
        this.roster = roster;
    }

    public String getRosterId() {
        return roster.getParticipantId();
    }

    public SessionRoster getRoster() {
        return roster;
    }

    @Override
    public boolean equals(Object o) {
        // Wrappers around different SessionRoster objects with the same participant id are equal.
        // This lets MXMainScreenView build a new wrapper to find or remove an existing one. The id
        // must not be null, or this call throws.
        return o instanceof MXVideoRoster && getRosterId().equals(((MXVideoRoster) o).getRosterId());
    }

    @Override
    public int hashCode() {
        return getRosterId().hashCode();
    }
}

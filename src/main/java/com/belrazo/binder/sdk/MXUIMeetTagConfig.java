/*
 * A lazily made, process-wide instance holds one MeetTagsFlags object that callers change field by
 * field; cleanup swaps in a fresh object with every flag back at 2.
 */
package com.belrazo.binder.sdk;

/**
 * Meet tags chosen on this device; each flag is 1 (on), 0 (off) or 2 (left to the server).
 */
public class MXUIMeetTagConfig {

    public static class MeetTagsFlags {
        public int hasSharingFiles = 2;
        public int hasSharing = 2;
        public int enableAttendeeAnnotate = 2;
        public int hasInviteParticipants = 2;
        public int hasVideo = 2;
        public int hasAudio = 2;
        public int hasAutoJoinMeet = 2;
        public int hasInviteForAttendee = 2;
        public int hasUnmuteForAttendee = 2;
        public int hasVideoForAttendee = 2;
        public int participantPanelDisabled = 2;
        public int attendeeJoinMeetMuted = 2;
        public int unMuteAttendeeForHost = 2;
        public int unMuteAttendeeForPresenter = 2;
    }

    private static MXUIMeetTagConfig instance;
    private MeetTagsFlags localMeetTagFlags = new MeetTagsFlags();

    /**
     * synchronized, so two first calls on different threads can't create two instances.
     */
    public static synchronized MXUIMeetTagConfig getInstance() {
        if (instance == null) {
            instance = new MXUIMeetTagConfig();
        }
        return instance;
    }

    public MeetTagsFlags getLocalMeetTagFlags() {
        return localMeetTagFlags;
    }

    /** Back to "left to the server" for every tag. */
    public void cleanup() {
        // A new object is made rather than resetting the fields, so a MeetTagsFlags fetched before
        // cleanup keeps its old values; fetch it again afterwards.
        localMeetTagFlags = new MeetTagsFlags();
    }
}

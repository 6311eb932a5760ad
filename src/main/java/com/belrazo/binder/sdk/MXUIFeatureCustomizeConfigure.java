/*
 * A lazily made, process-wide instance hands out one shared MeetFlags object whose public fields
 * callers read and write directly.
 */
package com.belrazo.binder.sdk;

/**
 * The meet features in use for the current meet.
 */
public class MXUIFeatureCustomizeConfigure {

    public static class MeetFlags {
        public boolean autoJoinVOIP;
        public boolean autoStartVideo;
        /**
         * autoJoinVOIP and autoStartVideo start false, while voiceIPEnabled, telephonyEnabled and
         * ringCallEnabled start true.
         */
        public boolean voiceIPEnabled = true;
        public boolean telephonyEnabled = true;
        public boolean ringCallEnabled = true;
    }

    private static MXUIFeatureCustomizeConfigure instance;
    private final MeetFlags meetFlags = new MeetFlags();

    public static synchronized MXUIFeatureCustomizeConfigure getInstance() {
        if (instance == null) {
            instance = new MXUIFeatureCustomizeConfigure();
        }
        return instance;
    }

    public MeetFlags getMeetFlags() {
        return meetFlags;
    }
}

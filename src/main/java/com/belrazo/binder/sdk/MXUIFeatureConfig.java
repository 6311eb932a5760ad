/*
 * Answers feature questions from the SDK's screens through static methods. Most meet features are
 * fixed answers with no field behind them, while user presence, message editing, saving meet files
 * and the add-file menu are held in static fields that the host can set.
 */
package com.belrazo.binder.sdk;

import com.belrazo.mepsdk.data.AddFileEntryOptions;

/**
 * The features the SDK's screens offer. Meet features are on, automatic starts off, until the
 * host app changes what it can change.
 */
public class MXUIFeatureConfig {
    /**
     * Presence and message editing start on, and saving meet files starts off; each stays as set
     * for the life of the process.
     */
    private static boolean userPresenceEnabled = true;
    private static boolean editMessageEnabled = true;
    private static boolean hasSaveMeetFile = false;
    /**
     * Null until setFileEntryOptions is called; until then, getFileEntryOptions makes a default.
     */
    private static AddFileEntryOptions fileEntryOptions;

    /**
     * Each fixed feature returns a constant, so no setter can turn it off; changing one means
     * changing its return value.
     */
    public static boolean hasVOIP() {
        return true;
    }

    public static boolean hasTelephony() {
        return true;
    }

    public static boolean hasVideo() {
        return true;
    }

    public static boolean hasVideoForAttendee() {
        return true;
    }

    public static boolean hasShareScreen() {
        return true;
    }

    public static boolean hasShareDocument() {
        return true;
    }

    public static boolean hasAutoJoinVOIP() {
        return true;
    }

    public static boolean hasInviteForAttendee() {
        return true;
    }

    public static boolean hasInviteParticipant() {
        return true;
    }

    public static boolean hasInviteViaSMS() {
        return true;
    }

    public static boolean hasMeetID() {
        return true;
    }

    public static boolean hasMeetLink() {
        return true;
    }

    public static boolean hasMeetRecording() {
        return true;
    }

    public static boolean hasOnLineIndicator() {
        return true;
    }

    public static boolean hasParticipantsList() {
        return true;
    }

    public static boolean hasUnmuteForAttendee() {
        return true;
    }

    /**
     * From here down to joinMeetWithMuted, the automatic starts, auto-recording and muted join are
     * fixed to false.
     */
    public static boolean hasAutoShareFile() {
        return false;
    }

    public static boolean hasAutoShareWhiteboard() {
        return false;
    }

    public static boolean hasAutoStartDS() {
        return false;
    }

    public static boolean hasAutoStartVideo() {
        return false;
    }

    public static boolean isAutoRecordingEnabled() {
        return false;
    }

    public static boolean joinMeetWithMuted() {
        return false;
    }

    public static boolean isUserPresenceEnabled() {
        return userPresenceEnabled;
    }

    /**
     * Takes effect on the next isUserPresenceEnabled call; nothing is notified of the change.
     */
    public static void setUserPresenceEnabled(boolean enabled) {
        userPresenceEnabled = enabled;
    }

    public static boolean isEditMessageEnabled() {
        return editMessageEnabled;
    }

    public static void setEditMessageEnabled(boolean enabled) {
        editMessageEnabled = enabled;
    }

    public static boolean hasSaveMeetFile() {
        return hasSaveMeetFile;
    }

    public static void setHasSaveMeetFile(boolean enabled) {
        hasSaveMeetFile = enabled;
    }

    /** The add-file menu's options; every entry when none were set. */
    public static AddFileEntryOptions getFileEntryOptions() {
        // The default is a new object on each call, so edits to it are not kept; store options
        // with setFileEntryOptions instead.
        return fileEntryOptions == null ? new AddFileEntryOptions() : fileEntryOptions;
    }

    public static void setFileEntryOptions(AddFileEntryOptions options) {
        fileEntryOptions = options;
    }
}

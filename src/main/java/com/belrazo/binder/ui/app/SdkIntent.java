/*
 * Plain string constants used as local broadcast actions. A sender and its receivers must use the
 * same constant; they are matched only by string equality.
 */
package com.belrazo.binder.ui.app;

/**
 * Actions of the local broadcasts that the SDK screens send to each other.
 */
public class SdkIntent {
    public static final String ACTION_COMPLETE_SIGN = "com.belrazo.sdk.intent.action.COMPLETE_SIGN";
    public static final String ACTION_DECLINE_SIGN = "com.belrazo.sdk.intent.action.DECLINE_SIGN";
    public static final String ACTION_INVITE_PEOPLE = "com.belrazo.sdk.intent.action.INVITE_PEOPLE";
    public static final String ACTION_OPEN_FOLDER = "com.belrazo.sdk.intent.action.OPEN_FOLDER";
    public static final String ACTION_QUIT_MEET = "com.belrazo.sdk.intent.action.QUIT_MEET";
    public static final String ACTION_SHOW_USER_PROFILE = "com.belrazo.sdk.intent.action.SHOW_USER_PROFILE";
    /**
     * Sent by MXActivity.onUserInteraction on every touch or key event, so its receivers run very
     * often.
     */
    public static final String ACTION_UPDATE_LAST_ACTIVE_TIME = "com.belrazo.sdk.intent.action.UPDATE_LAST_ACTIVE_TIME";
    public static final String ACTION_VOICE_MESSAGE_RECORD_START_END = "com.belrazo.sdk.intent.action.VOICE_MESSAGE_RECORD_START_END";
}

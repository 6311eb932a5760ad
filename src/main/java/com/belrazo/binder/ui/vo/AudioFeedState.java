/*
 * Lists the playback states of a voice message row; NORMAL, the only one, is where VoiceComment
 * starts.
 */
package com.belrazo.binder.ui.vo;

/**
 * Playback state of a voice message in the chat.
 */
public enum AudioFeedState {
    NORMAL
}

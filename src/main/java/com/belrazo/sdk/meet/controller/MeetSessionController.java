/*
 * Lets the host configure the live meet screen and supply handlers for its buttons. It also takes
 * callbacks that receive the audio and speaker buttons once they are built, and cleanup releases
 * the controller.
 */
package com.belrazo.sdk.meet.controller;

import android.view.View;

import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.ApiCallback;

/**
 * Controls the screen of the live meet: its settings and the host's listeners for its buttons.
 */
public interface MeetSessionController {
    /**
     * Replaces the whole config; pass a subclass to change single switches.
     */
    void setMeetSessionConfig(MeetSessionConfig config);

    /**
     * The listener receives an ApiCallback of Boolean through which the host answers.
     */
    void set2FAActionListener(ActionListener<ApiCallback<Boolean>> listener);

    void setAddSharingFilesActionListener(ActionListener<Void> listener);

    void setEndOrLeaveMeetActionListener(ActionListener<Void> listener);

    void setInviteMemberActionListener(ActionListener<Void> listener);

    void setSwitchToFloatingViewActionListener(ActionListener<Void> listener);

    /**
     * Receives the audio button once the meet screen made it.
     */
    void setOnAudioButtonCreatedCallback(ApiCallback<View> callback);

    /**
     * Receives the speaker button once the meet screen made it.
     */
    void setOnSpeakerButtonCreatedCallback(ApiCallback<View> callback);

    void cleanup();
}

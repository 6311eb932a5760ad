/*
 * Stores the host's screen config, button listeners and button-created callbacks for one meet
 * session. It publishes both itself and the session in ActionListenerManager, keyed by the
 * session's meet id. The constructor registers both at once, and checkup repeats the registration
 * so the entries point at these objects again. Each setter only replaces a field, and the public
 * getters are what the screen side reads. cleanup removes only the controller's entry.
 */
package com.belrazo.sdk.meet.impl;

import android.view.View;

import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.meet.controller.MeetSessionConfig;
import com.belrazo.sdk.meet.controller.MeetSessionController;
import com.belrazo.sdk.meet.model.MeetSession;

/**
 * Registers itself and its session under the meet id, where the live meet screens look them up,
 * until cleanup.
 */
public class MeetSessionControllerImpl implements MeetSessionController {
    /**
     * Must be a MeetSessionImpl: the constructor casts, and any other MeetSession throws
     * ClassCastException.
     */
    private final MeetSessionImpl session;
    /**
     * Starts as the default config, so the getter returns defaults until the host sets one; a null
     * passed to the setter is stored as given.
     */
    private MeetSessionConfig meetSessionConfig = new MeetSessionConfig();
    /**
     * The screen passes the host an ApiCallback of Boolean through this listener, and the host
     * answers through it.
     */
    private ActionListener<ApiCallback<Boolean>> twoFAActionListener;
    private ActionListener<Void> addSharingFilesActionListener;
    private ActionListener<Void> endOrLeaveMeetActionListener;
    private ActionListener<Void> inviteMemberActionListener;
    private ActionListener<Void> switchToFloatingViewActionListener;
    /**
     * Both button callbacks stay null until set; they receive the created View.
     */
    private ApiCallback<View> onAudioButtonCreatedCallback;
    private ApiCallback<View> onSpeakerButtonCreatedCallback;

    public MeetSessionControllerImpl(MeetSession session) {
        this.session = (MeetSessionImpl) session;
        // Registering in the constructor makes the controller findable as soon as it exists.
        checkup();
    }

    /**
     * Makes sure the controller and its session are the ones registered for the meet.
     */
    public void checkup() {
        ActionListenerManager manager = ActionListenerManager.getInstance();
        // The session is put again even though MeetSessionImpl registers itself when built, so
        // both entries sit under the same meet id.
        manager.putObject(session.getMeetId(), ActionListenerManager.TAG_MEET_SESSION, session);
        manager.putObject(session.getMeetId(), ActionListenerManager.TAG_MEET_SESSION_CONTROLLER, this);
    }

    @Override
    public void cleanup() {
        // The session's entry stays in place; only the controller's entry is removed.
        ActionListenerManager.getInstance().removeObject(session.getMeetId(), ActionListenerManager.TAG_MEET_SESSION_CONTROLLER);
    }

    public MeetSessionConfig getMeetSessionConfig() {
        return meetSessionConfig;
    }

    @Override
    public void setMeetSessionConfig(MeetSessionConfig config) {
        meetSessionConfig = config;
    }

    public ActionListener<ApiCallback<Boolean>> get2FAActionListener() {
        return twoFAActionListener;
    }

    @Override
    public void set2FAActionListener(ActionListener<ApiCallback<Boolean>> listener) {
        twoFAActionListener = listener;
    }

    public ActionListener<Void> getAddSharingFilesActionListener() {
        return addSharingFilesActionListener;
    }

    @Override
    public void setAddSharingFilesActionListener(ActionListener<Void> listener) {
        addSharingFilesActionListener = listener;
    }

    public ActionListener<Void> getEndOrLeaveMeetActionListener() {
        return endOrLeaveMeetActionListener;
    }

    @Override
    public void setEndOrLeaveMeetActionListener(ActionListener<Void> listener) {
        endOrLeaveMeetActionListener = listener;
    }

    public ActionListener<Void> getInviteMemberActionListener() {
        return inviteMemberActionListener;
    }

    @Override
    public void setInviteMemberActionListener(ActionListener<Void> listener) {
        inviteMemberActionListener = listener;
    }

    public ActionListener<Void> getSwitchToFloatingViewActionListener() {
        return switchToFloatingViewActionListener;
    }

    @Override
    public void setSwitchToFloatingViewActionListener(ActionListener<Void> listener) {
        switchToFloatingViewActionListener = listener;
    }

    public ApiCallback<View> getOnAudioButtonCreatedCallback() {
        return onAudioButtonCreatedCallback;
    }

    @Override
    public void setOnAudioButtonCreatedCallback(ApiCallback<View> callback) {
        onAudioButtonCreatedCallback = callback;
    }

    public ApiCallback<View> getOnSpeakerButtonCreatedCallback() {
        return onSpeakerButtonCreatedCallback;
    }

    @Override
    public void setOnSpeakerButtonCreatedCallback(ApiCallback<View> callback) {
        onSpeakerButtonCreatedCallback = callback;
    }
}

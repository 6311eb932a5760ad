/*
 * Waits for a scheduled meet's binder to load, then starts the meet through the manager, with the
 * binder's session key and name filled into the session config. It implements the binder callback
 * interface but acts only on load success and load failure. Both handlers release the interactor
 * first, and a failure goes straight to the start callback with the load's error code and message.
 * Every other binder event is ignored.
 */
package com.belrazo.binder.ui.meet;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.meetsdk.internal.MxSessionProvider;

import java.util.List;

/**
 * Starts a scheduled meet once its binder has loaded. A failed load fails the start.
 */
class ScheduledMeetInitCallback implements BinderInteractor.OnBinderCallback {
    private final LiveMeetManager manager;
    private final BinderInteractor interactor;
    private final MxSessionProvider.MxSessionConfig sessionConfig;
    private final UserBinder meet;
    private final LiveMeetManager.OnMeetStartCallback callback;
    private final LiveMeetManager.OnAudioAutoJoinCallback audioCallback;

    ScheduledMeetInitCallback(LiveMeetManager manager, BinderInteractor interactor, MxSessionProvider.MxSessionConfig sessionConfig,
                              UserBinder meet, LiveMeetManager.OnMeetStartCallback callback, LiveMeetManager.OnAudioAutoJoinCallback audioCallback) {
        this.manager = manager;
        this.interactor = interactor;
        // A null config is replaced with a new default one, so the load handler can always write
        // the session id and topic into it.
        this.sessionConfig = sessionConfig != null ? sessionConfig : new MxSessionProvider.MxSessionConfig();
        this.meet = meet;
        this.callback = callback;
        this.audioCallback = audioCallback;
    }

    @Override
    public void onBinderLoadSuccess(boolean isUpToDate) {
        interactor.cleanup();
        // The session id always comes from the meet's key and overwrites any given value. A topic
        // the caller already set is kept; only a missing one falls back to the meet name.
        sessionConfig.sessionId = meet.getSessionKey();
        if (sessionConfig.topic == null) {
            sessionConfig.topic = meet.getName();
        }
        // The result of the start reaches the caller through the same start and audio callbacks it
        // passed in here.
        manager.startMeet(sessionConfig, null, callback, audioCallback);
    }

    @Override
    public void onBinderLoadFailed(int errorCode, String errorMessage) {
        interactor.cleanup();
        // With no callback the load failure is not reported anywhere.
        if (callback != null) {
            callback.onMeetStartFailed(errorCode, errorMessage);
        }
    }

    @Override
    public void onBinderUpToDate() {
    }

    @Override
    public void onBinderUpToDateFailed(int errorCode, String errorMessage) {
    }

    @Override
    public void onBinderLoadError(int code, String msg) {
    }

    @Override
    public void onBinderUpdated() {
    }

    @Override
    public void onBinderDeleted() {
    }

    @Override
    public void onBinderThumbnailUpdated() {
    }

    @Override
    public void onBinderMembersCreated(List<BinderMember> members) {
    }

    @Override
    public void onBinderMembersDeleted(List<BinderMember> members) {
    }

    @Override
    public void onBinderMembersUpdated(List<BinderMember> members) {
    }

    @Override
    public void onBinderMemberTyping(BinderMember member, long timeOut) {
    }

    @Override
    public void onUserEnterBinder(BinderInteractor.ReadStatus status) {
    }

    @Override
    public void onBinderRoutingStatusUpdated() {
    }
}

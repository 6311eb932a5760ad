/*
 * Presenter contract of the live meet screen, initialized with a Bundle of launch arguments. It
 * offers state queries (own roster, binder, recording, host, lock, audio, feature and sharing
 * flags), controls for audio, camera, recording and lock, leaving the meet, and startShare calls
 * that each begin presenting one kind of content. LiveMeetPresenterImpl forwards nearly all of
 * them to LiveMeetManager.
 */
package com.belrazo.binder.ui.meet;

import android.media.projection.MediaProjection;
import android.os.Bundle;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.XeAgent;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.task.ImageProcessor;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.internal.MxSessionProvider;

import java.util.List;

/**
 * Presenter of the live meet screen: the meet's actions, and its events turned into view updates.
 */
public interface LiveMeetPresenter extends MvpPresenter<LiveMeetView, Bundle> {
    SessionRoster getMyself();

    UserBinder getUserBinder();

    MxSessionProvider.MxRecordingStatus getRecordingStatus();

    boolean isHost();

    boolean isPresenter();

    boolean isMeetLocked();

    boolean isInAudio();

    boolean isVoIPSupported();

    boolean isVideoSupported();

    boolean isSharingSupported();

    boolean isFileShareStarted();

    boolean isScreenShareStarted();

    boolean hasFileToSave();

    /**
     * Resets the unread chat count; the implementation also calls it when the chat window is
     * already showing.
     */
    void markChatMessagesAsRead();

    void checkVideoStatus();

    void joinAudioConf(boolean muteMic);

    void leaveAudioConf();

    void muteMyself();

    void unmuteMyself();

    void muteAll();

    void turnOnCamera(int cameraId);

    void turnoffCamera();

    void startRecording();

    void stopRecording();

    void lockMeet();

    void unLockMeet();

    void leaveMeet();

    void startScreenSharing(MediaProjection projection);

    /**
     * The implementation ends screen sharing when it is running, and otherwise ends file
     * presenting.
     */
    void stopSharing(boolean isMonitor);

    /**
     * These two take the caller's callback, while the startShare calls report failures to the view
     * instead.
     */
    void forceEndScreenSharing(ApiCallback<Void> callback);

    void forceEndFilePresenting(ApiCallback<Void> callback);

    void startShareFile(String path);

    void startShareExistFiles();

    void startShareBinderFiles(String binderId, List<BinderFile> files);

    void startShareAgentFiles(XeAgent agent, Entry entry);

    void startShareGeoLocation(ImageProcessor.BitmapInfo info, String address);

    void startShareVideoFile(ImageProcessor.VideoInfo info);

    void startShareWebNote(String title, String note);

    void startShareUrlFile(String title, String url);

    void startWhiteBoard(String label);
}

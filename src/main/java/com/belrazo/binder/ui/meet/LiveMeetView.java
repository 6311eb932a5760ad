/*
 * Declares what the meet presenter can ask of the live meet screen. It covers reports of session
 * outcomes: audio, call state, video join and leave, file and screen sharing, invites, leaving,
 * host changes, snapshots and errors. It also covers the editing state of annotations on the
 * shared page, and direct commands to show dialogs, progress, badges, tones and panels. Failures
 * arrive as an error type or code with a message, and most successes as calls with no arguments,
 * so the screen alone decides how each is shown. No method returns a value; the presenter only
 * pushes updates.
 */
package com.belrazo.binder.ui.meet;

import android.graphics.RectF;

import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.binder.ui.meet.common.ChatWindowAlreadyShownException;
import com.belrazo.meetsdk.MxSession;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.sdk2.meet.model.CallState;

/**
 * The live meet screen, driven by LiveMeetPresenter.
 */
public interface LiveMeetView extends MvpView {
    void promptSavingFiles();

    void copyCurrentPageTo(EntityBase folder);

    void copyCurrentScreenTo(String bmpPath, String bmpThumbPath);

    void onAudioLeft(SessionError error);

    void onCallStateChanged(CallState state);

    void onCallUserExceed();

    void onCameraClosed();

    void onCameraOpened();

    /**
     * Passes the start time together with two durations, the call's and the global one, so the
     * screen can choose which to show at each tick.
     */
    void onChronometerTick(long startedTime, long callDuration, long globalDuration);

    void onInviteDone();

    void onInviteFailed(int errorType, String message);

    void onMeetEnded();

    void onMeetLeft();

    void onMeetLeftFailed(int errorType, String message);

    void onPresenterChanged(SessionRoster roster);

    void onReclaimHostSuccess();

    void onReclaimHostFailed(int errorType, String message);

    void onSessionError(SessionError error);

    void onSharingPageSwitched();

    void onSnapFailed(int errorCode, String extInfo);

    void onSnapSuccess();

    /**
     * All three audio routes arrive in one call, so the screen can draw the current route from a
     * single update instead of tracking each flag apart.
     */
    void onSpeakerStateUpdated(boolean speakerOn, boolean bluetoothOn, boolean headsetOn);

    void onCreateBubble(Object data);

    void onVideoSessionJoinFailed(int errorType, String message);

    void onVideoSessionJoinSuccess();

    void onVideoSessionLeaveSuccess();

    void onUndoRedoChanged(boolean canUndo, boolean canRedo);

    void onFileShareStarted();

    void onScreenShareStarted();

    void onFileShareEnded();

    void onScreenShareEnded();

    /**
     * The rectangle places the menu for the selected annotation, the style lets the menu show that
     * shape's current look, and the flag says whether several shapes are selected at once.
     */
    void onShowAnnotContextMenu(RectF rc, ShapeDrawStyle drawStyle, boolean isMultipleSelected);

    void onHideAnnotSelectContextMenu();

    void onShowBubblePlayIndicator(boolean isShow, RectF rc);

    void onPickImage();

    void onEditBubble(Object data);

    void onEditSignature();

    void selectVoIP();

    /**
     * Takes the current user's own roster entry, from which the screen sets its audio button.
     */
    void setAudioButtonStatus(SessionRoster myRoster);

    void selectTelephony();

    /**
     * May throw ChatWindowAlreadyShownException instead of showing the count, so every caller has
     * to catch it.
     */
    void setChatBadge(int count) throws ChatWindowAlreadyShownException;

    void setMeetId(String meetId);

    void onHostChanged(boolean isHost);

    void switchToPanel(int newPanel);

    void setOrgId(String orgId);

    void setRecordingState(MxSession.RecordingStatus status);

    void setSharingButton(boolean enabled);

    void setSharingButtonSelected(boolean isSelected);

    void showAudioProgress();

    void hideAudioProgress();

    void showUserUnavailable(String sessionName, int onlineStatus);

    void hideUserUnavailable();

    void showVoiceOptionDialog(boolean autoJoin);

    void showFileConvertFailed();

    void showLockIndication(boolean show);

    void toggleAutoScreenOff(boolean enabled);

    @Deprecated
    void onSoundDevReleased();

    void playTone(int toneType, int loopCount);

    void stopTone();

    void enableVoice(boolean enable);

    void showMeetFilesSaved(UserBinder target, BinderFolder parent);

    void showMeetFilesSaveError();

    void switchToFloating();

    void setLeaveButton(boolean isHost);

    void setMeetLink(String link);

    void showMeetFilesSaving();

    void showPeerName(String peerName);

    void showPeerAvatar(String url, String pictureId);

    void showUploadFileErrorDialog(int faileId, String message);

    void showToastMessage(int errorCodeId);
}

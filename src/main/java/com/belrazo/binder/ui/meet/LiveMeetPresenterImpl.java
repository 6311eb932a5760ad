/*
 * Stands between the live meet view and the LiveMeetManager singleton: view actions become manager
 * calls, and meet events from MxMeetBusProvider become view updates. The lifecycle runs initialize
 * (bus registration and call peer), onViewCreate (attach the view and push the meet's current
 * state), onViewDestroy (drop the view) and cleanup (unregister). Handlers and async callbacks
 * check view for null, so results that arrive while no view is attached are dropped. Much of what
 * they carried (host, lock, recording, audio button, chat badge) is pushed again from the manager
 * on the next onViewCreate. Share requests use one callback that reports only failures.
 */
package com.belrazo.binder.ui.meet;

import android.media.projection.MediaProjection;
import android.os.Bundle;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.XeAgent;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.meet.common.ChatWindowAlreadyShownException;
import com.belrazo.binder.ui.task.ImageProcessor;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.MxSession;
import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.mepsdk.util.ConverterUtil;
import com.belrazo.sdk.common.impl.UserImpl;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Presenter of the live meet screen. Actions go to LiveMeetManager; the meet's bus events become
 * view updates while the view is attached.
 */
public class LiveMeetPresenterImpl implements LiveMeetPresenter {
    /**
     * getInst is read once, when the presenter is built, so every call goes to that manager
     * instance.
     */
    private final LiveMeetManager manager = LiveMeetManager.getInst();
    private LiveMeetView view;
    // The user called, for a call: the call screen shows who it is.
    private UserImpl peer;

    @Override
    public void initialize(Bundle args) {
        // Registering here rather than in onViewCreate keeps the presenter subscribed while a view
        // is re-created; the bus holds on to it until cleanup unregisters it.
        MxMeetBusProvider.register(this);
        // Null when the launching intent had no extras; peer then stays null and no peer name or
        // avatar is shown.
        if (args != null) {
            peer = args.getParcelable("call_peer_user");
        }
    }

    @Override
    public void onViewCreate(LiveMeetView view) {
        this.view = view;
        // Only the manager's isInCall decides this call, and it comes before anything else is
        // filled in.
        if (!manager.isInCall()) {
            view.onCallUserExceed();
        }
        // The state is pulled from the manager rather than from past events, so a view made after
        // a change still shows it.
        view.setMeetId(manager.getMeetId());
        view.setMeetLink(manager.getMeetUrl());
        view.setLeaveButton(manager.isHost());
        view.onHostChanged(manager.isHost());
        view.showLockIndication(manager.isMeetLocked());
        view.setRecordingState(manager.getRecordingStatus());
        // The peer is set only when the arguments carried call_peer_user; its name and cached
        // avatar, with initials, describe the other side of the call.
        if (peer != null) {
            UserObject user = peer.getUserObject();
            view.showPeerName(user.getName());
            view.showPeerAvatar(UserAvatarUtil.getCachedAvatar2x(user), user.getInitials());
        }
        SessionRoster myself = manager.getMyRoster();
        // With no roster yet, the audio button waits for a roster update about myself or for
        // onAudioJoined.
        if (myself != null) {
            view.setAudioButtonStatus(myself);
        }
        // Must come after view is assigned, because updateChatBadge calls the view without a null
        // check.
        updateChatBadge();
    }

    @Override
    public void onViewDestroy() {
        // The presenter stays on the bus; until cleanup, its events fall through the null checks.
        view = null;
    }

    @Override
    public void cleanup() {
        MxMeetBusProvider.unregister(this);
    }

    @Subscribe
    public void onSelfEvent(MxMeetBusProvider.MeetSelfEvent event) {
        if (view == null) {
            return;
        }
        switch (event.getId()) {
            case MxMeetBusProvider.MeetSelfEvent.Callback_onMeetEnded:
                view.onMeetEnded();
                break;
            case MxMeetBusProvider.MeetSelfEvent.Callback_onLockeStateChanged:
                // param1 must be a Boolean here; it is cast and unboxed for the lock indicator.
                view.showLockIndication((Boolean) event.param1);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onRosterEvent(MxMeetBusProvider.MeetRosterEvent event) {
        if (view == null) {
            return;
        }
        switch (event.getId()) {
            case MxMeetBusProvider.MeetRosterEvent.Callback_onUserRosterUpdated:
                // Only my own roster changes the audio button; updates about other users are
                // ignored.
                if (event.roster != null && event.roster.isMyself()) {
                    view.setAudioButtonStatus(event.roster);
                }
                break;
            case MxMeetBusProvider.MeetRosterEvent.Callback_onPresenterChanged:
                // The presenter is read from the manager when the event arrives, not taken from
                // the event.
                view.onPresenterChanged(manager.getPresenter());
                break;
            case MxMeetBusProvider.MeetRosterEvent.Callback_onHostChanged:
                // A host change re-reads isHost, and both the host state and the leave button
                // follow it.
                view.onHostChanged(manager.isHost());
                view.setLeaveButton(manager.isHost());
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onShareEvent(MxMeetBusProvider.MeetShareEvent event) {
        if (view == null) {
            return;
        }
        switch (event.getId()) {
            case MxMeetBusProvider.MeetShareEvent.Callback_onPageSwitched:
                view.onSharingPageSwitched();
                break;
            case MxMeetBusProvider.MeetShareEvent.Callback_onFileShareStarted:
                view.onFileShareStarted();
                break;
            case MxMeetBusProvider.MeetShareEvent.Callback_onFileShareStopped:
                view.onFileShareEnded();
                break;
            case MxMeetBusProvider.MeetShareEvent.Callback_onScreenShareStarted:
                view.onScreenShareStarted();
                break;
            case MxMeetBusProvider.MeetShareEvent.Callback_onScreenShareStopped:
                view.onScreenShareEnded();
                break;
            case MxMeetBusProvider.MeetShareEvent.Callback_onFileSharePickImage:
                view.onPickImage();
                break;
            case MxMeetBusProvider.MeetShareEvent.Callback_onFileShareEditSignature:
                view.onEditSignature();
                break;
            case MxMeetBusProvider.MeetShareEvent.Callback_onFileShareHideContextMenu:
                view.onHideAnnotSelectContextMenu();
                break;
            case MxMeetBusProvider.MeetShareEvent.Callback_onCreateBubble:
                // param2 is passed on unchanged, as is the one for onEditBubble.
                view.onCreateBubble(event.param2);
                break;
            case MxMeetBusProvider.MeetShareEvent.Callback_onEditBubble:
                view.onEditBubble(event.param2);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onAudioEvent(MxMeetBusProvider.AudioEvent event) {
        if (view == null) {
            return;
        }
        switch (event.getId()) {
            case MxMeetBusProvider.AudioEvent.onAudioJoined:
                view.hideAudioProgress();
                // After joining, the button shows the manager's current roster, which now reflects
                // the audio state.
                view.setAudioButtonStatus(manager.getMyRoster());
                break;
            case MxMeetBusProvider.AudioEvent.onAudioLeft:
                view.hideAudioProgress();
                // param1 is cast to SessionError and tells the view why audio ended.
                view.onAudioLeft((SessionError) event.param1);
                break;
            case MxMeetBusProvider.AudioEvent.onAudioReconnecting:
                // The progress shown while reconnecting is hidden again by onAudioJoined or
                // onAudioLeft.
                view.showAudioProgress();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onChatEvent(MxMeetBusProvider.MeetChatEvent event) {
        // Only the messages-created event refreshes the badge; other chat events are ignored.
        if (view != null && event.getId() == MxMeetBusProvider.MeetChatEvent.Callback_onMessagesCreated) {
            updateChatBadge();
        }
    }

    @Subscribe
    public void onRecordEvent(MxMeetBusProvider.MeetRecordEvent event) {
        if (view != null) {
            // The tag is a MxSession.RecordingStatus, while onViewCreate passes a
            // MxSessionProvider.MxRecordingStatus, so the view's setRecordingState accepts both
            // types.
            view.setRecordingState((MxSession.RecordingStatus) event.getTag());
        }
    }

    // The invite screen hands over the contacts picked for this meet.
    @Subscribe
    @SuppressWarnings("unchecked")
    public void onActionEvent(ActionEvent event) {
        // Unlike the meet handlers, this one needs no view: while registered, the invite goes out
        // even when the screen is detached. The source must be a List of ContactInfo.
        if (event.getId() == ActionEvent.ACTION_INVITEE_MEMBER_TO_LIVE_MEET) {
            manager.invite(ConverterUtil.toInviteesVO((List<ContactInfo>) event.getSource()), null, null);
        }
    }

    // While the chat window is open the new messages count as read.
    private void updateChatBadge() {
        try {
            // If reading or showing the count throws ChatWindowAlreadyShownException, the badge is
            // left as it was and the count is reset.
            view.setChatBadge(manager.getUnreadMessageCount());
        } catch (ChatWindowAlreadyShownException e) {
            markChatMessagesAsRead();
        }
    }

    @Override
    public SessionRoster getMyself() {
        return manager.getMyRoster();
    }

    @Override
    public UserBinder getUserBinder() {
        // Null when the meet has no binder object.
        return manager.getBinderObject() == null ? null : manager.getBinderObject().getUserBinder();
    }

    @Override
    public MxSessionProvider.MxRecordingStatus getRecordingStatus() {
        return manager.getMxRecordingStatus();
    }

    @Override
    public boolean isHost() {
        return manager.isHost();
    }

    @Override
    public boolean isPresenter() {
        return manager.isPresenter();
    }

    @Override
    public boolean isMeetLocked() {
        return manager.isMeetLocked();
    }

    @Override
    public boolean isInAudio() {
        // Being in audio means only that the manager holds a VoIP provider; the roster is not
        // consulted.
        return manager.getVoipProvider() != null;
    }

    @Override
    public boolean isVoIPSupported() {
        return MXUIFeatureConfig.hasVOIP();
    }

    @Override
    public boolean isVideoSupported() {
        return MXUIFeatureConfig.hasVideo();
    }

    @Override
    public boolean isSharingSupported() {
        // Either screen sharing or document sharing is enough to offer sharing.
        return MXUIFeatureConfig.hasShareScreen() || MXUIFeatureConfig.hasShareDocument();
    }

    @Override
    public boolean isFileShareStarted() {
        return manager.isFileSharingStarted();
    }

    @Override
    public boolean isScreenShareStarted() {
        return manager.isScreenSharingStarted();
    }

    @Override
    public boolean hasFileToSave() {
        return manager.hasFilesToSave();
    }

    @Override
    public void markChatMessagesAsRead() {
        manager.resetUnreadMessageCount();
    }

    @Override
    public void checkVideoStatus() {
        if (view == null) {
            return;
        }
        // Replays the current state through the join-success or leave-success call, so the view
        // matches the video session even if no join or leave just happened.
        if (manager.isVideoSessionJoined()) {
            view.onVideoSessionJoinSuccess();
        } else {
            view.onVideoSessionLeaveSuccess();
        }
    }

    @Override
    public void joinAudioConf(boolean muteMic) {
        if (view != null) {
            // The progress shown here is hidden in both callbacks, so it never outlives the join
            // attempt while the view is attached.
            view.showAudioProgress();
        }
        manager.joinAudio(muteMic, true, new LiveMeetManager.OnAudioAutoJoinCallback() {
            @Override
            public void onAudioAutoJoined() {
                if (view != null) {
                    view.hideAudioProgress();
                    view.setAudioButtonStatus(manager.getMyRoster());
                }
            }

            @Override
            public void onAudioAutoJoinFailed(SessionError error) {
                if (view != null) {
                    view.hideAudioProgress();
                    view.onSessionError(error);
                }
            }
        });
    }

    @Override
    public void leaveAudioConf() {
        // No callback here: the onAudioLeft bus event updates the view.
        manager.leaveAudio(null);
    }

    @Override
    public void muteMyself() {
        manager.mutePeers(myselfList(), null);
    }

    @Override
    public void unmuteMyself() {
        manager.unmutePeers(myselfList(), null);
    }

    private List<Participant> myselfList() {
        // A one-element list holding my own roster, so mute and unmute act only on me.
        return Collections.<Participant>singletonList(manager.getMyRoster());
    }

    @Override
    public void muteAll() {
        manager.muteAll(null);
    }

    @Override
    public void turnOnCamera(int cameraId) {
        manager.startVideo(cameraId, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
                if (view != null) {
                    view.onCameraOpened();
                }
            }

            @Override
            public void onFailed(SessionError error) {
                if (view != null) {
                    view.onVideoSessionJoinFailed(error.getErrorCode(), error.getErrorMessage());
                }
            }
        });
    }

    @Override
    public void turnoffCamera() {
        manager.turnOffMyVideo(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
                if (view != null) {
                    view.onCameraClosed();
                }
            }

            @Override
            public void onFailed(SessionError error) {
            }
        });
    }

    @Override
    public void startRecording() {
        // Only the manager's status is set here; the view learns the new state from the record
        // event.
        manager.setRecordingStatus(MxSessionProvider.MxRecordingStatus.STARTED);
    }

    @Override
    public void stopRecording() {
        manager.setRecordingStatus(MxSessionProvider.MxRecordingStatus.STOPPED);
    }

    @Override
    public void lockMeet() {
        manager.lockMeet(null);
    }

    @Override
    public void unLockMeet() {
        manager.unlockMeet(null);
    }

    @Override
    public void leaveMeet() {
        // The manager decides whether to leave or end the meet, and the view hears the outcome
        // either way.
        manager.leaveOrEndMeet(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
                if (view != null) {
                    view.onMeetLeft();
                }
            }

            @Override
            public void onFailed(SessionError error) {
                if (view != null) {
                    view.onMeetLeftFailed(error.getErrorCode(), error.getErrorMessage());
                }
            }
        });
    }

    @Override
    public void startScreenSharing(MediaProjection projection) {
        manager.startScreenShare(projection, shareCallback());
    }

    @Override
    public void stopSharing(boolean isMonitor) {
        // The running kind of share decides what stops: screen sharing if it is on, otherwise file
        // presenting.
        if (manager.isScreenSharingStarted()) {
            manager.quitScreenShare(null);
        } else {
            manager.endFilePresenting(null);
        }
    }

    @Override
    public void forceEndScreenSharing(ApiCallback<Void> callback) {
        // Unlike stopSharing, this calls forceendScreenShare and hands on the caller's callback.
        manager.forceendScreenShare(callback);
    }

    @Override
    public void forceEndFilePresenting(ApiCallback<Void> callback) {
        manager.endFilePresenting(callback);
    }

    @Override
    public void startShareFile(String path) {
        manager.startShareWithFile(path, shareCallback());
    }

    @Override
    public void startShareExistFiles() {
        manager.startShareExistedFiles(shareCallback());
    }

    @Override
    public void startShareBinderFiles(String binderId, List<BinderFile> files) {
        manager.startShareBinderFiles(binderId, files, shareCallback());
    }

    @Override
    public void startShareAgentFiles(XeAgent agent, Entry entry) {
        manager.startShareAgentFiles(agent, entry, shareCallback());
    }

    @Override
    public void startShareGeoLocation(ImageProcessor.BitmapInfo info, String address) {
        // Only the original image path and the address come from the caller; the other arguments
        // are fixed.
        manager.startShareGeoLocation(info.originalPath, address, 0, 0, null, null, shareCallback());
    }

    @Override
    public void startShareVideoFile(ImageProcessor.VideoInfo info) {
        // The display name is the last part of the path; for example, "/sdcard/a/clip.mp4" gives
        // "clip.mp4".
        manager.startShareVideoFile(info.path, new File(info.path).getName(), 0, 0, null, null, 0, shareCallback());
    }

    @Override
    public void startShareWebNote(String title, String note) {
        // The manager takes the note before the title, so the arguments are swapped here, as they
        // are for the url in startShareUrlFile.
        manager.startShareWebNote(note, title, shareCallback());
    }

    @Override
    public void startShareUrlFile(String title, String url) {
        manager.startShareUrlFile(url, title, shareCallback());
    }

    @Override
    public void startWhiteBoard(String label) {
        manager.startShareWhiteBoard(label, shareCallback());
    }

    // A failed share tells the view why; a started one is announced by the share events.
    private ApiCallback<Void> shareCallback() {
        // A new callback for each request; completion does nothing because the share events
        // already report the start.
        return new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
            }

            @Override
            public void onFailed(SessionError error) {
                if (view != null) {
                    // Every kind of share, screen sharing included, reports its failure through
                    // the upload-file error dialog.
                    view.showUploadFileErrorDialog(error.getErrorCode(), error.getErrorMessage());
                }
            }
        };
    }
}

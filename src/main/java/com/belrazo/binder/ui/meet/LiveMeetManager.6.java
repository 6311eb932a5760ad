package com.belrazo.binder.ui.meet;
import android.app.Application;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.PowerManager;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.LiveSessionInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.sdk.MXUIFeatureCustomizeConfigure;
import com.belrazo.binder.sdk.MXUIMeetTagConfig;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.common.Foreground;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.CameraCapture;
import com.belrazo.meetsdk.ChatProvider;
import com.belrazo.meetsdk.MxSession;
import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.meetsdk.VideoProvider;
import com.belrazo.meetsdk.audio.MxVoipProvider;
import com.belrazo.meetsdk.error.SessionErrorImp;
import com.belrazo.meetsdk.fileshare.MxFilePresentingProvider;
import com.belrazo.meetsdk.internal.MxSessionCoreImpl;
import com.belrazo.meetsdk.internal.MxSessionManager;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.meetsdk.video.MxVideoProvider;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.util.Log;

import ext.org.apache.commons.lang3.StringUtils;
import java.util.HashMap;
import java.util.List;

/**
 * Coordinates one live meet at a time: the session, video, audio, screen and file share, and the
 * screen wake lock. It listens to sensor and foreground/background changes.
 */
public class LiveMeetManager implements SensorEventListener, Foreground.Listener {
    private static final String TAG = "LiveMeetManager";
    private static volatile LiveMeetManager instance;
    private Application application;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private Foreground foreground;
    private MxSessionCoreImpl sessionCore;
    private boolean audioActive;
    private boolean audioJoined;
    private CallModel callModel;

    private ChatProvider chatProvider;
    private boolean fileShareReady;

    private boolean screenShareReady;

    private CameraCapture.VideoCaptureSource videoCaptureSource;
    private MxVoipProvider voipProvider;

    private MXUIFeatureCustomizeConfigure.MeetFlags meetFlags;
    private boolean myVideoStarted;
    private MxVideoProvider videoProvider;
    private MxFilePresentingProvider filePresentingProvider;


    /**
     * Each join attempt ends in exactly one of these calls: joined, failed, or personal room
     * status.
     */
    public interface OnMeetJoinCallback {
        void onMeetJoined(String meetId);

        void onMeetJoinFailed(final int errCode, final String errMsg);

        void onPersonalRoomJoined(RoomStatus status);
    }

    public interface OnAudioAutoJoinCallback {
        void onAudioAutoJoined();
        void onAudioAutoJoinFailed(SessionError error);
    }

    /**
     * State of a personal room as seen by someone who joined it.
     */
    public enum RoomStatus {
        WAITING,
        HOST_NOT_AVAILABLE,
        HOST_JOINED
    }

    /**
     * Switches on the camera given by cameraId, joining video first if needed. When callback is
     * null, the outcome is only logged.
     */
    public void startVideo(final int cameraId, final ApiCallback<Void> callback) {
        // Only -1 is checked here. It fails with error code 2 and does not touch the session.
        if (cameraId == -1) {
            postMeetLog("<cameraId> invalid!");
            if (callback != null) {
                callback.onFailed(new SessionError() {

                    @Override
                    public int getErrorCode() {
                        return 2;
                    }

                    @Override
                    public String getErrorMessage() {
                        return "<cameraId> invalid!";
                    }
                });
            }
            return;
        }
        // If the video session is already joined, the camera is switched on directly. Otherwise
        // video is joined first.
        if (isVideoSessionJoined()) {
            // cameraId is used as an index into VideoCaptureSource.values(), so it must be a valid
            // ordinal of that enum. Only -1 is rejected above; any other out-of-range value throws
            // here.
            turnOnMyVideo(CameraCapture.VideoCaptureSource.values()[cameraId], callback == null ? new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    Log.i("LiveMeetManager", "turnOnMyVideo(), success");
                }

                @Override
                public void onFailed(SessionError error) {
                    Log.e("LiveMeetManager", "turnOnMyVideo(), code={}, message={}", error.getErrorCode(),
                            error.getErrorMessage());
                }
            } : callback);
        } else {
            joinVideo(new ApiCallback<Void>() {

                @Override
                public void onCompleted(Void aVoid) {
                    // This runs only after joinVideo completes. A joinVideo failure is passed to
                    // the caller, and the camera is never switched on.
                    turnOnMyVideo(CameraCapture.VideoCaptureSource.values()[cameraId], callback == null ? new ApiCallback<Void>() {
                        @Override
                        public void onCompleted(Void aVoid) {
                            Log.i("LiveMeetManager", "turnOnMyVideo(), success");
                        }

                        @Override
                        public void onFailed(SessionError error) {
                            Log.e("LiveMeetManager", "turnOnMyVideo(), code={}, message={}", error.getErrorCode(),
                                    error.getErrorMessage());
                        }
                    } : callback);
                }

                @Override
                public void onFailed(SessionError error) {
                    Log.e("LiveMeetManager", "joinVideo(), errorCode={}, errorMessage={}", error.getErrorCode(), error.getErrorMessage());
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                }
            });
        }
    }

    public void stopMeetService() {
        Log.i("LiveMeetManager", "stopMeetService()");
        Intent stopServiceIntent = new Intent(ApplicationDelegate.getContext(), MeetService.class);
        // The END_MEET action is delivered through startService, so MeetService receives it as a
        // command and handles ending itself.
        stopServiceIntent.setAction("belrazo.intent.action.END_MEET");
        ApplicationDelegate.getContext().startService(stopServiceIntent);
    }

    public void switchCallToMeet(final Interactor.Callback<Void> callback) {
        LiveSessionInteractor liveSessionInteractor = getSession().getLiveSessionInteractor();
        // With no live-session interactor, nothing happens and the callback is never called.
        if (liveSessionInteractor != null) {
            liveSessionInteractor.switchToMeet(callback);
        }
    }

    public void turnOffMyVideo(final ApiCallback<Void> callback) {
        Log.i("LiveMeetManager", "turnOffMyVideo begin");
        postMeetLog(TAG, "turnOffMyVideo()");
        if (getSession() == null) {
            Log.e("LiveMeetManager", "turnOffMyVideo, mSessionProvider is null");
            // The flag is cleared even when the request fails early, so the local state always
            // reads as off after this call.
            myVideoStarted = false;
            if(callback != null){
                callback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }
        if (getVideoProvider() == null) {
            Log.e("LiveMeetManager", "turnOffMyVideo, Has not joined video yet!");
            myVideoStarted = false;
            if(callback != null){
                // 274 means there is no session. 1296 means the session exists but video has not
                // been joined.
                callback.onFailed(SessionErrorImp.getError(1296));
            }
            return;
        }
        getVideoProvider().getCameraCapture().switchOffCamera(callback);
        // The state is marked off and the 1032 roster event is posted without waiting for
        // switchOffCamera to finish. The caller's callback still gets the real outcome.
        myVideoStarted = false;
        MxMeetBusProvider.MeetRosterEvent evt = new MxMeetBusProvider.MeetRosterEvent(1032);
        evt.param1 = Boolean.FALSE;
        MxMeetBusProvider.post(evt);
        Log.i("LiveMeetManager", "turnOffMyVideo successfully!");
    }

    public void turnOnMyVideo(final CameraCapture.VideoCaptureSource videoCaptureSource, final ApiCallback<Void> callback) {
        Log.i("LiveMeetManager", "turnOnMyVideo begin");
        postMeetLog(TAG, "turnOnMyVideo(), videoCaptureSource={}", videoCaptureSource);
        if (getSession() == null) {
            Log.e("LiveMeetManager", "turnOnMyVideo,  mSessionProvider is null");
            if(callback != null){
                callback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }
        if (getVideoProvider() == null) {
            Log.e("LiveMeetManager", "Has not joined video yet!");
            if(callback != null){
                callback.onFailed(SessionErrorImp.getError(1296));
            }
            return;
        }
        final VideoProvider mVideoProvider = getVideoProvider();
        if (mVideoProvider != null) {
            mVideoProvider.getCameraCapture().switchOnCamera(videoCaptureSource, new ApiCallback<Void>() {

                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "turnOnMyVideo successfully!");
                    postMeetLog(TAG, "turnOnMyVideo() onCompleted");
                    MxMeetBusProvider.MeetRosterEvent event = new MxMeetBusProvider.MeetRosterEvent(1032);
                    event.param1 = Boolean.TRUE;
                    MxMeetBusProvider.post(event);
                    if(callback != null){
                        callback.onCompleted(null);
                    }
                }

                @Override
                public void onFailed(SessionError error) {
                    Log.e("LiveMeetManager", "turnOnMyVideo failed and error code is "
                            + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                    postMeetLog(TAG, "turnOnMyVideo() onFailed, error={}", error);
                    myVideoStarted = false;
                    if(callback != null){
                        callback.onFailed(error);
                    }
                }
            });
            // The flag is set as soon as the switch-on request is issued, before the camera
            // reports back. The onFailed handler clears it again, so on success it stays true.
            myVideoStarted = true;
        }
    }
    public void turnoffScreen() {
        // The lock is acquired only when it is not already held, so repeated calls do not stack
        // acquisitions.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void turnonScreen() {
        if (wakeLock != null) {
            // Turning reference counting off makes this one release() free the lock however many
            // times it was acquired.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
        }
    }

    public void unlockMeet(final Interactor.Callback<Void> callback) {
        // With no session, nothing happens and the callback is never called.
        if (getSession() != null) {
            getSession().unlockMeet(callback);
        }
    }

    public void unmutePeers(List<Participant> list, final ApiCallback<Void> callback) {
        postMeetLog(TAG, "unmutePeers()");
        if (getSession() == null) {
            Log.w("LiveMeetManager", "unmutePeers failed for session provider is null!");
            if(callback != null) {
                // 259 is the error reported when there is no session to unmute peers in.
                callback.onFailed(SessionErrorImp.getError(259));
            }
            return;
        }
        getSession().unmutePeers(list, callback);
    }

    public void updateMeetTags() {
        MxSessionCoreImpl session = getSession();
        if (session != null) {
            BinderObject binderObject = session.getBinderObject();
            BinderInteractor binderInteractor = new BinderInteractorImpl(binderObject);
            MXUIMeetTagConfig.MeetTagsFlags localTags = MXUIMeetTagConfig.getInstance().getLocalMeetTagFlags();
            HashMap<String, String> tags = new HashMap<>();
            // A flag value of 2 means the tag is left unset.
            if (localTags.hasSharingFiles != 2) {
                // Only a flag of exactly 1 writes "1". Any other value except 2 writes "0", so 3
                // gives "0".
                tags.put("MEET_WITHOUT_SHARE_FILE", (localTags.hasSharingFiles == 1 ? "1" : "0"));
            }

            if (localTags.hasSharing != 2) {
                tags.put("MEET_WITHOUT_SHARING", (localTags.hasSharing == 1 ? "1" : "0"));
            }

            if (localTags.enableAttendeeAnnotate != 2) {
                tags.put("MEET_ATTENDEE_WITHOUT_ANNOTATE", localTags.enableAttendeeAnnotate == 1 ? "1" : "0");
            }

            if (localTags.hasInviteParticipants != 2) {
                tags.put("MEET_WITHOUT_INVITE", (localTags.hasInviteParticipants == 1 ? "1" : "0"));
            }

            if (localTags.hasVideo != 2) {
                tags.put("MEET_WITHOUT_VIDEO", (localTags.hasVideo == 1 ? "1" : "0"));
            }

            if (localTags.hasAudio != 2) {
                tags.put("MEET_WITHOUT_AUDIO", (localTags.hasAudio == 1 ? "1" : "0"));
            }

            if (localTags.hasInviteForAttendee != 2) {
                tags.put("MEET_ATTENDEE_WITHOUT_INVITE",
                        (localTags.hasInviteForAttendee == 1 ? "1" : "0"));
            }

            if (localTags.participantPanelDisabled != 2) {
                // The mapping is reversed from the tags above: a flag of 0 writes "1". For
                // example, participantPanelDisabled = 0 gives MEET_WITHOUT_PARTICIPANT = "1", and
                // 1 gives "0".
                tags.put("MEET_WITHOUT_PARTICIPANT",
                        (localTags.participantPanelDisabled == 0 ? "1" : "0"));
            }

            if (localTags.hasAutoJoinMeet != 2) {
                // Reversed mapping: hasAutoJoinMeet = 0 writes "1", and any other value except 2
                // writes "0".
                tags.put("MEET_AUTO_JOIN_AUDIO",
                        (localTags.hasAutoJoinMeet == 0 ? "1" : "0"));
            }

            if (localTags.hasUnmuteForAttendee != 2) {
                tags.put("MEET_ATTENDEE_AUDIO_WITHOUT_UNMUTE",
                        (localTags.hasUnmuteForAttendee == 1 ? "1" : "0"));
            }

            if (localTags.attendeeJoinMeetMuted != 2) {
                // Reversed mapping: attendeeJoinMeetMuted = 0 writes "1".
                tags.put("MEET_ATTENDEE_AUDIO_MUTEONENTRY",
                        (localTags.attendeeJoinMeetMuted == 0 ? "1" : "0"));
            }

            if (localTags.hasVideoForAttendee != 2) {
                tags.put("MEET_ATTENDEE_WITHOUT_VIDEO",
                        (localTags.hasVideoForAttendee == 1 ? "1" : "0"));
            }

            if (localTags.unMuteAttendeeForHost != 2) {
                // Reversed mapping: unMuteAttendeeForHost = 0 writes "1".
                tags.put("MEET_HOST_ENABLE_UNMUTE_ALL",
                        (localTags.unMuteAttendeeForHost == 0 ? "1" : "0"));
            }

            if (localTags.unMuteAttendeeForPresenter != 2) {
                // Reversed mapping: unMuteAttendeeForPresenter = 0 writes "1".
                tags.put("MEET_PRESENTER_ENABLE_UNMUTE_ALL",
                        (localTags.unMuteAttendeeForPresenter == 0 ? "1" : "0"));
            }

            // createTags is called only when at least one tag is set. Its result is ignored either
            // way.
            if (tags.size() > 0) {
                binderInteractor.createTags(tags, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                    }
                });
            }
        }
    }
    public void updateWebNote(BinderPage page, String content) {
        // Both a null page and null or "" content are rejected, and nothing is written.
        if (page == null || StringUtils.isEmpty(content)) {
            Log.w("LiveMeetManager", "updateWebNote(), <page> or <path> cannot be null!");
            return;
        }
        PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
        pageProfileInteractor.init(page, null);
        pageProfileInteractor.updateVector(content, true, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                Log.i("LiveMeetManager", "updateVector(), completed!");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e("LiveMeetManager", "updateVector(), errorCode={}, message={}", errorCode, errorMessage);
            }
        });
    }
    public boolean videoNeedAutoStart() {
        // Per-meet flags take precedence. Global config is used only when no per-meet flags exist.
        if (meetFlags != null) {
            return meetFlags.autoStartVideo;
        } else {
            return MXUIFeatureConfig.hasAutoStartVideo();
        }
    }
    // True when the session is a personal room and no host has joined yet.
    private boolean isWaitingForHost() {
        if (sessionCore == null) {
            return false;
        }
        BinderObject binderObject = sessionCore.getBinderObject();
        // Missing session, binder or participant data counts as not waiting. An unknown state is
        // never reported as waiting for the host.
        List<Participant> participants = sessionCore.getParticipants();
        if (binderObject == null || participants == null) {
            return false;
        }
        if (!binderObject.isPersonalRoom()) {
            return false;
        }

        for (Participant member : participants) {
            // Every participant is cast to SessionRoster to read its host status.
            if (((SessionRoster) member).isHost()) {
                return false;
            }
        }
        return true;

    }

    private void postFileShareEvent() {
        MxMeetBusProvider.post(new MxMeetBusProvider.MeetShareEvent(517));
    }

    private void resetAutoJoinAudio() {
        if (meetFlags != null) {
            Log.i(TAG, "reset 'audio on' flag.");
            // With no per-meet flags there is nothing to reset. videoNeedAutoStart and similar
            // lookups then fall back to the global config.
            meetFlags.autoJoinVOIP = false;
        }
    }

    private void resetSession2() {
        Log.i("LiveMeetManager", "resetSessionWithNewProxy");
        if (sessionCore == null) {
            return;
        }
        // Screen share and video are torn down in this order, and all of it runs before
        // resetSession. With no session, nothing is done.
        quitScreenShare(null);
        checkToJoinScreenShare();
        leaveVideo();
        resetSession();
    }

    private void resetAutoStartVideo() {
        if (meetFlags != null) {
            Log.i(TAG, "reset 'video on' flag.");
            meetFlags.autoStartVideo = false;
        }
    }

    public void joinMeet(String meetId, String password, OnMeetJoinCallback callback, OnAudioAutoJoinCallback audioAutoJoinCallback) {
        // Defaults topMeet to true.
        joinMeet(meetId, password, true, callback, audioAutoJoinCallback);
    }

    public void joinSessionAsAnonymousForApp(final String meetId, final String username, final String email, @Nullable String password,
                                             final OnMeetJoinCallback callback) {
        postMeetLog(TAG, "joinSessionAsAnonymousForApp(), meetId={}, userName={}, email={}", meetId, username, email);
        // Only one meet at a time: an anonymous join while a meet is in progress fails at once
        // with code 258.
        if (isMeetInProgress()) {
            if (callback != null) {
                callback.onMeetJoinFailed(258,
                        "Another meet is in progress");
            }
            return;
        }
        MxSessionProvider.MxSessionConfig config = new MxSessionProvider.MxSessionConfig();
        config.sessionId = meetId;
        config.username = username;
        config.email = email;
        config.password = password;
        Log.i(TAG, "joinSessionAsAnonymousForApp begin!");
        MxSessionManager.getInstance().joinSessionAsAnonymousForApp(application, "https://www.meetserver.example", SdkFactory.getBinderSdk(), config, sessionEventListener,
                new ApiCallback<MxSession>() {
                    @Override
                    public void onCompleted(MxSession session) {
                        Log.i(TAG, "joinSessionAsAnonymousForApp successfully!");
                        postMeetLog(TAG, "joinSessionAsAnonymousForApp() onCompleted");
                        // The foreground listener and the session listeners are attached only
                        // after a successful join. sessionCore is assigned before the host check,
                        // so it is set even in the WAITING case.
                        foreground.addListener(LiveMeetManager.this);
                        sessionCore = (MxSessionCoreImpl) session;
                        sessionCore.setOnRosterRoleChangedListener(rosterRoleListener);
                        sessionCore.setMxSessionEventListener(sessionTimeListener);
                        BinderObject binderObject = sessionCore.getBinderObject();
                        List<Participant> participants = sessionCore.getParticipants();
                        boolean hasHost = false;
                        if (participants != null) {
                            for (Participant member : participants) {
                                // Null entries are skipped. A single host in the list is enough to
                                // treat the room as hosted.
                                if (member != null && ((SessionRoster) member).isHost()) {
                                    hasHost = true;
                                    break;
                                }
                            }
                        }
                        // A personal room with no host gets WAITING and returns before joinChat.
                        // Chat is therefore not joined while waiting. A null binder object counts
                        // as not a personal room, so the join completes normally.
                        if (binderObject != null && binderObject.isPersonalRoom() && !hasHost) {
                            Log.i(TAG, "joinMeetWithAccount: completed, it is personal room.");
                            if (callback != null) {
                                callback.onPersonalRoomJoined(RoomStatus.WAITING);
                            }
                            return;
                        }

                        joinChat();
                        if (callback != null) {
                            callback.onMeetJoined(sessionCore.getSessionId());
                        }
                    }

                    @Override
                    public void onFailed(SessionError error) {
                        Log.e(TAG, "joinSessionAsAnonymousForApp failed and error code is "
                                + error.getErrorCode() + ", error message is "
                                + error.getErrorMessage());
                        postMeetLog(TAG, "joinSessionAsAnonymousForApp() onFailed, error={}", error);

                        if (callback != null) {
                            callback.onMeetJoinFailed(error.getErrorCode(), error.getErrorMessage());
                        }
                        if (UserCapUtil.checkJoinMeetLimitationErrorCode(meetId, error.getErrorCode())) {
                        }
                    }
                });
    }

    public void leaveOrEndMeet(boolean forceEnd, ApiCallback<Void> callback) {
        Log.i(TAG, "leaveOrEndMeet: forceEnd={}", forceEnd);
        if (isMeetInProgress()) {
            // A host always ends the meet, and forceEnd has no effect for a host. For everyone
            // else, forceEnd picks between force-ending and just leaving.
            if (instance.isHost()) {
                endMeet(callback);
            } else if(forceEnd){
                forceEndMeet2(callback);
            } else {
                leaveMeet2(callback);
            }

        } else {
            // With no meet in progress, the callback reports success, not failure, and only a
            // warning is logged.
            if(callback != null){
                callback.onCompleted(null);
            }
            Log.w(TAG, "leaveOrEndMeet failed for no meet in progress");
        }
    }
    private CameraCapture.VideoCaptureSource getVideoCaptureSource() {
        return videoCaptureSource;
    }
    private boolean isScreenShareReady() {
        return this.screenShareReady;
    }
    private MxSessionCoreImpl getSession() {
        return sessionCore;
    }
    public void joinMeet(String meetId, final boolean topMeet, final OnMeetJoinCallback callback, final OnAudioAutoJoinCallback audioAutoJoinCallback) {
        // Joins without a password.
        joinMeet(meetId, null, topMeet, callback, audioAutoJoinCallback);
    }
    public void startAudioCall(UserBinder binder, User user, com.belrazo.sdk.common.ApiCallback<CallSession> callback) {
        Log.i(TAG, "startAudioCall");
        // The call is prepared before startCall. The same callback is handed to both steps.
        prepareAudioCall(callback);
        callModel.startCall(binder, user, null, null, callback);
    }
    private void shareExistingFile(final ApiCallback<Void> callback) {
        postMeetLog(TAG, "shareExistedFile()");
        getFilePresentingProvider().shareExistedFile(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                postMeetLog(TAG, "shareExistedFile() onCompleted");
                if (callback != null) {
                    callback.onCompleted(null);
                }
                // The share event is posted only after a successful share, and after the caller's
                // callback has run. It is not posted on failure.
                postFileShareEvent();
            }

            @Override
            public void onFailed(SessionError error) {
                postMeetLog(TAG, "shareExistedFile() onFailed, error={}", error);
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        });
    }

}

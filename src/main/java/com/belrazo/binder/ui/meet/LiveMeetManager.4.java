package com.belrazo.binder.ui.meet;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.LiveSessionInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.sdk.MXUICustomizer;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.Foreground;
import com.belrazo.binder.ui.common.GlobalSettings;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.meet.video.main.MXMainScreenView;
import com.belrazo.binder.ui.meet.video.thumbs.MXVideoThumbsContainerView;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.common.framework.R;
import com.belrazo.core.audio.MXAudioManager;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.ScreenShareProvider;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.meetsdk.VideoProvider;
import com.belrazo.meetsdk.VoipProvider;
import com.belrazo.meetsdk.audio.MxVoipProvider;
import com.belrazo.meetsdk.error.SessionErrorImp;
import com.belrazo.meetsdk.fileshare.MxFilePresentingProvider;
import com.belrazo.meetsdk.video.MxVideoProvider;
import com.belrazo.util.Log;
import com.squareup.otto.Subscribe;

import ext.org.apache.commons.lang3.StringUtils;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveMeetManager implements Foreground.Listener, SensorEventListener {
    private static final String TAG = "LiveMeetManager";
    private static final String KEY_MEET_SAVED_MUTE_STATUS = "KEY_MEET_SAVED_MUTE_STATUS";
    private static final String KEY_MEET_SAVED_SESSION_ID = "KEY_MEET_SAVED_SESSION_ID";
    private boolean audioActive;
    private boolean audioJoined2;
    private MxVoipProvider voipProvider;
    private MXAudioManager audioManager;
    private boolean myVideoStarted;
    private MxVideoProvider videoProvider;
    private MxFilePresentingProvider filePresentingProvider;
    private MXMainScreenView mainScreenView;
    /**
     * Context.AUDIO_SERVICE is the "audio" service name, so this is the platform AudioManager
     * taken from the application context.
     */
    private AudioManager systemAudioManager = (AudioManager) ApplicationDelegate.getContext().getSystemService("audio");
    private VideoStatus videoStatus = VideoStatus.VideoStatusUnspecified;
    private MXVideoThumbsContainerView.E_ThumbsViewMode thumbsViewMode = MXVideoThumbsContainerView.E_ThumbsViewMode.COLLAPSED_MODE;

    // for screen share
    private boolean screenShareHidden = false;

    private PowerManager powerManager;
    private boolean flagF;

    private AtomicInteger unreadMessageCount = new AtomicInteger(0);
    private Foreground foreground;

    private enum VideoStatus {
        VideoStatusUnspecified, VideoStatusJoining, VideoStatusJoined, VideoStatusLeaving, VideoStatusLeft
    }

    public void joinScreenShare(final ApiCallback<Void> listener) {
        postMeetLog(TAG, "joinScreenShare()");
        if (getSession() == null) {
            Log.e(TAG, "Failed to join screen share for has not joined session yet!");
            if (listener != null) {
                listener.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        // A second join is reported as success without joining again.
        if (getScreenShareProvider() != null) {
            Log.w(TAG, "Join screen share failed for we has joined screen share already!");
            if (listener != null) {
                listener.onCompleted(null);
            }
            return;
        }

        try {
            Log.i(TAG, "join screen share begin!");
            getSession().joinScreenShare(new ScreenShareProvider.OnScreenShareEventListener() {
                @Override
                public void onScreenShareStopped(ScreenShareProvider screenShareProvider) {
                    Log.i(TAG, "join screen share=>screen share stopped!");
                    // Both a normal stop and a disconnect go through onScreenShareStopped2(); a
                    // null error marks the normal stop.
                    LiveMeetManager.this.onScreenShareStopped2((SessionError) null);
                }

                @Override
                public void onScreenShareDisconnected(ScreenShareProvider screenShareProvider, SessionError sessionError) {
                    Log.e(TAG, "join screen share=>screen share disconnected and error is " + sessionError);
                    LiveMeetManager.this.onScreenShareStopped2(sessionError);
                }
            }, new ApiCallback<ScreenShareProvider>() {
                @Override
                public void onCompleted(final ScreenShareProvider screenShareProvider) {
                    Log.i(TAG, "Join screen share successfully!");
                    postMeetLog(TAG, "joinScreenShare() onCompleted");
                    // The caller is told of success before onScreenShareStarted() runs and before
                    // the hidden check, so it can see success for a share that is quit right
                    // after.
                    if (listener != null) {
                        listener.onCompleted(null);
                    }

                    onScreenShareStarted(screenShareProvider);
                    // Check whether the screen share was blocked/hidden while we were trying to join
                    if (screenShareHidden) {
                        Log.i(TAG, "Screen share was blocked while joining; exiting to avoid race condition.");
                        // Trigger the quit process immediately
                        quitScreenShare(null);
                    }
                }

                @Override
                public void onFailed(SessionError sessionError) {
                    Log.e(TAG, "Join screen failed and error code is " + sessionError.getErrorCode() + ", error message is " + sessionError.getErrorMessage());
                    postMeetLog(TAG, "joinScreenShare() onFailed, error={}", sessionError);
                    if (listener != null) {
                        listener.onFailed(sessionError);
                    }
                }
            });

            // The manager's shared listener is attached to any provider the session already
            // exposes right after the join is issued.
            if (getSession().getScreenShareProvider() != null) {
                getSession().getScreenShareProvider().setScreenShareEventListener(screenShareListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void joinSessionAsAnonymousForApp(String key, String firstName, OnMeetJoinCallback callback) {
        joinSessionAsAnonymousForApp(key, firstName, null, null, callback);
    }

    public interface OnMeetJoinCallback {
        void onMeetJoined(String meetId);

        void onMeetJoinFailed(int errorCode, String errorMsg);

        void onPersonalRoomJoined(RoomStatus status);
    }

    public void joinVideo(final ApiCallback<Void> listener) {
        postMeetLog(TAG, "joinVideo()");

        if (getSession() == null) {
            Log.e(TAG, "Session not joined, join video failed!");
            if (listener != null) {
                listener.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (!isVideoSessionJoined()) {
            try {
                Log.d(TAG, "joinVideo...");
                // Marked Joining before the asynchronous call; failure or a synchronous exception
                // puts it back to Unspecified so it does not stay Joining.
                videoStatus = VideoStatus.VideoStatusJoining;
                // The view is created once with the application context and reused across joins
                // until leaveVideo() drops it.
                if (mainScreenView == null) {
                    mainScreenView = new MXMainScreenView(ApplicationDelegate.getContext());
                }
                getSession().joinVideo(mainScreenView, new ApiCallback<VideoProvider>() {
                    @Override
                    public void onCompleted(final VideoProvider videoProvider) {
                        Log.d(TAG, "joinVideo successfully!");
                        postMeetLog(TAG, "joinVideo() onCompleted");
                        videoStatus = VideoStatus.VideoStatusJoined;
                        if (MXUICustomizer.getOnVideoStatusChangeListener() != null) {
                            MXUICustomizer.getOnVideoStatusChangeListener().onVideoJoined();
                        }
                        // The cast assumes the session hands back an MxVideoProvider; any other
                        // VideoProvider type throws ClassCastException here.
                        LiveMeetManager.this.videoProvider = (MxVideoProvider) videoProvider;

                        MxMeetBusProvider.MeetRosterEvent event = new MxMeetBusProvider.MeetRosterEvent(1033);

                        // The same roster event 1033 carries TRUE when video is joined and FALSE
                        // when it is left or disconnected.
                        event.param1 = Boolean.TRUE;
                        MxMeetBusProvider.post(event);

                        if (listener != null) {
                            listener.onCompleted(null);
                        }

                        checkToJoinOrLeaveVideo();

                    }

                    @Override
                    public void onFailed(SessionError sessionError) {
                        Log.i(TAG, "joinVideo failed!");
                        postMeetLog(TAG, "joinVideo() onFailed, error={}", sessionError);
                        videoStatus = VideoStatus.VideoStatusUnspecified;
                        if (listener != null) {
                            listener.onFailed(sessionError);
                        }
                    }
                });
            } catch (Exception e) {
                videoStatus = VideoStatus.VideoStatusUnspecified;
                e.printStackTrace();
            }

        } else if (listener != null) {
            listener.onCompleted(null);
        }
    }

    public void leaveAudio(final ApiCallback<Void> listener) {
        Log.i(TAG, "leaveAudio");
        postMeetLog("leaveAudio callback=" + listener);
        // The local audio manager is stopped before VoIP is quit, even when no VoIP provider
        // exists.
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }

        // The local name shadows the field; the field is cleared explicitly through this.
        VoipProvider voipProvider = getVoipProvider();
        if (voipProvider != null) {
            voipProvider.quitVoip(listener);
            // The field is cleared without waiting for quitVoip() to finish, and the audio event
            // is posted only when there was a provider to quit.
            this.voipProvider = null;
            MxMeetBusProvider.post(new MxMeetBusProvider.AudioEvent(1795));
        } else if (listener != null) {
            listener.onCompleted(null);
        }

    }

    public void leaveOrEndMeet(final ApiCallback<Void> listener) {
        leaveOrEndMeet(false, listener);
    }

    public void leaveVideo() {
        postMeetLog(TAG, "quitVideo()");

        // The main view is detached and dropped first, even when there is no session or provider,
        // so the next joinVideo() builds a new one.
        if (mainScreenView != null) {
            mainScreenView.setOwnerView(null);
            mainScreenView = null;
        }

        if (getSession() == null) {
            Log.e(TAG, "leaveVideo,  mSessionProvider is null");
            return;
        }

        if (getVideoProvider() == null) {
            Log.e(TAG, "leaveVideo failed for video provider is already null!");
            return;
        }
        videoStatus = VideoStatus.VideoStatusLeaving;
        VideoProvider provider = getVideoProvider();
        if (provider != null) {
            // The quit is fire-and-forget; the state below is set to Left at once without waiting
            // for its result.
            provider.quitVideo(null);
        }
        videoProvider = null;
        videoStatus = VideoStatus.VideoStatusLeft;
        if (MXUICustomizer.getOnVideoStatusChangeListener() != null) {
            MXUICustomizer.getOnVideoStatusChangeListener().onVideoLeft();
        }
        myVideoStarted = false;
        MxMeetBusProvider.MeetRosterEvent event = new MxMeetBusProvider.MeetRosterEvent(1033);

        event.param1 = Boolean.FALSE;
        MxMeetBusProvider.post(event);
    }

    public void lockMeet(Interactor.Callback<Void> callback) {
        if (getSession() != null) {
            getSession().lockMeet(callback);
        }
    }

    public void lockWebEditor(BinderPage page, boolean flag, Interactor.Callback<Void> callback) {
        // A null page returns without calling the callback.
        if (page == null) {
            Log.w(TAG, "lockWebEditor(), <page> cannot be null!");
            return;
        }
        PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
        pageProfileInteractor.init(page, null);
        // true requests the page editor, false removes it.
        if (flag) {
            pageProfileInteractor.requestPageEditor(callback);
        } else {
            pageProfileInteractor.removePageEditor(callback);
        }
    }

    public void muteAll(ApiCallback<Void> callback) {
        postMeetLog(TAG, "muteAll()");
        // This and mutePeers() fail with 259 when there is no session, where the join and quit
        // methods use 274.
        if (getSession() == null) {
            Log.w(TAG, "muteAll failed for session provider is null!");
            if (callback != null) {
                callback.onFailed(SessionErrorImp.getError(259));
            }
            return;
        }

        getSession().muteAllPeers(callback);
    }

    public void mutePeers(List<Participant> peers, ApiCallback<Void> callback) {
        postMeetLog(TAG, "mutePeers()");
        if (getSession() == null) {
            Log.w(TAG, "mutePeers failed for session provider is null!");
            if (callback != null) {
                callback.onFailed(SessionErrorImp.getError(259));
            }
            return;
        }

        getSession().mutePeers(peers, callback);
    }

    public void notifySaveMeetFilesHandler(boolean result) {
        Log.i(TAG, "notifySaveMeetFilesHandler: result={}", result);
        // Does nothing, and reports nothing, when there is no session or interactor.
        if (getSession() == null) {
            return;
        }

        LiveSessionInteractor interactor = getSession().getLiveSessionInteractor();
        if (interactor == null) {
            return;
        }

        interactor.notifySaveMeetFilesHandler(result);
    }

    public void notifyVideoConnecting() {
        UIDevice.showToastMessage(ApplicationDelegate.getContext(), ApplicationDelegate.getString(R.string.Connecting));
    }

    /**
     * Resets the same video state as leaveVideo() but neither quits the provider nor drops
     * mainScreenView.
     */
    public void notifyVideoDisconnected(SessionError sessionError) {
        Log.e(TAG, "VideoDisconnected and error is " + sessionError);
        videoProvider = null;
        videoStatus = VideoStatus.VideoStatusLeft;
        if (MXUICustomizer.getOnVideoStatusChangeListener() != null) {
            MXUICustomizer.getOnVideoStatusChangeListener().onVideoLeft();
        }
        myVideoStarted = false;
        MxMeetBusProvider.MeetRosterEvent event = new MxMeetBusProvider.MeetRosterEvent(1033);

        event.param1 = Boolean.FALSE;
        MxMeetBusProvider.post(event);

        if (sessionError == null) {
            return;
        }
        // Only error 1286 shows a toast; a null error or any other code updates state silently.
        switch (sessionError.getErrorCode()) {
            case 1286: {
                UIDevice.showLongToast(ApplicationDelegate.getContext(), R.string.Unable_To_Join_Video_Please_Check_Your_Network_Connectivity);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBecameBackground() {
        postMeetLog(TAG, "onBecameBackground()");
        if (mainScreenView != null) {
            thumbsViewMode = mainScreenView.getViewMode();
        }
        if (isVideoSessionJoined()) {
            if (isMyVideoStarted()) {
                setVideoCaptureSource(getCaptureSource());
                setProximityFlag(true);
            }

            leaveVideo();
        }
    }

    // ForegroundListener
    @Override
    public void onBecameForeground(@NonNull Activity activity) {
        postMeetLog(TAG, "onBecameForeground()");

        // Video is rejoined only when another participant's video or a screen share is present;
        // the user's own camera alone does not bring video back after returning to the foreground.
        if (isOtherVideoStarted() || isScreenShareReady()) {
            if (!isVideoSessionJoined()) {
                joinVideo(new ApiCallback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        // The camera is reopened only while a screen share is ready and a capture
                        // source was remembered in onBecameBackground(); the proximity flag set
                        // there is cleared afterwards.
                        if (isScreenShareReady()) {
                            if (getVideoCaptureSource() != null) {
                                turnOnMyVideo(getVideoCaptureSource(), new ApiCallback<Void>() {
                                    @Override
                                    public void onCompleted(Void aVoid) {
                                    }

                                    @Override
                                    public void onFailed(SessionError sessionError) {
                                        Log.e(TAG, "Reopen camera failed after switching from background");
                                    }
                                });
                                setProximityFlag(false);
                            }
                        }
                        if (mainScreenView != null) {
                            mainScreenView.setViewMode(thumbsViewMode);
                        }
                    }

                    @Override
                    public void onFailed(SessionError sessionError) {
                        Log.e(TAG, "joinVideo() after switching back from background, errorCode={}, errorMessage={}",
                                sessionError.getErrorCode(), sessionError.getErrorMessage());
                    }
                });
            }
        }
    }

    /*--------------- SENSORS ---------------*/
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] its = event.values;
        // Only proximity readings act on the screen; any other sensor type is ignored. The reading
        // must be exactly 0.0 to turn the screen off.
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // 如果该值为0.0f，我们就认为有物体挡住了传感器，反之则没有
            if (its[0] == 0.0) {
                turnoffScreen();
            } else {
                turnonScreen();
            }
        }
    }


    /**
     * Otto delivers this only while the manager is registered on the bus.
     */
    @Subscribe
    public void onSubscribeEvent(ActionEvent event) {
        if (event.getId() == 167) {
            resetSession2();
        }
    }

    public void pauseScreenShare(boolean notifyDSServer) {
        postMeetLog(TAG, "pauseScreenShare(), notifyDSServer={}", notifyDSServer);
        if (getSession() == null) {
            return;
        }

        // Paused only while sharing has started; the result is not observed.
        if (isScreenSharingStarted()) {
            if (getScreenShareProvider() != null) {
                getScreenShareProvider().pauseShare(notifyDSServer, null);
            }
        }
    }

    public void quitFileShare(final ApiCallback<Void> listener) {
        postMeetLog(TAG, "quitFileShare()");

        if (getSession() == null) {
            if (listener != null) {
                listener.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (getFilePresentingProvider() == null) {
            if (listener != null) {
                listener.onCompleted(null);
            }
            return;
        }

        getFilePresentingProvider().quitShare(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                postMeetLog(TAG, "quitFileShare() onCompleted");
                if (listener != null) {
                    listener.onCompleted(null);
                }
            }

            @Override
            public void onFailed(SessionError sessionError) {
                postMeetLog(TAG, "quitFileShare() onFailed, error={}", sessionError);

                if (sessionError.getErrorCode() == 260) {
                    if (listener != null) {
                        listener.onCompleted(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(sessionError);
                    }
                }
            }
        });

        // The provider is dropped as soon as the quit is issued, not in its callback, so a second
        // call completes at once through the null-provider branch.
        filePresentingProvider = null;
    }

    public void quitScreenShare(final ApiCallback<Void> listener) {
        postMeetLog(TAG, "quitScreenShare()");

        if (getSession() == null) {
            if (listener != null) {
                listener.onFailed(SessionErrorImp.getError(274));
            }
            Log.e(TAG, "Not in session, stop screen share failed!");
            return;
        }

        if (getScreenShareProvider() == null) {
            if (listener != null) {
                listener.onCompleted(null);
            }
            return;
        }

        getScreenShareProvider().quitShare(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                Log.i(TAG, "Stop screen share successfully!");
                postMeetLog(TAG, "quitScreenShare() onCompleted");
                if (listener != null) {
                    listener.onCompleted(null);
                }
            }

            @Override
            public void onFailed(SessionError sessionError) {
                Log.e(TAG, "Stop screen share failed and error code is " + sessionError.getErrorCode() + ", error message is " + sessionError.getErrorMessage());
                postMeetLog(TAG, "quitScreenShare() onFailed, error={}", sessionError);
                // Error 260 is reported to the caller as success, the same as in quitFileShare().
                if (sessionError.getErrorCode() == 260) {
                    if (listener != null) {
                        listener.onCompleted(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(sessionError);
                    }
                }

            }
        });

        // Local cleanup runs right after the quit is issued, without waiting for its result, so
        // the state reads as stopped even if the quit later fails.
        onScreenShareStopped2((SessionError) null);
    }

    public void reclaimHost(ApiCallback<Void> listener) {
        postMeetLog(TAG, "reclaimHost()");

        if (getSession() == null) {
            Log.e(TAG, "reclaimHost failed for session provider is null!");
            if (listener != null) {
                listener.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        getSession().reclaimHost(listener);
    }

    public void resetUnreadMessageCount() {
        unreadMessageCount.set(0);
    }

    public void restoreVoip() {
        // Both saved values are deleted before any check, so a saved state is restored at most
        // once, even when it turns out not to match the current session.
        boolean muteStatus = GlobalSettings.read(KEY_MEET_SAVED_MUTE_STATUS, false);
        String meetId = GlobalSettings.read(KEY_MEET_SAVED_SESSION_ID, "");
        GlobalSettings.delete(KEY_MEET_SAVED_MUTE_STATUS);
        GlobalSettings.delete(KEY_MEET_SAVED_SESSION_ID);

        if (getSession() != null) {
            Log.i(TAG, "restoreVoip: sessionId={}", meetId);
            // The empty default means nothing was saved; audio is restored only into the same
            // session it was saved from.
            if (meetId == null || TextUtils.isEmpty(meetId) || !meetId.equals(getSession().getSessionId())) {
                return;
            }

            Participant myself = getSession().getMyself();
            if (myself == null) {
                return;
            }

            Log.i(TAG, "restoreVoip: myself={}", myself);
            // Audio is rejoined only if the user is not already in VoIP, with the saved mute
            // state.
            if (myself.getVoipStatus() == Participant.VoipStatus.None) {
                systemAudioManager.setMode(AudioManager.MODE_NORMAL);
                joinAudio(muteStatus, true, null);
            }
        }
    }

    public void resumeScreenShare(boolean notifyDSServer) {
        if (isScreenSharingStarted()) {
            if (getScreenShareProvider() != null) {
                getScreenShareProvider().resumeShare(notifyDSServer, null);
            }
        }
    }

    public void retrieveMeetBinder(String key, boolean fetchLatest, Interactor.Callback<UserBinder> callback) {
        // An empty key returns without calling the callback.
        if (StringUtils.isEmpty(key)) {
            Log.w(TAG, "retrieveMeetBinder(), <sessionKey> cannot be empty!");
            return;
        }

        final MxBinderSdk binderSdk = SdkFactory.getBinderSdk();
        if (binderSdk != null) {
            JsonRequest req = new JsonRequest("USER_QUERY_USERBOARD_BY_MEET_KEY");
            req.setRequestId(UUID.randomUUID().toString());
            req.setObjectId(binderSdk.getUserId());
            req.addDataItem("meet_key", key);
            req.addDataItem("fetch_latest", fetchLatest);
            Log.i(TAG, "retrieveMeetBinder(), req={}", req);

            binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
                @Override
                public void onResponse(JsonResponse jsonResponse, String errMsg) {
                    // A successful response with no data completes with a null binder, not an
                    // error.
                    if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                        UserBinder binder = null;
                        JsonResponseData data = jsonResponse.getDatas();
                        if (data != null) {
                            binder = new UserBinder();
                            binder.setId(data.stringValueWithKey("id"));
                            // The object id is the current user's id, matching the request's
                            // object id.
                            binder.setObjectId(binderSdk.getUserId());
                        }

                        if (callback != null) {
                            callback.onCompleted(binder);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(jsonResponse.getErrorCode(), jsonResponse.getErrorDescription());
                        }
                    }
                }
            });
        } else {
            // Without a binder SDK the callback is never invoked.
            Log.e(TAG, "Binder SDK is not ");
        }
    }

    /**
     * Saves the mute state and session id before leaving audio, so restoreVoip() can rejoin the
     * same session later. Nothing is saved when there is no session id or the user is not in VoIP.
     */
    public void saveAndLeaveVoip() {
        if (getSession() == null || getSession().getSessionId() == null) {
            return;
        }
        Participant myself = getSession().getMyself();
        if (myself == null) {
            return;
        }

        Log.i(TAG, "saveAndLeaveVoip: myself={}", myself);
        if (myself.getVoipStatus() != Participant.VoipStatus.None) {
            // Stored as true only for the Mute status; any other active status restores as
            // unmuted.
            GlobalSettings.write(KEY_MEET_SAVED_MUTE_STATUS, myself.getVoipStatus() == Participant.VoipStatus.Mute);
            GlobalSettings.write(KEY_MEET_SAVED_SESSION_ID, getSession().getSessionId());
            leaveAudio(null);
        }
    }

    public boolean screenShareIsHidden() {
        return screenShareHidden;
    }

}

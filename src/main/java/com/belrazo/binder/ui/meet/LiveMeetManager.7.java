package com.belrazo.binder.ui.meet;
import android.app.Application;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.PowerManager;
import android.widget.Toast;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTag;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.LiveSessionInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserCapInteractorImpl;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.sdk.MXUIFeatureCustomizeConfigure;
import com.belrazo.binder.sdk.MXUIMeetTagConfig;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.call.mxaudio.AudioCallModel;
import com.belrazo.binder.ui.call.mxaudio.MXAudioCallManager;
import com.belrazo.binder.ui.call.uc.PBXCallManager;
import com.belrazo.binder.ui.common.Foreground;
import com.belrazo.binder.ui.eventbus.MessageEvent;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.meet.floating.MeetFloatingViewMgr;
import com.belrazo.binder.ui.meet.video.main.MXMainScreenView;
import com.belrazo.binder.ui.notification.MEPNotificationHelper;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.common.framework.R;
import com.belrazo.core.audio.MXAudioManager;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.CameraCapture;
import com.belrazo.meetsdk.ChatProvider;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.meetsdk.VoipProvider;
import com.belrazo.meetsdk.audio.MxVoipProvider;
import com.belrazo.meetsdk.error.SessionErrorImp;
import com.belrazo.meetsdk.fileshare.MxFilePresentingProvider;
import com.belrazo.meetsdk.internal.MxSessionCoreImpl;
import com.belrazo.meetsdk.internal.MxSessionManager;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.meetsdk.screenshare.MxScreenShareProvider;
import com.belrazo.meetsdk.video.MxVideoProvider;
import com.belrazo.mxvideo.util.MXCamerasUtil;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.sdk2.meet.impl.CallSessionImpl;
import com.belrazo.sdk2.meet.model.CallState;
import com.belrazo.util.Log;
import com.belrazo.util.MessageFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

public class LiveMeetManager implements Foreground.Listener, SensorEventListener {

    private boolean audioActive;
    private VideoStatus videoStatus = VideoStatus.VideoStatusUnspecified;

    private boolean myVideoStarted;
    private CameraCapture.VideoCaptureSource videoCaptureSource;

    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;

    private AudioManager systemAudioManager = (AudioManager) ApplicationDelegate.getContext().getSystemService(Context.AUDIO_SERVICE);

    private Application application;
    private Foreground foreground;
    private MxSessionCoreImpl sessionCore;

    private boolean callPending = false;
    private boolean audioJoined = false;
    private boolean inBackground;
    private boolean meetActive;
    private boolean fullScreen;

    /**
     * This is read without locking from the static postMeetLog methods. volatile makes an assigned
     * instance visible to every thread.
     */
    private static volatile LiveMeetManager instance;

    private MxVideoProvider videoProvider;
    private MxScreenShareProvider screenShareProvider;
    private MxFilePresentingProvider filePresentingProvider;

    private MxVoipProvider voipProvider;
    /**
     * Cleared on every session reset.
     */
    private HashMap<String, VoipProvider.VoipQualityData> voipQualityMap = new HashMap<>();

    private MXAudioManager audioManager;
    private ChatProvider chatProvider;

    private boolean reconnecting = false;

    private MXMainScreenView mainScreenView;
    private MXUIFeatureCustomizeConfigure.MeetFlags meetFlags;
    private CallModel callModel;

    private AutoJoinTask autoJoinTask; // a task to auto-join audio/video after meet joined
    private LiveSessionInteractor.OnSaveMeetFilesListener saveMeetFilesListener;
    private List<BinderTag> binderTags;
    /**
     * Invitee identity ids are grouped by organisation key and cleared when the session resets.
     */
    private Map<String, List<String>> identifyIdsByOrg = new HashMap<>();

    private Toast toast;
    private String lastToastText = null;
    private long lastTime = 0L;

    private long meetStartedTimestamp = 0l;

    public interface OnMeetJoinCallback {
        void onPersonalRoomJoined(RoomStatus status);
        void onMeetJoined(String sessionId);
        void onMeetJoinFailed(int errorCode, String message);
    }

    public interface OnAudioAutoJoinCallback {
        void onAudioAutoJoined();
        void onAudioAutoJoinFailed(SessionError error);
    }

    public interface OnMeetStartCallback {
        void onMeetStarted(String sessionId);
        void onMeetStartFailed(int errorCode, String message);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeEvent(MessageEvent event) {
        switch (event.what) {
            case 5001:
                // switch the floating meet view to full screen once, then re-post the event as sticky
                if (!fullScreen && isMeetInProgress() && !event.sticky) {
                    MeetFloatingViewMgr.getInstance().switchToFullScreen();
                    // Re-posting with sticky set marks the event as already handled. When this
                    // subscriber receives its own re-post, the !event.sticky guard stops a second
                    // switch and an endless re-post loop.
                    MessageEvent meetEvent = MessageEvent.obtain(5001);
                    meetEvent.sticky = true;
                    EventBus.getDefault().postSticky(meetEvent);
                }
                break;
        }
    }

    /**
     * Reset to VideoStatusUnspecified when a session ends.
     */
    private enum VideoStatus {
        VideoStatusUnspecified,
        VideoStatusJoining,
        VideoStatusJoined,
        VideoStatusLeaving,
        VideoStatusLeft
    }

    public void invite(List<String> ids, List<String> emails, List<String> phones, List<String> noids, List<String> groups, Map<String, List<String>> identityIdsMap, String greetings, ApiCallback<Void> addCallback) {
        postMeetLog("LiveMeetManager", "inviteToMeet()");
        // When there is no session, addCallback is never invoked.
        if (getSession() == null) {
            Log.w("LiveMeetManager", "Invite to meet failed for session provider is null!");
            return;
        }
        if (noids != null && !noids.isEmpty()) {
            // Ids without an organisation are stored under "key_no_org". The putAll below runs
            // after this, so a map entry with the same key replaces them. Entries build up across
            // invites until resetSession clears the map.
            identifyIdsByOrg.put("key_no_org", noids);
        }
        if (identityIdsMap != null && !identityIdsMap.isEmpty()) {
            identifyIdsByOrg.putAll(identityIdsMap);
        }
        getSession().inviteToMeet(ids, emails, phones, noids, groups, identityIdsMap, greetings, addCallback);
    }

    public void joinMeet(final String id, final String password, final boolean autoJoinAudio, final OnMeetJoinCallback joinCallback, final OnAudioAutoJoinCallback audioJoinCallback) {
        final String sessionId = id;
        // The owner's capabilities must be fetched before joining. If the fetch fails, no join is
        // attempted and the error goes to joinCallback.
        UserCapInteractorImpl.getInstance().fetchSessionOwnerCap(id, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void entity) {
                joinMeetWithAccount2(sessionId, password, autoJoinAudio, joinCallback, audioJoinCallback);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (joinCallback != null) {
                    joinCallback.onMeetJoinFailed(errorCode, errorMsg);
                }
            }
        });
    }

    public void startMeet(String topic, List<String> inviteeIds, boolean autoRecordEnable, OnMeetStartCallback startCallback) {
        MxSessionProvider.MxSessionConfig sessionConfig = new MxSessionProvider.MxSessionConfig();
        sessionConfig.topic = topic;
        sessionConfig.autoRecordEnabled = autoRecordEnable;
        startMeet(sessionConfig, inviteeIds, startCallback, null);
    }

    public void startAudioCall(String callOrder, final User user, CallModel.CallConfig config, final com.belrazo.sdk.common.ApiCallback<CallSession> callback) {
        Log.i("LiveMeetManager", "startAudioCall");
        prepareAudioCall(callback);

        // callModel is non-null here because prepareAudioCall creates it when it is missing.
        callModel.startCall(null, user, callOrder, config, callback);
    }

    private void leaveMeet2(final ApiCallback<Void> finishCallback) {
        // Leaving while no meet is in progress returns without calling finishCallback.
        if (!isMeetInProgress()) {
            Log.e("LiveMeetManager", "Leave meet failed, meet not in progress");
            return;
        }
        Log.i("LiveMeetManager", "Leave meet begin");
        postMeetLog("LiveMeetManager", "leaveMeet()");
        // The server quit result only affects logging. Success and failure both reset local state,
        // post event 257 and report onCompleted, so callers always see the leave as finished.
        getSession().quitSession(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void entity) {
                // Local state is cleared before event 257 is posted, so the reset has already run
                // when the post is made.
                resetSession();

                MxMeetBusProvider.post(new MxMeetBusProvider.MeetSelfEvent(257));

                Log.i("LiveMeetManager", "Leave meet successfully!");
                postMeetLog("LiveMeetManager", "leaveMeet() onCompleted");

                if (finishCallback != null) {
                    finishCallback.onCompleted(null);
                }
            }

            @Override
            public void onFailed(SessionError sessionError) {
                postMeetLog("LiveMeetManager", "leaveMeet() onFailed, error={}", sessionError);

                resetSession();

                MxMeetBusProvider.post(new MxMeetBusProvider.MeetSelfEvent(257));
                Log.i("LiveMeetManager", "Leave meet failed and error is " + sessionError);
                if (finishCallback != null) {
                    finishCallback.onCompleted(null);
                }
            }
        });
    }

    /**
     * This is a no-op until an instance with a session exists, so log lines before a start or
     * after resetSession are dropped.
     */
    public static void postMeetLog(String tag, String msg) {
        if (instance == null) {
            return;
        }
        MxSessionCoreImpl session = instance.getSession();
        if (session == null) {
            return;
        }
        session.postServerLog(tag, msg);
    }

    public static void postMeetLog(String tag, String format, Object... objects) {
        if (instance == null) {
            return;
        }
        MxSessionCoreImpl session = instance.getSession();
        if (session == null) {
            return;
        }
        // Each {} in format is replaced in order by the next argument, e.g. "error={}" with code
        // 403 in the error becomes "error=" followed by that error's string form.
        String message = MessageFormatter.arrayFormat(format, objects).getMessage();
        session.postServerLog(tag, message);
    }

    public void startMeet(String topic, String originalBinderId, boolean autoRecordEnable, OnMeetStartCallback startCallback) {
        MxSessionProvider.MxSessionConfig sessionConfig = new MxSessionProvider.MxSessionConfig();
        sessionConfig.topic = topic;
        sessionConfig.autoRecordEnabled = autoRecordEnable;
        sessionConfig.originalBinderId = originalBinderId;
        startMeet(sessionConfig, null, startCallback, null);
    }

    @Deprecated
    public void startMeet(String topic, List<String> inviteeIds, String originalBinderId, OnMeetStartCallback startCallback) {
        // This overload never uses the personal room.
        startMeet(topic, inviteeIds, originalBinderId, false, startCallback);
    }

    public void startMeet(String topic, List<String> inviteeIds, String originalBinderId, boolean usePersonalRoom, OnMeetStartCallback startCallback) {
        MxSessionProvider.MxSessionConfig sessionConfig = new MxSessionProvider.MxSessionConfig();
        sessionConfig.topic = topic;
        sessionConfig.originalBinderId = originalBinderId;
        // The personal room is only set when requested; otherwise it is left at the config
        // default.
        if (usePersonalRoom) {
            sessionConfig.personalRoom = MyProfileInteractorImpl.getInstance().getPersonalRoom();
        }
        startMeet(sessionConfig, inviteeIds, startCallback, null);
    }

    public void startMeet(String topic, List<String> inviteeIds, String originalBinderId, boolean usePersonalRoom, boolean autoRecordEnable, OnMeetStartCallback startCallback) {
        MxSessionProvider.MxSessionConfig sessionConfig = new MxSessionProvider.MxSessionConfig();
        sessionConfig.topic = topic;
        sessionConfig.originalBinderId = originalBinderId;
        sessionConfig.autoRecordEnabled = autoRecordEnable;
        if (usePersonalRoom) {
            sessionConfig.personalRoom = MyProfileInteractorImpl.getInstance().getPersonalRoom();
        }
        startMeet(sessionConfig, inviteeIds, startCallback, null);
    }

    public void startMeet(MxSessionProvider.MxSessionConfig sessionConfig, List<String> inviteeIds, OnMeetStartCallback startCallback, OnAudioAutoJoinCallback audioJoinCallback) {
        // Starting without an explicit choice turns the speaker on.
        startMeet(sessionConfig, inviteeIds, true, startCallback, audioJoinCallback);
    }

    public void startMeet(final MxSessionProvider.MxSessionConfig sessionConfig, List<String> inviteeIds, final boolean speakerOn, final OnMeetStartCallback startCallback, final OnAudioAutoJoinCallback audioJoinCallback) {
        // Fetching user capabilities is best effort: the session starts whether or not it
        // succeeds.
        UserCapInteractorImpl.getInstance().fetchUserCap(new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void entity) {
                startSession2(sessionConfig, speakerOn, startCallback, audioJoinCallback);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // ignore error and start
                startSession2(sessionConfig, speakerOn, startCallback, audioJoinCallback);
            }
        });
    }

    /**
     * Locking or unlocking only logs the outcome. Errors are not passed back to the caller.
     */
    public void lockWebEditor(BinderPage binderPage, boolean lock) {
        Interactor.Callback<Void> callback;
        if (lock) {
            callback = new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void entity) {
                    Log.i("LiveMeetManager", "requestPageEditor(), completed!");
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e("LiveMeetManager", "requestPageEditor(), errorCode={}, message={}", errorCode, errorMsg);
                }
            };
        } else {
            callback = new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void entity) {
                    Log.i("LiveMeetManager", "removePageEditor(), completed!");
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e("LiveMeetManager", "removePageEditor(), errorCode={}, message={}", errorCode, errorMsg);
                }
            };
        }
        lockWebEditor(binderPage, lock, callback);
    }

    /**
     * Returns every per-meet field to its starting value so the next start or join begins clean.
     * It runs after both a leave and an end.
     */
    private void resetSession() {

        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        lastTime = 0l;
        meetStartedTimestamp = 0l;
        lastToastText = null;

        if (mainScreenView != null) {
            mainScreenView.setOwnerView(null);
            mainScreenView = null;
        }
        if (callModel != null) {
            callModel = null;
        }
        resetAutoStartVideo();
        resetAutoJoinAudio();

        if (Flaggr.getInstance().isEnabled(R.bool.enable_meet_service)) {
            stopMeetService();
        }

        meetActive = false;
        fullScreen = false;
        meetFlags = null;
        binderTags = null;
        MXUIMeetTagConfig.getInstance().cleanup();
        voipQualityMap.clear();
        videoStatus = VideoStatus.VideoStatusUnspecified;
        audioJoined = false;
        callPending = false;
        if (chatProvider != null) {
            chatProvider = null;
        }
        if (voipProvider != null) {
            voipProvider = null;
        }

        if (audioManager != null) {
            // The audio manager is stopped before its reference is dropped, so nothing keeps
            // playing unowned.
            audioManager.stop();
            audioManager = null;
        }
        turnonScreen();
        if (videoProvider != null) {
            videoProvider = null;
        }

        if (screenShareProvider != null) {
            screenShareProvider = null;
        }

        if (filePresentingProvider != null) {
            filePresentingProvider = null;
        }
        myVideoStarted = false;
        // The capture source goes back to the front camera rather than null, so it always has a
        // value between meets.
        videoCaptureSource = CameraCapture.VideoCaptureSource.Front;

        if (sessionCore != null) {
            sessionCore = null;
        }
        foreground.removeListener(this);
        autoJoinTask = null;
        toggleAutoScreenOff(false);
        resetUnreadMessageCount();
        identifyIdsByOrg.clear();

        if (wakeLock != null) {
            try {
                // The isHeld check is needed because releasing an unheld wake lock throws.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Throwable th) {
                Log.e("LiveMeetManager", "failed to release wake lock: e={}", th);
            } finally {
                // The reference is dropped even if release throws, so a broken lock is never
                // reused.
                wakeLock = null;
            }
        }
        powerManager = null;
        reconnecting = false;
        saveMeetFilesListener = null;
    }

    /**
     * Others' video decides whether to join. Leaving happens only when neither others nor this
     * user have video on.
     */
    private void checkToJoinOrLeaveVideo() {
        Log.d("LiveMeetManager", "checkToJoinOrLeaveVideo");

        if (isOtherVideoStarted()) {
            // others have video on: ask to join the video session if not joined yet
            if (!isVideoSessionJoined() && !isVideoSessionJoining()) {
                MxMeetBusProvider.MeetRosterEvent meetRosterEvent = new MxMeetBusProvider.MeetRosterEvent(1030);
                meetRosterEvent.roster = null;
                MxMeetBusProvider.post(meetRosterEvent);
            }
        } else {
            // While this user's video is on, the video session is kept even with no other video.
            if (isMyVideoStarted()) {
                Log.w("LiveMeetManager", "checkToJoinOrLeaveVideo my video is started");
            } else {
                Log.w("LiveMeetManager", "checkToJoinOrLeaveVideo my video isn't started, leaveVideo");
                // nobody has video on: ask to leave the video session
                if (isVideoSessionJoined()) {
                    MxMeetBusProvider.MeetRosterEvent meetRosterEvent = new MxMeetBusProvider.MeetRosterEvent(1031);
                    meetRosterEvent.roster = null;
                    MxMeetBusProvider.post(meetRosterEvent);
                }
            }
        }
    }

    /**
     * An existing call model is reused. The callback's hash is recorded with the audio call
     * manager so later call events can be matched to this request.
     */
    private void prepareAudioCall(final com.belrazo.sdk.common.ApiCallback<CallSession> callback) {
        if (callModel == null) {
            callModel = new AudioCallModel();
        }
        if (callback != null) {
            MXAudioCallManager.getInstance().setCallbackHash(callback.hashCode());
            Log.i("LiveMeetManager", "startAudioCall: callback hash={}", callback.hashCode());
        }
    }

    private void startSession2(
        final MxSessionProvider.MxSessionConfig sessionConfig,
        final boolean speakerOn,
        final OnMeetStartCallback startCallback,
        final OnAudioAutoJoinCallback audioJoinCallback) {

        postMeetLog("LiveMeetManager", "startSession(), mxSessionConfig={}, speakerOn={}", sessionConfig, speakerOn);

        // A failed precondition is reported through startCallback, and no session join is
        // attempted.
        SessionError error = checkMeetPreconditions(null);
        if (error != null) {
            if (startCallback != null) {
                startCallback.onMeetStartFailed(error.getErrorCode(), error.getErrorMessage());
            }
            return;
        }

        // Auto-record is on if either the config or the app-wide feature asks for it. A config
        // value of false cannot turn off the global setting.
        sessionConfig.autoRecordEnabled = sessionConfig.autoRecordEnabled || MXUIFeatureConfig.isAutoRecordingEnabled();

        Log.i("LiveMeetManager", "startSession begin");

        try {
            MxSessionManager.getInstance().joinSessionWithAccountForApp(
                application,
                "https://www.meetservice.example",
                SdkFactory.getBinderSdk(),
                sessionConfig,
                sessionEventListener,
                new ApiCallback<MxSessionCoreImpl>() {

                    @Override
                    public void onCompleted(MxSessionCoreImpl sessionProvider) {
                        Log.i("LiveMeetManager", "startSession successfully!");
                        postMeetLog("LiveMeetManager", "startSession(), onCompleted");

                        // sessionCore and its listeners are set before onMeetStarted runs, so the
                        // callback already sees the new session stored here.
                        foreground.addListener(LiveMeetManager.this);
                        sessionCore = sessionProvider;
                        sessionCore.setMxSessionEventListener(sessionTimeListener);
                        sessionCore.setOnRosterRoleChangedListener(rosterRoleListener);
                        setProximityEnabled(true);

                        if (isHost()) {
                            updateMeetTags();
                        }
                        joinChat();
                        final String sessionId = sessionProvider.getSessionId();
                        if (startCallback != null) {
                            startCallback.onMeetStarted(sessionId);
                        }

                        BinderObject obj = sessionProvider.getBinderObject();
                        if (obj != null) {
                            MEPNotificationHelper.getInstance().cancel(obj.getObjectId());
                        }

                        boolean isUCCall = false;
                        boolean isAudioCall = false;
                        if (sessionConfig != null) {
                            isUCCall = sessionConfig.isUCCall;
                            isAudioCall = sessionConfig.isAudioCall;
                        }
                        // Without VOIP, only UC calls are told that audio failed; for other starts
                        // audioJoinCallback is never called. With VOIP, audio joins for the
                        // auto-join flag, audio calls or UC calls.
                        if (!MXUIFeatureConfig.hasVOIP()) {
                            if (audioJoinCallback != null && isUCCall) {
                                audioJoinCallback.onAudioAutoJoinFailed(SessionErrorImp.getError(1025, "audio disabled"));
                            }
                        } else if (audioNeedAutoJoin() || isAudioCall || isUCCall) {
                            joinAudio(false, speakerOn, audioJoinCallback);
                        }
                        // Video auto-starts on the front camera, then the flag is cleared so the
                        // next meet does not start video again.
                        if (videoNeedAutoStart()) {
                            Log.i("LiveMeetManager", "auto start video.");
                            startVideo(MXCamerasUtil.getFrontCameraId(), null);
                            resetAutoStartVideo();
                        }
                    }

                    @Override
                    public void onFailed(SessionError sessionError) {
                        postMeetLog("LiveMeetManager", "startSession(), onFailed, error={}", sessionError);

                        UserCapUtil.checkMeetLimitationErrorCode(sessionError.getErrorCode());
                        Log.e("LiveMeetManager", "Start session failed and error code is " + sessionError.getErrorCode() + ", error message is " + sessionError.getErrorMessage());
                        if (startCallback != null) {
                            startCallback.onMeetStartFailed(sessionError.getErrorCode(), sessionError.getErrorMessage());
                        }
                        // clear auto join audio
                        resetAutoJoinAudio();
                        // clear auto start video
                        resetAutoStartVideo();
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void shareWebNote(String url, String fileName, final ApiCallback<Void> callback) {
        postMeetLog("LiveMeetManager", "shareWebNote(), filePath={}, fileName={}", url, fileName);
        getFilePresentingProvider().shareWebNote(url, fileName, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void entity) {
                postMeetLog("LiveMeetManager", "shareWebNote() onCompleted");
                if (callback != null) {
                    callback.onCompleted(null);
                }
                // The file-share event is posted after the caller's callback, and only on success.
                postFileShareEvent();
            }

            @Override
            public void onFailed(SessionError sessionError) {
                postMeetLog("LiveMeetManager", "shareWebNote() onFailed, error={}", sessionError);
                if (callback != null) {
                    callback.onFailed(sessionError);
                }
            }
        });
    }

    private void endMeet(final ApiCallback<Void> finishCallback) {
        // A non-host gets neither an end request nor a callback.
        if (!isHost()) {
            Log.e("LiveMeetManager", "end meet failed for no meet in progress or is not host");
            return;
        }
        Log.i("LiveMeetManager", "End meet begin");
        forceEndMeet2(finishCallback);
    }

    private void forceEndMeet2(final ApiCallback<Void> finishCallback) {
        if (!isMeetInProgress()) {
            Log.w("LiveMeetManager", "forceEndMeet: the meet is not in progress.");
            return;
        }
        Log.i("LiveMeetManager", "forceEndMeet");
        postMeetLog("LiveMeetManager", "forceEndMeet()");
        // Unlike leaving, a successful end calls finishCallback before resetSession. Work done in
        // that callback still runs while the session fields are populated.
        getInst().getSession().forceEndSession(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void entity) {
                Log.i("LiveMeetManager", "End meet successfully!");
                postMeetLog("LiveMeetManager", "forceEndMeet() onCompleted");

                CallSession session = PBXCallManager.getInstance().getCallSession();
                if (session instanceof CallSessionImpl) {
                    // The PBX call is marked ended only when it is a CallSessionImpl; other
                    // session types are left unchanged.
                    CallSessionImpl.updateCallStatus(((CallSessionImpl) session).getCall(), CallState.ENDED, null);
                }

                MxMeetBusProvider.post(new MxMeetBusProvider.MeetSelfEvent(257));
                if (finishCallback != null) {
                    finishCallback.onCompleted(null);
                }
                resetSession();
            }

            @Override
            public void onFailed(SessionError sessionError) {
                Log.e("LiveMeetManager", "End meet failed and error code is " + sessionError.getErrorCode() + ", error message is " + sessionError.getErrorMessage());
                postMeetLog("LiveMeetManager", "forceEndMeet() onFailed, error={}", sessionError);

                // Only error code 403 tears down local state. Any other failure leaves the session
                // fields intact and just reports onFailed.
                if (sessionError.getErrorCode() == 403) {
                    MxMeetBusProvider.post(new MxMeetBusProvider.MeetSelfEvent(257));
                    resetSession();
                }
                if (finishCallback != null) {
                    finishCallback.onFailed(sessionError);
                }
            }
        });
    }

}

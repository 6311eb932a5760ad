package com.belrazo.binder.ui.meet;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.XeAgent;
import com.belrazo.binder.model.interactor.LiveSessionInteractor;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.sdk.MXUIFeatureCustomizeConfigure;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.Foreground;
import com.belrazo.binder.ui.meet.floating.MeetFloatingViewMgr;
import com.belrazo.binder.ui.notification.MEPNotificationHelper;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.common.framework.R;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.CameraCapture;
import com.belrazo.meetsdk.ChatProvider;
import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.ScreenShareProvider;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.meetsdk.audio.MxVoipProvider;
import com.belrazo.meetsdk.error.SessionErrorImp;
import com.belrazo.meetsdk.fileshare.MxFilePresentingProvider;
import com.belrazo.meetsdk.internal.MxSessionCoreImpl;
import com.belrazo.meetsdk.internal.MxSessionManager;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.meetsdk.screenshare.MxScreenShareProvider;
import com.belrazo.mxvideo.util.MXCamerasUtil;
import com.belrazo.util.Log;

import ext.org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This singleton controls everything about the live meeting
 */
public class LiveMeetManager implements SensorEventListener, Foreground.Listener {

    /**
     * volatile so a manager assigned on one thread is seen fully built by others.
     */
    private static volatile LiveMeetManager instance;

    /**
     * Holds what is needed to finish a join after the session exists: joining chat, audio and
     * video. It may be built and run later than the join callback.
     */
    private class AutoJoinTask {
        private MxSessionCoreImpl joinAudioAndVideo;
        private boolean speakOn;
        private OnAudioAutoJoinCallback audioCallback;

        public AutoJoinTask(MxSessionCoreImpl session, final OnMeetJoinCallback cb, boolean speakOn,
                            OnAudioAutoJoinCallback audioCallback) {
            this.joinAudioAndVideo = session;
            this.speakOn = speakOn;
            this.audioCallback = audioCallback;
        }

        /**
         * Order is chat, then audio, then video. Video auto start does not depend on the VoIP
         * check, and the auto-start flag is reset once video starts, so it fires at most once per
         * flag.
         */
        public void execute() {
            final String TAG = "LiveMeetManager";

            joinChat();

            // a UC meet always joins audio
            boolean hasCallFlag = false;
            MxSessionCoreImpl sessionCore = joinAudioAndVideo;
            if (sessionCore != null) {
                LiveSessionInteractor sessionInteractor = sessionCore.getLiveSessionInteractor();
                if (sessionInteractor != null) {
                    hasCallFlag = sessionInteractor.isUCMeet();
                }
            }
            Log.i(TAG, "invoke: hasCallFlag={}", hasCallFlag);

            // Without VoIP privilege, audio is never joined, even for a UC meet. The audio
            // callback gets error 1025 instead.
            if (!MXUIFeatureConfig.hasVOIP()) {
                Log.w(TAG, "invoke: VoIP disabled!");
                if (audioCallback != null) {
                    audioCallback.onAudioAutoJoinFailed(SessionErrorImp.getError(1025,
                            "no VoIP privilege."));
                }
            } else {
                // A UC meet joins audio even when the auto-join flag is off. When nothing needs
                // joining, the callback still reports success, so the caller always hears back
                // when it passed a callback.
                if (audioNeedAutoJoin() || hasCallFlag) {
                    joinAudio(false, speakOn, audioCallback);
                } else if (audioCallback != null) {
                    audioCallback.onAudioAutoJoined();
                }
            }

            if (videoNeedAutoStart()) {
                Log.i(TAG, "auto start video.");
                LiveMeetManager.this.startVideo(
                        MXCamerasUtil.getFrontCameraId(), null);
                resetAutoStartVideo();
            }
        }
    }

    // Custom callback interface for joining meeting
    public interface OnMeetJoinCallback {
        void onMeetJoined(String sessionId);

        void onMeetJoinFailed(int errorCode, String errorMessage);

        void onPersonalRoomJoined(RoomStatus status);
    }

    public interface OnAudioAutoJoinCallback {
        void onAudioAutoJoined();

        void onAudioAutoJoinFailed(SessionError error);
    }

    public enum RoomStatus {
        WAITING,
        HOST_NOT_AVAILABLE,
        HOST_JOINED
    }

    /**
     * Custom callback interface for starting meeting
     */
    public interface OnMeetStartCallback {
        void onMeetStarted(String sessionId);

        void onMeetStartFailed(int errorCode, String errorMessage);
    }

    private enum VideoStatus {
        VideoStatusUnspecified,
        VideoStatusJoining,
        VideoStatusJoined,
        VideoStatusLeaving,
        VideoStatusLeft
    }

    /**
     * Non-null only while a join has finished but its auto-join steps have not run yet, as for a
     * personal room still waiting for its host.
     */
    private AutoJoinTask autoJoinTask;

    private Application application;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Consumed by AutoJoinTask, and both are reset when a join fails.
     */
    private boolean audioAutoJoinFlag;
    private boolean videoAutoStartFlag;

    private Foreground foreground;

    private MxSessionCoreImpl sessionCore;
    private ChatProvider chatProvider;
    private MxFilePresentingProvider filePresentingProvider;
    private MxVoipProvider voipProvider;
    private MxScreenShareProvider screenShareProvider;

    private boolean proximityFlag;
    private CameraCapture.VideoCaptureSource videoCaptureSource;

    private MXUIFeatureCustomizeConfigure.MeetFlags meetFlags;
    /**
     * Looked up once when the manager is built, so the application context must already be
     * available then. "audio" is the value of Context.AUDIO_SERVICE.
     */
    private AudioManager systemAudioManager = (AudioManager) ApplicationDelegate.getContext().getSystemService("audio");
    private boolean mIsPresenter = false;

    /**
     * Remember the last shown text and its time for the 10-second repeat check in showToast.
     */
    private String lastToastText = null;
    private long lastTime = 0L;
    private Toast toast;

    private void showJoinedToast(SessionRoster roster) {

        if (null == roster || !isMeetUIActive()) {
            return;
        }
        // Only rosters in JOINED state are announced, which leaves out invited users who never
        // joined. Self, offline and team rosters get no toast.
        if (roster.getInvitedState() != SessionRoster.InviteState.JOINED) {
            return;
        }

        String nameStr = UserNameUtil.getFirstName(roster);
        if (!roster.isMyself() && roster.isRosterOnline() && !roster.isTeamRoster()) {
            String msg = ApplicationDelegate.getString(R.string._joined_Meet, nameStr);
            UIDevice.showShortToast(ApplicationDelegate.getContext(), msg, false);
        }
    }

    private void showLeftToast(SessionRoster roster) {
        if (null == roster || !isMeetUIActive()) {
            return;
        }
        if (roster.getInvitedState() != SessionRoster.InviteState.JOINED) {
            return;
        }

        String nameStr = UserNameUtil.getFirstName(roster);
        // Unlike the joined toast, this does not require the roster to be online, since a leaving
        // user may already be offline.
        if (!roster.isMyself() && !roster.isTeamRoster()) {
            String msg = ApplicationDelegate.getString(R.string._left_Meet, nameStr);
            UIDevice.showShortToast(ApplicationDelegate.getContext(), msg, false);
        }
    }

    private void joinMeetWithAccount2(final String meetId, final String meetPwd,
                                      final boolean speakerOn, final OnMeetJoinCallback callback, OnAudioAutoJoinCallback audioCallback) {
        final String TAG = "LiveMeetManager";
        postMeetLog(TAG, "joinMeetWithAccount(), meetId={} password={}, speakOn={}",
                meetId,
                meetPwd,
                speakerOn);

        // The current meet is compared with meetId through instance.getMeetId(), so that call must
        // not return null. A matching meetId skips checkMeetPreconditions and brings the floating
        // view to full screen, and the join still goes ahead below.
        if (instance.getMeetId().equals(meetId)) {
            MeetFloatingViewMgr.getInstance().switchToFullScreen();
        } else {
            SessionError ret = checkMeetPreconditions(null);
            if (ret != null) {
                if (callback != null) {
                    callback.onMeetJoinFailed(ret.getErrorCode(), ret.getErrorMessage());
                }
                return;
            }
        }

        MxSessionProvider.MxSessionConfig sessionConfig = new MxSessionProvider.MxSessionConfig();
        sessionConfig.sessionId = meetId;
        sessionConfig.password = meetPwd;

        try {
            Log.i(TAG, "joinMeetWithAccount begin!");
            MxSessionManager.getInstance().joinSessionWithAccountForApp(application, "https://www.meetserver.example",
                    SdkFactory.getBinderSdk(), sessionConfig, sessionEventListener, new ApiCallback<MxSessionCoreImpl>() {
                        @Override
                        public void onCompleted(MxSessionCoreImpl session) {
                            Log.i(TAG, "joinMeetWithAccount successfully!");
                            postMeetLog(TAG, "joinMeetWithAccount() onCompleted");

                            foreground.addListener(LiveMeetManager.this);

                            // sessionCore is assigned before the listeners, the join callback and
                            // the auto-join task run, so code reached from those calls sees the
                            // new session.
                            sessionCore = session;

                            session.setOnRosterRoleChangedListener(rosterRoleListener);
                            session.setMxSessionEventListener(sessionTimeListener);

                            setProximityEnabled(true);
                            if (null != callback) {
                                callback.onMeetJoined(session.getSessionId());
                            }
                            // Others post-receiving session process
                            autoJoinTask = new AutoJoinTask(session, callback, speakerOn, audioCallback);
                            NotificationManager notificationManager = (NotificationManager)
                                    ApplicationDelegate.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            String sessionId = session.getSessionId();
                            if (!TextUtils.isEmpty(sessionId)) {
                                // The notification for this meet is posted under the numeric
                                // session id. A sessionId that is not a decimal int makes
                                // Integer.parseInt throw NumberFormatException here.
                                notificationManager.cancel(Integer.parseInt(sessionId));
                            }

                            BinderObject binderObject = session.getBinderObject();
                            if (null != binderObject) {
                                MEPNotificationHelper.getInstance().cancel(binderObject.getObjectId());
                            }

                            boolean isHostPresented = false;
                            List<Participant> participants = sessionCore.getParticipants();
                            if(participants != null) {
                                for(Participant participant: participants) {
                                    if (participant == null) continue;
                                    // Every participant is cast to SessionRoster, so any other
                                    // Participant type throws ClassCastException. A null list or
                                    // null entries just leave isHostPresented false.
                                    if (((SessionRoster) participant).isHost()) {
                                        isHostPresented = true;
                                        break;
                                    }
                                }
                            }

                            // In a personal room with no host present, autoJoinTask is kept but
                            // not executed, so chat, audio and video stay unjoined for now. Only
                            // the path below runs it and then clears the field.
                            if (binderObject != null && binderObject.isPersonalRoom() && !isHostPresented) {
                                Log.i(TAG, "joinMeetWithAccount: completed, it is personal room.");
                                if (callback != null) {
                                    callback.onPersonalRoomJoined(RoomStatus.WAITING);
                                }
                                return;
                            }

                            autoJoinTask.execute();
                            autoJoinTask = null;
                        }

                        @Override
                        public void onFailed(SessionError error) {
                            Log.e(TAG, "JoinSessionWithAccountForApp failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());

                            postMeetLog(TAG, "joinMeetWithAccount() onFailed, error={}", error);

                            if (null != callback) {
                                callback.onMeetJoinFailed(error.getErrorCode(), error.getErrorMessage());
                            }
                            // Clearing both auto flags keeps a failed join from carrying auto
                            // audio or auto video into the next join.
                            resetAutoJoinAudio();
                            resetAutoStartVideo();

                            // check is denied because of cap
                            UserCapUtil.checkJoinMeetLimitationErrorCode(meetId, error.getErrorCode());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setProximityFlag(boolean flag) {
        proximityFlag = flag;
    }

    private void setVideoCaptureSource(CameraCapture.VideoCaptureSource videoCaptureSource) {
        this.videoCaptureSource = videoCaptureSource;
    }

    private void setMeetFlags2(MXUIFeatureCustomizeConfigure.MeetFlags flags) {
        Log.i("LiveMeetManager", "setMeetFlags(), flags={}", flags);
        meetFlags = flags;
    }

    /**
     * Fire when starting screenshare
     */
    private void onScreenShareStarted(ScreenShareProvider screenShareProvider) {
        final String TAG = "LiveMeetManager";

        // Only the first provider is kept. A second start while one is held is ignored and posts
        // no event, so start and stop events stay paired.
        if (this.screenShareProvider != null) {
            Log.w(TAG, "screenshareStarted but mScreenShareProvider is not null!");
            return;
        }

        this.screenShareProvider = (MxScreenShareProvider) screenShareProvider;

        MxMeetBusProvider.post(new MxMeetBusProvider.MeetShareEvent(519));
    }

    /**
     * Fire when screenshare stops
     */
    private void onScreenShareStopped2(SessionError error) {
        final String TAG = "LiveMeetManager";

        // Repeated stop calls post the stop event only once per start.
        if (screenShareProvider == null) {
            return;
        }
        screenShareProvider = null;

        MxMeetBusProvider.post(new MxMeetBusProvider.MeetShareEvent(520));
        Log.i(TAG, "screenshareStopped: mIsPresenter={}", mIsPresenter);

        if (mIsPresenter) {
            boolean meetEnded = !isMeetInProgress();
            Log.i(TAG, "screenshareStopped: meet ended? " + meetEnded);

            // Switch to fullscreen
            switchToFullScreenIfFloating();
        }
        // Only error code 522 shows the network toast. Other errors and a null error stop
        // silently.
        if (error != null && 522 == error.getErrorCode()) {
            UIDevice.showLongToast(ApplicationDelegate.getContext(), R.string.Unable_To_Screen_Share_Please_Check_Your_Network_Connectivity);
        }
        // mIsPresenter is cleared only after the full-screen switch, which depends on it.
        mIsPresenter = false;
    }

    private void switchToFullScreenIfFloating() {
        // Returns early only when the view is not floating and overlay permission is granted. A
        // floating view or missing overlay permission leads on to the full-screen switch, and that
        // happens only while the meet is in progress.
        if (!MeetFloatingViewMgr.getInstance().isFloatMode() && AndroidUtils.isSystemAlertPermissionGranted(ApplicationDelegate.getContext())) {
            return;
        }

        if (isMeetInProgress()) {
            getSession().postServerLog("LiveMeetManager", "onScreenShareStopped need switch to FullScreen ");
            MeetFloatingViewMgr.getInstance().switchToFullScreen();
        }
    }


    private void showToast(String text) {
        // A toast that is still visible blocks any new text, whatever it says.
        if ((toast != null && toast.getView() != null && toast.getView().isShown())) {
            Log.w("LiveMeetManager", "showToast: already showing!");
            return;
        }

        // The same non-null text is dropped if it was shown less than 10000 ms ago. For example,
        // text at 0 s is shown, the same text at 9 s is dropped, and at 10 s it is shown again.
        // lastTime and lastToastText change only when a toast is actually shown.
        if (text != null && StringUtils.equals(text, lastToastText) &&
                System.currentTimeMillis() - lastTime < 10000L) {
            Log.w("LiveMeetManager", "showToast: too short!");
            return;
        }
        lastTime = System.currentTimeMillis();
        lastToastText = text;

        toast = Toast.makeText(ApplicationDelegate.getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void shareWhiteBoard2(long with, long height, String fileName, final ApiCallback<Void> callback) {
        final String TAG = "LiveMeetManager";

        postMeetLog(TAG, "shareWhiteBoard(), width={}, height={}, fileName={}",
                with,
                height,
                fileName);

        getFilePresentingProvider().shareWhiteBoard(with, height, fileName, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
                postMeetLog(TAG, "shareWhiteBoard() onCompleted");

                // The caller's callback runs before the share event is posted. A failure posts no
                // share event.
                if (null != callback) {
                    callback.onCompleted(null);
                }
                postFileShareEvent();
            }

            @Override
            public void onFailed(SessionError error) {
                postMeetLog(TAG, "shareWhiteBoard() onFailed, error={}", error);

                if (null != callback) {
                    callback.onFailed(error);
                }
            }
        });
    }

    private void shareWithFile2(String path, final ApiCallback<Void> callback) {
        final String TAG = "LiveMeetManager";

        postMeetLog(TAG, "shareWithFile(), filePath={}", path);

        // On success the caller is told first and the share event is posted after. Failures only
        // forward the error.
        getFilePresentingProvider().addFile(path, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
                postMeetLog(TAG, "shareWithFile() onCompleted");

                if (null != callback) {
                    callback.onCompleted(null);
                }
                postFileShareEvent();
            }

            @Override
            public void onFailed(SessionError error) {
                postMeetLog(TAG, "shareWithFile() onFailed, error={}", error);

                if (null != callback) {
                    callback.onFailed(error);
                }
            }
        });
    }

    private void shareVideoFile2(String data, String fileName, long width, long height, String imageUrl,
                                 String imageData, long videoLength, final ApiCallback<Void> callback) {
        final String TAG = "LiveMeetManager";

        postMeetLog(TAG, "shareVideoFile(), filePath={}, fileName={}, width={}, height={}, backgroundPath={}, " +
                        "thumbnailPath={}, length={}",
                data,
                fileName,
                width,
                height,
                imageUrl,
                imageData,
                videoLength);

        // Success forwards to the callback and then posts the share event. Failure forwards the
        // error only.
        getFilePresentingProvider().shareVideoFile(data, fileName, width, height, imageUrl, imageData, videoLength,
                new ApiCallback<Void>() {
                    @Override
                    public void onCompleted(Void result) {
                        postMeetLog(TAG, "shareVideoFile() onCompleted");

                        if (null != callback) {
                            callback.onCompleted(null);
                        }
                        postFileShareEvent();
                    }

                    @Override
                    public void onFailed(SessionError error) {
                        postMeetLog(TAG, "shareVideoFile() onFailed, error={}", error);

                        if (null != callback) {
                            callback.onFailed(error);
                        }
                    }
                });
    }

    /**
     * Share binder files
     */
    private void shareBinderFiles2(String binderId, List<BinderFile> files, final ApiCallback<Void> callback) {
        final String TAG = "LiveMeetManager";

        postMeetLog(TAG, "shareBinderFiles(), binderId={}",
                binderId);

        // Same order as the other share methods: the caller's callback runs first, then the share
        // event is posted on success only.
        getFilePresentingProvider().shareBinderFiles(binderId, files, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
                postMeetLog(TAG, "shareBinderFiles() onCompleted");

                if (null != callback) {
                    callback.onCompleted(null);
                }
                postFileShareEvent();
            }

            @Override
            public void onFailed(SessionError sessionError) {
                postMeetLog(TAG, "shareBinderFiles() onFailed, error={}", sessionError);

                if (null != callback) {
                    callback.onFailed(sessionError);
                }
            }
        });
    }

    private void shareUrlFile2(String url, String title, final ApiCallback<Void> callback) {
        final String TAG = "LiveMeetManager";

        postMeetLog(TAG, "shareUrlFile(), url={}, fileName={}",
                url,
                title);

        // On success the callback runs before the share event. A failed share posts no event.
        getFilePresentingProvider().shareUrlFile(url, title, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
                postMeetLog(TAG, "shareUrlFile() onCompleted");

                if (null != callback) {
                    callback.onCompleted(null);
                }
                postFileShareEvent();
            }

            @Override
            public void onFailed(SessionError sessionError) {
                postMeetLog(TAG, "shareUrlFile() onFailed, error={}", sessionError);

                if (null != callback) {
                    callback.onFailed(sessionError);
                }
            }
        });
    }

    /**
     * Share a snapshot of map
     */
    private void shareGeoLocation2(String picturePath, String title, long width, long height,
                                   String thumbnailPath, Map<String, String> geographicIP, final ApiCallback<Void> callback) {
        final String TAG = "LiveMeetManager";

        postMeetLog(TAG, "shareGeoLocation(), path={}, fileName={}, width={}, height={}, thumbnailPath={}",
                picturePath,
                title,
                width,
                height,
                thumbnailPath);

        // Success notifies the callback and then posts the share event. Failure passes the error
        // through unchanged.
        getFilePresentingProvider().shareGeoLocation(picturePath, title, width, height, thumbnailPath, geographicIP, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
                postMeetLog(TAG, "shareGeoLocation() onCompleted");

                if (null != callback) {
                    callback.onCompleted(null);
                }
                postFileShareEvent();
            }

            @Override
            public void onFailed(SessionError sessionError) {
                postMeetLog(TAG, "shareGeoLocation() onFailed, error={}", sessionError);

                if (null != callback) {
                    callback.onFailed(sessionError);
                }
            }
        });
    }

    /**
     * Include third-party agent files to the meet
     */
    private void shareAgentFiles2(XeAgent xeAgent, Entry entry, final ApiCallback<Void> callback) {
        final String TAG = "LiveMeetManager";

        postMeetLog(TAG, "shareAgentFiles()");

        // The caller's callback runs before the share event, and the event is posted only on
        // success.
        getFilePresentingProvider().shareAgentFiles(xeAgent, entry, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
                postMeetLog(TAG, "shareAgentFiles() onCompleted");

                if (null != callback) {
                    callback.onCompleted(null);
                }
                postFileShareEvent();
            }

            @Override
            public void onFailed(SessionError error) {
                postMeetLog(TAG, "shareAgentFiles() onFailed, error={}", error);

                if (null != callback) {
                    callback.onFailed(error);
                }
            }
        });
    }

    /**
     * Speaking indicator for participant
     */
    private void showSpeakingToast(List<Participant> speakList) {
        if (null == speakList || speakList.size() == 0) {
            return;
        }

        StringBuffer participants = new StringBuffer();
        // only show at most 2 participants
        List<String> list = new ArrayList<String>(2);
        boolean toMany = false;
        // Collects at most two names of other participants and skips self and nulls. For speakers
        // A, B and C the text is "A, B..." with the plural string. For A alone it is "A" with the
        // singular string.
        for (Participant p : speakList) {
            if (p == null) continue;
            if (!p.isMyself()) {
                // The loop breaks on a third non-self speaker, so toMany means more than two
                // others were speaking.
                if (list.size() == 2) {
                    toMany = true;
                    break;
                }
                SessionRoster roster = (SessionRoster) p;
                list.add(roster.getName());
            }
        }

        if (list.size() == 0) {
            // no speaking participant or just myself
            return;
        }

        participants.append(StringUtils.join(list, ", "));
        if (toMany) {
            participants.append("...");
        }
        if (list.size() == 1) {
            String text = ApplicationDelegate.getString(R.string._is_speaking, participants.toString());
            if (!StringUtils.isEmpty(text)) {
                showToast(text);
            }
        } else { // >= 2 participants
            String text = ApplicationDelegate.getString(R.string._are_speaking, participants.toString());
            if (!StringUtils.isEmpty(text)) {
                showToast(text);
            }
        }

    }

    private void showAudioStateToast(SessionRoster roster) {
        if (!isMeetUIActive()) {
            return;
        }
        // Only other participants whose audio state changed produce a toast. Being in neither VoIP
        // nor telephony counts as leaving audio, and a mute on either channel counts as muted.
        if (null != roster && !roster.isMyself() && roster.isAudioStateChanged()) {
            // left the audio session
            if (!roster.isInVoipChannel() && !roster.isInTelephonyChannel()) {
                String msg1 = ApplicationDelegate.getString(R.string._left_audio_session, UserNameUtil.getFirstName(roster));
                showToast(msg1);
                return;
            }

            if (roster.isVoipMuted() || roster.isTelephonyMuted()) {
                String msg1 = ApplicationDelegate.getString(R.string._is_muted, UserNameUtil.getFirstName(roster));
                showToast(msg1);
            } else {
                String msg1 = ApplicationDelegate.getString(R.string._is_unmuted, UserNameUtil.getFirstName(roster));
                showToast(msg1);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Deprecated
    public void toggleAutoScreenOff(boolean enabled) {
    }
}

package com.belrazo.binder.ui.meet;

import android.app.Activity;
import android.app.Application;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTag;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.interactor.LiveSessionInteractor;
import com.belrazo.binder.sdk.MXUICustomizer;
import com.belrazo.binder.sdk.MXUIFeatureCustomizeConfigure;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.common.Foreground;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.meet.floating.MeetFloatViewImpl;
import com.belrazo.binder.ui.meet.floating.MeetFloatingViewMgr;
import com.belrazo.binder.ui.meet.video.main.MXMainScreenView;
import com.belrazo.binder.ui.meet.video.thumbs.MXVideoThumbsContainerView;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.common.framework.R;
import com.belrazo.core.audio.MXAudioManager;
import com.belrazo.meetsdk.AnnotationToolProvider;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.CameraCapture;
import com.belrazo.meetsdk.ChatProvider;
import com.belrazo.meetsdk.FilePresentingProvider;
import com.belrazo.meetsdk.MxSession;
import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.ScreenShareProvider;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.meetsdk.VoipProvider;
import com.belrazo.meetsdk.audio.MxVoipProvider;
import com.belrazo.meetsdk.fileshare.MxFilePresentingProvider;
import com.belrazo.meetsdk.internal.MxActivityMonitor;
import com.belrazo.meetsdk.internal.MxSessionCoreImpl;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.meetsdk.screenshare.MxScreenShareProvider;
import com.belrazo.meetsdk.video.MxVideoProvider;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.impl.MeetSessionImpl;
import com.belrazo.sdk.meet.model.MeetExpiredData;
import com.belrazo.sdk.meet.model.MeetSession;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide manager for a live meet. It forwards SDK session, roster, share, recording and
 * annotation callbacks as numbered MxMeetBusProvider events, and drives the floating view from app
 * and activity changes.
 */
public class LiveMeetManager implements Foreground.Listener, SensorEventListener {

    private static final String TAG = "LiveMeetManager";
    private static final String KEY_NO_ORG = "key_no_org";
    /**
     * volatile so a fully constructed instance is visible to all threads that read it.
     */
    private static volatile LiveMeetManager instance;
    /**
     * Holds simple class names, filled once at class load.
     */
    private static final List<String> floatViewWhiteList = new ArrayList<>();

    static {
        floatViewWhiteList.add(MeetFloatViewImpl.class.getSimpleName());
    }

    private PowerManager powerManager;
    private Application application;
    private AudioManager systemAudioManager;
    private HashMap<String, VoipProvider.VoipQualityData> voipQualityMap;
    private Object lock = new Object();
    private AtomicInteger unreadMessageCount = new AtomicInteger(0);
    /**
     * Maps an org id, or KEY_NO_ORG, to the identify ids whose join is reported to the invited
     * listener. An empty map means no filtering.
     */
    private Map<String, List<String>> identifyIdsByOrg = new HashMap<>();
    private Foreground foreground;
    private PowerManager.WakeLock wakeLock;
    private Toast toast;
    private LiveSessionInteractor.OnSaveMeetFilesListener saveMeetFilesListener;
    private boolean audioJoined2;
    private CallModel callModel;
    private long meetStartedTimestamp;
    private boolean audioActive;
    private boolean meetJoined;
    private MxSessionCoreImpl sessionCore;
    private ChatProvider chatProvider;
    private MxFilePresentingProvider filePresentingProvider;
    private MxVideoProvider videoProvider;
    private MxVoipProvider voipProvider;
    private MXAudioManager audioManager;
    private MxScreenShareProvider screenShareProvider;
    private boolean myVideoStarted;
    private boolean speakerOn;
    private boolean micMuted;
    private CameraCapture.VideoCaptureSource videoCaptureSource;
    private MXUIFeatureCustomizeConfigure.MeetFlags meetFlags;
    private MXMainScreenView mainScreenView;
    private boolean audioJoined = false;
    private boolean callPending = false;
    private boolean reconnecting = false;
    private boolean screenShareHidden = false;
    private AutoJoinTask autoJoinTask;
    private MXVideoThumbsContainerView.E_ThumbsViewMode thumbsViewMode = MXVideoThumbsContainerView.E_ThumbsViewMode.COLLAPSED_MODE;
    private List<BinderTag> binderTags;
    private boolean videoEnabled = false;
    private VideoStatus videoStatus = VideoStatus.VideoStatusUnspecified;
    /**
     * Meet time limit handling. It warns the host once inside the last five minutes and ends the
     * meet on expiry.
     */
    private MxSessionProvider.MxSessionEventListener sessionTimeListener = new MxSessionProvider.MxSessionEventListener() {
        @Override
        public void onSessionTimeElapsed(MxSession mxSession, long leftMilliseconds) {
            long maxMeetTime;
            // A non-host reads the owner duration value and a host reads the maximum duration. A
            // zero limit returns early, so no warning is sent and nothing below divides by it.
            if (!isHost()) {
                maxMeetTime = UserCapUtil.getMeetOwnerDurationValue();
                if (maxMeetTime == 0) {
                    return;
                }
            } else {
                maxMeetTime = UserCapUtil.getMeetDurationMax();
                if (maxMeetTime == 0) {
                    return;
                }
            }
            // The limit and the SDK value are both treated as milliseconds, and the difference is
            // what the warning window tests. With a limit of 3600000 and leftMilliseconds of
            // 3420000, leftSeconds is 180000, which falls inside the window.
            long leftSeconds = maxMeetTime - leftMilliseconds;
            if (isHost() && !audioJoined && leftSeconds > 0
                    && leftSeconds < 5 * 60 * 1000) {
                MeetSession meetSession = (MeetSession) ActionListenerManager.getInstance().
                        getObject(getMeetId(), "MeetSession");
                if (meetSession != null) {
                    MeetSessionImpl meetSessionImpl = (MeetSessionImpl) meetSession;
                    if (meetSessionImpl.getOnMeetWillExpiredEventListener() != null) {
                        // Integer division turns milliseconds into whole minutes and truncates.
                        // 3600000 gives 60, 180000 gives 3, and 59000 left gives 0.
                        meetSessionImpl.getOnMeetWillExpiredEventListener().onEvent(new MeetExpiredData(maxMeetTime / (1000 * 60),
                                leftSeconds / (1000 * 60)));
                    }
                }
                // Unlike the SDK listener above, this callback gets the raw millisecond values.
                if (MXUICustomizer.getUserActionExceededCallback() != null) {
                    MXUICustomizer.getUserActionExceededCallback().onMeetWillExpired(getMeetId(), leftSeconds, maxMeetTime);
                }
                // Setting audioJoined here means the warning goes out once. In this class, only
                // this line sets it true after construction.
                audioJoined = true;
            }
        }

        @Override
        public void onSessionExpired(MxSession mxSession) {
            // Only the host ends the meet on expiry. Other participants do nothing here.
            if (isHost()) {
                // callPending makes the expiry notifications fire once. endMeet below still runs
                // on every expiry callback for the host.
                if (!callPending) {
                    long maxMeetTime = UserCapUtil.getMeetDurationMax();
                    MeetSession meetSession = (MeetSession) ActionListenerManager.getInstance().
                            getObject(getMeetId(), "MeetSession");
                    if (meetSession != null) {
                        MeetSessionImpl meetSessionImpl = (MeetSessionImpl) meetSession;
                        if (meetSessionImpl.getOnMeetExpiredEventListener() != null) {
                            // The cast applies to maxMeetTime before the division, so the limit
                            // must fit in an int. 3600000 gives 60.
                            meetSessionImpl.getOnMeetExpiredEventListener().onEvent((int) maxMeetTime / (1000 * 60));
                        }
                    }
                    if (MXUICustomizer.getUserActionExceededCallback() != null) {
                        // maxMeetTime is passed in milliseconds, not minutes.
                        MXUICustomizer.getUserActionExceededCallback().onMeetExpired(getMeetId(), maxMeetTime);
                    }
                    callPending = true;
                }
                endMeet(new ApiCallback<Void>() {
                    @Override
                    public void onCompleted(Void v) {
                        Log.i(TAG, "End meet because of expiration successfully!");
                        // This posts the same 257 event as onSessionEnded, so subscribers see an
                        // expiry end like any other session end.
                        MxMeetBusProvider.MeetSelfEvent meetSelfEvent = new MxMeetBusProvider.
                                MeetSelfEvent(257);
                        MxMeetBusProvider.post(meetSelfEvent);
                    }

                    @Override
                    public void onFailed(SessionError sessionError) {
                        Log.e(TAG, "End meet because of expiration failed and error code is "
                                + sessionError.getErrorCode() + ", error message is " + sessionError.getErrorMessage());
                    }
                });
            }
        }

        @Override
        public void onSessionUpToDate(MxSession mxSession) {
            Log.d(TAG, "onSessionUpToDate");
        }
    };
    private long lastTime;
    /**
     * Translates SDK session events into bus events and keeps the main screen view's participants
     * in step.
     */
    private MxSession.OnSessionEventListener sessionEventListener = new MxSession.OnSessionEventListener() {

        public void onSessionEnded(MxSession session) {
            Log.d(TAG, "onSessionEnded");
            // Clearing reconnecting and hiding the reconnecting view first keeps the floating UI
            // from showing a reconnect state for a session that is over.
            reconnecting = false;
            MeetFloatingViewMgr.getInstance().hideReconnectingView();
            MxMeetBusProvider.MeetSelfEvent meetSelfEvent = new MxMeetBusProvider.
                    MeetSelfEvent(257);
            MxMeetBusProvider.post(meetSelfEvent);
            resetSession();
        }

        public void onParticipantJoined(MxSession session, Participant participant) {
            Log.d("mSessionEventsListener", "onRosterEnter RosterID=" + participant.getParticipantId());
            MxMeetBusProvider.MeetRosterEvent meetRosterEvent = new MxMeetBusProvider.
                    MeetRosterEvent(1025);
            // Every participant from the SDK is cast to SessionRoster. Any other Participant type
            // throws ClassCastException here.
            SessionRoster roster = (SessionRoster) participant;
            meetRosterEvent.roster = roster;
            MxMeetBusProvider.post(meetRosterEvent);
            // Video join or leave is re-evaluated on every roster enter, leave and update.
            checkToJoinOrLeaveVideo();
            showJoinedToast(roster);
            MXMainScreenView mainScreenView = getVideoScreenView();
            if (mainScreenView != null) {
                mainScreenView.addParticipant(roster);
            }
            // dispatch the onUsersInvited event
            if (participant != null) {
                // A roster with no identify id never reaches the invited listener.
                if (TextUtils.isEmpty(roster.getIdentifyId())) {
                    return;
                }
                // if there is the organization assigned, only join/left notification who belongs to one of assigned organizations will be sent
                if (identifyIdsByOrg != null && !identifyIdsByOrg.isEmpty()) {
                    // Members without an org id are looked up under KEY_NO_ORG, so org-less users
                    // can still be allowed through that key.
                    String orgId = TextUtils.isEmpty(roster.getOrgId()) ? KEY_NO_ORG : roster.getOrgId();
                    List<String> identifyIds = identifyIdsByOrg.get(orgId);
                    // A member whose org is missing from the map, or whose id is not listed under
                    // it, gets no invited event. The roster and bus events above have already gone
                    // out.
                    if (identifyIds == null || !identifyIds.contains(roster.getIdentifyId())) {
                        return;
                    }
                }
                MeetSession meetSession = (MeetSession) ActionListenerManager.getInstance().
                        getObject(getMeetId(), "MeetSession");
                if (meetSession != null) {
                    MeetSessionImpl meetSessionImpl = (MeetSessionImpl) meetSession;
                    if (meetSessionImpl.getOnUsersInvitedEventListener() != null) {
                        User user = new UserImpl(roster);
                        meetSessionImpl.getOnUsersInvitedEventListener().onEvent(Arrays.asList(user));
                    }
                }
            }
        }

        @Override
        public void onParticipantLeft(MxSession session, Participant participant) {
            MxMeetBusProvider.MeetRosterEvent meetRosterEvent = new MxMeetBusProvider.
                    MeetRosterEvent(1027);
            SessionRoster roster = (SessionRoster) participant;
            meetRosterEvent.roster = roster;
            MxMeetBusProvider.post(meetRosterEvent);
            checkToJoinOrLeaveVideo();
            showLeftToast(roster);
            MXMainScreenView mainScreenView = getVideoScreenView();
            if (mainScreenView != null) {
                mainScreenView.removeParticipant(roster);
            }
        }

        @Override
        public void onParticipantUpdated(MxSession session, Participant participant) {
            Log.d("mSessionEventsListener", "onRosterUpdate RosterID=" + participant.getParticipantId() +
                    ", the audio status is " + participant.getVoipStatus());
            MxMeetBusProvider.MeetRosterEvent meetRosterEvent = new MxMeetBusProvider.
                    MeetRosterEvent(1026);
            SessionRoster roster = (SessionRoster) participant;
            meetRosterEvent.roster = roster;
            MxMeetBusProvider.post(meetRosterEvent);
            checkToJoinOrLeaveVideo();
            MXMainScreenView mainScreenView = getVideoScreenView();
            if (mainScreenView != null) {
                mainScreenView.updateParticipant(roster);
                mainScreenView.updateRoleInfo(roster);
            }
            if (participant.isMyself()) {
                // If the participant has joined VOIP audio, and the CallIn status is dialing or connected, and then will leave audio
                // channel automatically.
                if (participant.getVoipStatus() != Participant.VoipStatus.None &&
                        participant.getCallInStatus() != Participant.CallInStatus.None) {
                    postMeetLog("Quit audio because of telephony joined");
                    // This goes through the singleton with a null callback, so the outcome of
                    // leaving audio is not reported here.
                    LiveMeetManager.getInst().leaveAudio(null);
                }
            }
            showAudioStateToast(roster);
        }

        @Override
        public void onComponentStarted(MxSession mxSession, MxSession.ComponentType componentType) {
            if (componentType == MxSession.ComponentType.ScreenShare) {
                MxMeetBusProvider.MeetShareEvent startScreenShareEvent = new MxMeetBusProvider.
                        MeetShareEvent(519);
                MxMeetBusProvider.post(startScreenShareEvent);
                checkToJoinScreenShare();
            } else if (componentType == MxSession.ComponentType.FilePresenting) {
                checkToJoinFileShare(null);
            }
        }

        @Override
        public void onComponentStopped(MxSession mxSession, MxSession.ComponentType componentType) {
            if (componentType == MxSession.ComponentType.ScreenShare) {
                MxMeetBusProvider.MeetShareEvent meetShareEvent = new MxMeetBusProvider.
                        MeetShareEvent(520);
                MxMeetBusProvider.post(meetShareEvent);
            }
        }

        @Override
        public void onRecordingStatusChanged(MxSession mxSession, MxSession.RecordingStatus recordingStatus) {
            MxMeetBusProvider.MeetRecordEvent meetRecordEvent = new MxMeetBusProvider.
                    MeetRecordEvent(1281);
            meetRecordEvent.setTag(recordingStatus);
            MxMeetBusProvider.post(meetRecordEvent);
        }

        @Override
        public void onSessionStartReconnecting(MxSession mxSession) {
            // reconnecting stays true until onSessionReconnected, onSessionReconnectTimeout or
            // onSessionEnded clears it.
            reconnecting = true;
            MxMeetBusProvider.MeetSelfEvent selfEvent = new MxMeetBusProvider.
                    MeetSelfEvent(265);
            MxMeetBusProvider.post(selfEvent);
            Log.w(TAG, "onSessionStartReconnecting");
            MeetFloatingViewMgr.getInstance().showReconnectingView();
        }

        @Override
        public void onSessionReconnected(MxSession mxSession) {
            Log.i(TAG, "onSessionReconnected");
            reconnecting = false;
            MxMeetBusProvider.MeetSelfEvent selfEvent = new MxMeetBusProvider.
                    MeetSelfEvent(264);
            MxMeetBusProvider.post(selfEvent);
            MeetFloatingViewMgr.getInstance().hideReconnectingView();
            // Screen share is rejoined only when sharing is still running but the provider was
            // dropped during the reconnect.
            if (isScreenSharingStarted() && getScreenShareProvider() == null) {
                checkToJoinScreenShare();
            }
            SessionRoster myRoster = getMyRoster();
            // After a reconnect, a user in the telephony channel who owns the binder takes host
            // back when the session has no host.
            if (myRoster != null && myRoster.isInTelephonyChannel() && getHostRoster() == null) {
                BinderObject binderObject = getBinderObject();
                if (binderObject != null) {
                    BinderMember binderMember = binderObject.getOwner();
                    if (binderMember != null && binderMember.isMyself()) {
                        reclaimHost(null);
                    }
                }
            }
        }

        @Override
        public void onSessionLockStateChange(boolean locked) {
            MxMeetBusProvider.MeetSelfEvent selfEvent = new MxMeetBusProvider.
                    MeetSelfEvent(267);
            selfEvent.param1 = locked;
            MxMeetBusProvider.post(selfEvent);
        }

        @Override
        public void onSessionReconnectTimeout(MxSession mxSession) {
            reconnecting = false;
            MxMeetBusProvider.MeetSelfEvent selfEvent = new MxMeetBusProvider.
                    MeetSelfEvent(266);
            MxMeetBusProvider.post(selfEvent);
            // A reconnect timeout leaves the meet after clearing reconnecting and posting 266.
            leaveMeet2(null);
        }

    };
    /**
     * Role changes carry no roster. Subscribers query isPresenter() or isHost() themselves.
     */
    private MxSessionProvider.OnRosterRoleChangedListener rosterRoleListener = new MxSessionProvider.OnRosterRoleChangedListener() {
        public void onPresenterChanged() {
            Log.d(TAG, "onPresenterChanged isPresenter=" + isPresenter());
            MxMeetBusProvider.MeetRosterEvent rosterEvent = new MxMeetBusProvider.
                    MeetRosterEvent(1028);
            MxMeetBusProvider.post(rosterEvent);
        }

        public void onHostChanged() {
            Log.d(TAG, "onHostChanged isHost=" + isHost());
            MxMeetBusProvider.MeetRosterEvent rosterEvent = new MxMeetBusProvider.
                    MeetRosterEvent(1034);
            MxMeetBusProvider.post(rosterEvent);
        }
    };
    private final MxScreenShareProvider.MxOnScreenShareEventListener screenShareListener = new MxScreenShareProvider.MxOnScreenShareEventListener() {

        // A connected screen share shows no toast. Only connecting, paused and resumed do.
        @Override
        public void onScreenShareConnected(ScreenShareProvider screenShareProvider) {
        }

        @Override
        public void onScreenShareConnecting(ScreenShareProvider screenShareProvider) {
            UIDevice.showToastMessage(ApplicationDelegate.getContext(), ApplicationDelegate.getString(R.string.Connecting));
        }

        @Override
        public void onScreenSharePaused(ScreenShareProvider screenShareProvider) {
            UIDevice.showToastMessage(ApplicationDelegate.getContext(), ApplicationDelegate.getString(R.string.Screen_sharing_paused));
        }

        @Override
        public void onScreenShareResumed(ScreenShareProvider screenShareProvider) {
            UIDevice.showToastMessage(ApplicationDelegate.getContext(), ApplicationDelegate.getString(R.string.Screen_sharing_resumed));
        }
    };
    private String lastToastText = null;
    /**
     * Relays file presenting UI requests as MeetShareEvents with the provider in param1. The text
     * style and bubble text callbacks do nothing.
     */
    private MxFilePresentingProvider.OnInternalFilePresentingEventListener filePresentingListener = new MxFilePresentingProvider.OnInternalFilePresentingEventListener() {

        @Override
        public void onHideSelectContextMenu(FilePresentingProvider filePresentingProvider) {
            MxMeetBusProvider.MeetShareEvent meetShareEvent = new MxMeetBusProvider.
                    MeetShareEvent(524);
            meetShareEvent.param1 = filePresentingProvider;
            MxMeetBusProvider.post(meetShareEvent);
        }

        @Override
        public void onPickImage(FilePresentingProvider filePresentingProvider) {
            MxMeetBusProvider.MeetShareEvent meetShareEvent = new MxMeetBusProvider.
                    MeetShareEvent(521);
            meetShareEvent.param1 = filePresentingProvider;
            MxMeetBusProvider.post(meetShareEvent);
        }

        @Override
        public void onSharingPageSwitched() {
            MxMeetBusProvider.post(new MxMeetBusProvider.
                    MeetShareEvent(514));
        }

        @Override
        public void onEditSignature(FilePresentingProvider filePresentingProvider) {
            MxMeetBusProvider.MeetShareEvent meetShareEvent = new MxMeetBusProvider.
                    MeetShareEvent(522);
            meetShareEvent.param1 = filePresentingProvider;
            MxMeetBusProvider.post(meetShareEvent);
        }

        @Override
        public void onCreateAudioBubble(FilePresentingProvider filePresentingProvider, Object param) {
            MxMeetBusProvider.MeetShareEvent meetShareEvent = new MxMeetBusProvider.
                    MeetShareEvent(525);
            meetShareEvent.param1 = filePresentingProvider;
            meetShareEvent.param2 = param;
            MxMeetBusProvider.post(meetShareEvent);
        }

        @Override
        public void onEditAudioBubble(FilePresentingProvider filePresentingProvider, Object param) {
            MxMeetBusProvider.MeetShareEvent meetShareEvent = new MxMeetBusProvider.
                    MeetShareEvent(526);
            meetShareEvent.param1 = filePresentingProvider;
            meetShareEvent.param2 = param;
            MxMeetBusProvider.post(meetShareEvent);
        }

        @Override
        public void onShowBubblePlayIndicator(FilePresentingProvider filePresentingProvider, boolean isStarted, RectF rectF) {
            // param2 carries whether playback started, and param3 the bubble bounds.
            MxMeetBusProvider.MeetShareEvent meetShareEvent = new MxMeetBusProvider.
                    MeetShareEvent(527);
            meetShareEvent.param1 = filePresentingProvider;
            meetShareEvent.param2 = isStarted;
            meetShareEvent.param3 = rectF;
            MxMeetBusProvider.post(meetShareEvent);
        }

        @Override
        public void onShowSelectContextMenu(FilePresentingProvider filePresentingProvider, RectF rectF, ShapeDrawStyle shapeDrawStyle, boolean canDelete) {
            // param4 tells whether the selected shape can be deleted.
            MxMeetBusProvider.MeetShareEvent meetShareEvent = new MxMeetBusProvider.
                    MeetShareEvent(523);
            meetShareEvent.param1 = filePresentingProvider;
            meetShareEvent.param2 = rectF;
            meetShareEvent.param3 = shapeDrawStyle;
            meetShareEvent.param4 = canDelete;
            MxMeetBusProvider.post(meetShareEvent);
        }

        @Override
        public void onShowTextStyleSelectView(FilePresentingProvider filePresentingProvider) {

        }

        @Override
        public void onHideTextStyleSelectView(FilePresentingProvider filePresentingProvider) {

        }

        @Override
        public void onShowBubbleText(FilePresentingProvider filePresentingProvider, String s, float v, float v1, Integer integer, float v2, Integer integer1, float v3, Typeface typeface) {

        }
    };
    private AnnotationToolProvider.OnToolsEventListener annotationToolsListener = new AnnotationToolProvider.OnToolsEventListener() {
        public void onToolTypeChanged(AnnotationToolProvider provider, AnnotationToolProvider.AnnotationToolType toolType) {
            MxMeetBusProvider.MeetAnnotationEvent meetAnnotationEvent = new MxMeetBusProvider.
                    MeetAnnotationEvent(2305);
            meetAnnotationEvent.param1 = provider;
            meetAnnotationEvent.param2 = toolType;
            MxMeetBusProvider.post(meetAnnotationEvent);
        }

        public void onToolUndoChanged(AnnotationToolProvider provider, boolean isAbled) {
            MxMeetBusProvider.MeetAnnotationEvent meetAnnotationEvent = new MxMeetBusProvider.
                    MeetAnnotationEvent(2306);
            meetAnnotationEvent.param1 = provider;
            MxMeetBusProvider.post(meetAnnotationEvent);
        }

        // Redo posts the same 2306 code as undo, and neither passes isAbled. Subscribers must read
        // the state from the provider in param1.
        public void onToolRedoChanged(AnnotationToolProvider provider, boolean isAbled) {
            MxMeetBusProvider.MeetAnnotationEvent meetAnnotationEvent = new MxMeetBusProvider.
                    MeetAnnotationEvent(2306);
            meetAnnotationEvent.param1 = provider;
            MxMeetBusProvider.post(meetAnnotationEvent);
        }
    };

    protected LiveMeetManager(Application application) {
        // "audio" is the value of Context.AUDIO_SERVICE.
        this.systemAudioManager = (AudioManager) ApplicationDelegate.getContext().getSystemService("audio");
        this.voipQualityMap = new HashMap<>();
        this.meetStartedTimestamp = 0;
        this.application = application;
        // Any exception during setup is printed and swallowed, and the steps after it are skipped.
        // If MxSession.initialize throws, neither bus registration happens.
        try {
            MxActivityMonitor.getInstance().initialize(this.application);
            MxActivityMonitor.getInstance().setOnActivityChangeListener(new MxActivityMonitor.OnActivityChangeListener() {
                @Override
                public void onAppStateChanged(boolean isBackground, Activity activity) {
                    Log.d(TAG, "onAppStateChanged isBackground=" + isBackground);
                    // App state changes are ignored while no meet is in progress.
                    if (!isMeetInProgress()) {
                        Log.w(TAG, "onAppStateChanged there isn't Meet in progress");
                        return;
                    }
                    // do not show floating view while waiting for host
                    if (!isWaitingForHost()) {
                        if (isBackground) {
                            MeetFloatingViewMgr.getInstance().hideFloatView();
                        } else if (!isWhiteListActivityToHideFloatView(activity)) {
                            MeetFloatingViewMgr.getInstance().showFloatView();
                        }
                    }
                }

                @Override
                public void onActivityChanged(boolean isBackground, Activity activity) {
                    // Background changes and null activities are ignored here. Hiding on
                    // background is left to onAppStateChanged.
                    if (isBackground || null == activity) {
                        return;
                    }

                    if (isMeetInProgress() && !isWaitingForHost()) {

                        //If it is whitelist page
                        if (isWhiteListActivityToHideFloatView(activity)) {
                            MeetFloatingViewMgr.getInstance().hideFloatView();

                            //If float view mode should be exit
                        } else if (MeetFloatingViewMgr.getInstance().isFloatMode()) {
                            MeetFloatingViewMgr.getInstance().showFloatView();
                        }
                    }
                }
            });
            foreground = Foreground.init(this.application);
            MxSession.initialize(application);
            // The instance registers on both BusProvider and the greenrobot EventBus, so
            // subscriber methods can receive from either.
            BusProvider.getInstance().register(this);
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video lifecycle states. The default is VideoStatusUnspecified.
     */
    private enum VideoStatus {
        VideoStatusUnspecified,
        VideoStatusJoining,
        VideoStatusJoined,
        VideoStatusLeaving,
        VideoStatusLeft,
    }
}

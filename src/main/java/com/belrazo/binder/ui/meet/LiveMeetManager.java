/*
 * Coordinates one live meeting at a time for the whole app through a single instance made by
 * createInst and read through getInst. Starting or joining goes through a capability fetch, then a
 * session join on MxSessionManager; the success callback stores the session core, attaches the
 * roster-role and session-time listeners and, where the flags allow, auto-joins chat, VoIP audio
 * and video. While the session lives, SDK callbacks for participants, reconnects, recording,
 * sharing, annotation, chat and audio are turned into numbered events on MxMeetBusProvider for the
 * UI, and the per-component providers are kept in fields whose null state marks "not joined".
 * Leaving, ending, a reconnect timeout or a session-ended callback all lead to resetSession, which
 * drops every provider and flag so the next meeting starts clean. Many public methods first check
 * for a session and, without one, fail with error 274, return a default or do nothing.
 */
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
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.text.format.DateUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.XeAgent;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.OnRequestPublicViewUrlCallback;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserCapInteractorImpl;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.sdk.MXUIMeetTagConfig;
import com.belrazo.binder.ui.call.mxaudio.AudioCallModel;
import com.belrazo.binder.ui.call.mxaudio.MXAudioCallManager;
import com.belrazo.binder.ui.call.uc.PBXCallManager;
import com.belrazo.binder.ui.common.GlobalSettings;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.MessageEvent;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.meet.ring.RingManager;
import com.belrazo.binder.ui.notification.MEPNotificationHelper;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.meetsdk.ChatMessage;
import com.belrazo.meetsdk.VideoProvider;
import com.belrazo.meetsdk.error.SessionErrorImp;
import com.belrazo.meetsdk.internal.MxSessionManager;
import com.belrazo.mxvideo.util.MXCamerasUtil;
import com.belrazo.sdk.chat.controller.ChatContentFilter;
import com.belrazo.sdk.chat.controller.OnChatContentFilteredListener;
import com.belrazo.sdk.chat.model.ChatContent;
import com.belrazo.sdk.meet.impl.MeetSessionControllerImpl;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk2.chat.impl.ChatClientImpl;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.sdk2.meet.impl.CallSessionImpl;
import com.belrazo.sdk2.meet.model.Call;
import com.belrazo.sdk2.meet.model.CallState;
import com.belrazo.util.MessageFormatter;
import com.squareup.otto.Subscribe;
import org.apache.commons.lang3.StringUtils;
import java.util.UUID;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements Foreground.Listener so it hears background and foreground switches. It is added as
 * that listener when a session is obtained and removed in resetSession. It also implements
 * SensorEventListener; joinAudio hands this object to the audio manager as its sensor listener, so
 * proximity readings can switch the screen off and on through the wake lock.
 */
public class LiveMeetManager implements Foreground.Listener, SensorEventListener {

    private static final String TAG = "LiveMeetManager";
    /**
     * Map key for participants and invitees with no organization id. onParticipantJoined looks up
     * this key when a roster's org id is empty, and invite() stores no-org identify ids under the
     * same literal string.
     */
    private static final String KEY_NO_ORG = "key_no_org";
    /**
     * Volatile so the double-checked locking in createInst publishes a fully built instance to
     * threads that read it without the lock.
     */
    private static volatile LiveMeetManager instance;
    /**
     * Simple class names passed to setIgnoreViews when this device starts its own screen share in
     * startScreenShare.
     */
    private static final List<String> floatViewWhiteList = new ArrayList<>();

    static {
        floatViewWhiteList.add(MeetFloatViewImpl.class.getSimpleName());
    }

    /**
     * Fetched lazily in initWakeLock and nulled in resetSession, so each session gets its system
     * service again.
     */
    private PowerManager powerManager;
    private Application application;
    private AudioManager systemAudioManager;
    /**
     * Participant id mapped to the latest VoIP quality sample from onVoipQualityUpdated. Entries
     * are overwritten per participant and never removed one by one; resetSession clears the whole
     * map.
     */
    private HashMap<String, VoipProvider.VoipQualityData> voipQualityMap;
    /**
     * Guards sessionCore only in getHostRoster and getMyRoster; the other accessors read
     * sessionCore through getSession without taking it.
     */
    private Object lock = new Object();
    /**
     * Counts chat messages from other participants received since the last reset. It is
     * incremented in the chat listener and zeroed by resetUnreadMessageCount, which resetSession
     * also calls.
     */
    private AtomicInteger unreadMessageCount = new AtomicInteger(0);
    /**
     * Organization id, or KEY_NO_ORG, mapped to the identify ids invited through invite(). While
     * this map is non-empty, onParticipantJoined forwards users-invited events only for
     * participants listed under their organization.
     */
    private Map<String, List<String>> identifyIdsByOrg = new HashMap<>();
    /**
     * Foreground tracker from Foreground.init in the constructor. This manager registers with it
     * only while a session exists.
     */
    private Foreground foreground;
    /**
     * Proximity screen-off wake lock made by initWakeLock. turnoffScreen acquires it, turnonScreen
     * releases it, and resetSession releases it and drops the reference so the next session builds
     * a new one.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * The toast most recently shown by showToast. showToast checks whether its view is still shown
     * to avoid stacking toasts; resetSession cancels it.
     */
    private Toast toast;
    /**
     * Built once by createSaveMeetFilesListener and cleared in resetSession, so each session gets
     * its own listener attached to its interactor.
     */
    private LiveSessionInteractor.OnSaveMeetFilesListener saveMeetFilesListener;
    /**
     * VoIP flag value captured by disableVoiceInMeeting and put back by enableVoiceInMeeting.
     */
    private boolean savedVoipEnabled;
    /**
     * Created lazily as an AudioCallModel by prepareAudioCall or joinAudioCall; resetSession drops
     * it.
     */
    private CallModel callModel;
    /**
     * Set only through setMeetStartedTimestamp; it is zeroed in the constructor and again in
     * resetSession.
     */
    private long meetStartedTimestamp;
    /**
     * Telephony flag value captured by disableVoiceInMeeting and put back by enableVoiceInMeeting.
     */
    private boolean savedTelephonyEnabled;
    private boolean meetJoined;
    /**
     * The active session. Null means no meeting. It is set in the success callbacks of
     * startSession2, joinMeetWithAccount2 and joinSessionAsAnonymousForApp, and nulled only in
     * resetSession. Every query goes through getSession, which returns this field.
     */
    private MxSessionCoreImpl sessionCore;
    /**
     * Non-null only after joinChat succeeds. The null check doubles as the "already joined" test.
     */
    private ChatProvider chatProvider;
    /**
     * Non-null while file presenting is joined. joinFileShare sets it on success. The stop
     * listener, endFilePresenting, quitFileShare and resetSession clear it. The start-share
     * methods join first whenever it is null.
     */
    private MxFilePresentingProvider filePresentingProvider;
    /**
     * Set when joinVideo succeeds; isVideoSessionJoined is simply a non-null test on it.
     */
    private MxVideoProvider videoProvider;
    /**
     * Set when joinAudio succeeds. It is cleared when VoIP disconnects, in leaveAudio and in
     * resetSession. joinAudio treats a non-null value as already joined.
     */
    private MxVoipProvider voipProvider;
    /**
     * Audio routing helper created on each successful VoIP join. The previous instance is stopped
     * first, and leaveAudio and resetSession stop it and drop it.
     */
    private MXAudioManager audioManager;
    /**
     * Set only through onScreenShareStarted, where the first provider wins, and cleared through
     * onScreenShareStopped2 or resetSession.
     */
    private MxScreenShareProvider screenShareProvider;
    /**
     * Own-camera flag. turnOnMyVideo sets it to true as soon as the camera request is issued,
     * before the result, and sets it back to false on failure. turnOffMyVideo, leaveVideo and
     * notifyVideoDisconnected also set it to false.
     */
    private boolean myVideoStarted;
    private boolean speakerOn;
    private boolean micMuted;
    /**
     * Camera that was in use when the app went to the background with own video on. It is read
     * back in onBecameForeground, and resetSession sets it to Front.
     */
    private CameraCapture.VideoCaptureSource videoCaptureSource;
    /**
     * Per-meeting overrides set through setMeetFlags. When null, audioNeedAutoJoin and
     * videoNeedAutoStart fall back to MXUIFeatureConfig. The auto flags inside it are cleared
     * after each join attempt, so they apply to a single attempt.
     */
    private MXUIFeatureCustomizeConfigure.MeetFlags meetFlags;
    /**
     * Video surface created lazily in joinVideo and given to the session. leaveVideo and
     * resetSession detach its owner view and drop it, so the next join creates a fresh one.
     */
    private MXMainScreenView mainScreenView;
    /**
     * resetSession sets this back to false, so each new session can send its own single expiry
     * warning.
     */
    private boolean expiryWarningSent = false;
    /**
     * Marks that the host's expiry notifications have gone out, so repeated onSessionExpired calls
     * do not notify twice. resetSession clears it.
     */
    private boolean callPending = false;
    /**
     * True from onSessionStartReconnecting until reconnect, timeout, session end or reset; read
     * through isReconnecting.
     */
    private boolean reconnecting = false;
    /**
     * When true, non-presenters stay out of screen share. It is checked before a join, and again
     * when a join completes, in which case the share is quit at once.
     */
    private boolean screenShareHidden = false;
    /**
     * Pending chat, audio and video auto-join built by joinMeetWithAccount2. It is left pending
     * when a personal room has no host yet; otherwise it runs at once.
     */
    private AutoJoinTask autoJoinTask;
    /**
     * Thumbnail layout saved when going to the background and put back on the rebuilt main screen
     * view after video is rejoined in the foreground.
     */
    private MXVideoThumbsContainerView.E_ThumbsViewMode thumbsViewMode = MXVideoThumbsContainerView.E_ThumbsViewMode.COLLAPSED_MODE;
    /**
     * Tag list cached by getTagValue on its first lookup in a session. Later tag changes on the
     * binder are not seen until resetSession clears the cache.
     */
    private List<BinderTag> binderTags;
    private boolean videoEnabled = false;
    /**
     * Progress of the video join. Only the Joining value is read, through isVideoSessionJoining,
     * so that checkToJoinOrLeaveVideo does not ask for a second join while one is in flight.
     */
    private VideoStatus videoStatus = VideoStatus.VideoStatusUnspecified;
    /**
     * Attached to the session core after each start or join. It drives the expiry warning and the
     * automatic end of the meeting at expiry, both for the host only.
     */
    private MxSessionProvider.MxSessionEventListener sessionTimeListener = new MxSessionProvider.MxSessionEventListener() {
        @Override
        public void onSessionTimeElapsed(MxSession mxSession, long leftMilliseconds) {
            // Non-hosts take the owner duration value and hosts take the maximum meet duration. A
            // value of 0 returns early in either case, so no warning is worked out.
            long maxMeetTime;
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
            // Both terms are milliseconds, as the comparison with 5*60*1000 and the division by
            // 1000*60 show. Example: maxMeetTime 3,600,000 and a callback value of 3,420,000 give
            // 180,000, which falls inside the five-minute window and yields MeetExpiredData(60,
            // 3).
            long leftSeconds = maxMeetTime - leftMilliseconds;
            // The warning needs the host, no earlier warning, and a remainder strictly between 0
            // and 300,000 ms; a remainder of exactly 0 or of 300,000 sends nothing.
            if (isHost() && !expiryWarningSent && leftSeconds > 0
                    && leftSeconds < 5 * 60 * 1000) {
                // The SDK-level MeetSession is looked up by meet id under the key "MeetSession".
                // When it is absent, only the customizer callback below is told.
                MeetSession meetSession = (MeetSession) ActionListenerManager.getInstance().
                        getObject(getMeetId(), "MeetSession");
                if (meetSession != null) {
                    MeetSessionImpl meetSessionImpl = (MeetSessionImpl) meetSession;
                    if (meetSessionImpl.getOnMeetWillExpiredEventListener() != null) {
                        // Both values become whole minutes by integer division, so a remainder of
                        // 299,999 ms is reported as 4 minutes.
                        meetSessionImpl.getOnMeetWillExpiredEventListener().onEvent(new MeetExpiredData(maxMeetTime / (1000 * 60),
                                leftSeconds / (1000 * 60)));
                    }
                }
                // Unlike the MeetSession listener, the customizer callback gets raw millisecond
                // values.
                if (MXUICustomizer.getUserActionExceededCallback() != null) {
                    MXUICustomizer.getUserActionExceededCallback().onMeetWillExpired(getMeetId(), leftSeconds, maxMeetTime);
                }
                // Setting expiryWarningSent here means the warning goes out once. In this class, only
                // this line sets it true after construction.
                expiryWarningSent = true;
            }
        }

        // Acts only for the host. The notifications are guarded by callPending and go out once,
        // but endMeet is attempted on every expiry callback, whether or not notifications were
        // already sent.
        @Override
        public void onSessionExpired(MxSession mxSession) {
            if (isHost()) {
                if (!callPending) {
                    long maxMeetTime = UserCapUtil.getMeetDurationMax();
                    MeetSession meetSession = (MeetSession) ActionListenerManager.getInstance().
                            getObject(getMeetId(), "MeetSession");
                    if (meetSession != null) {
                        MeetSessionImpl meetSessionImpl = (MeetSessionImpl) meetSession;
                        if (meetSessionImpl.getOnMeetExpiredEventListener() != null) {
                            // The int cast binds to maxMeetTime before the division, so the
                            // minutes come from the int value; for example 3,600,000 gives 60.
                            meetSessionImpl.getOnMeetExpiredEventListener().onEvent((int) maxMeetTime / (1000 * 60));
                        }
                    }
                    if (MXUICustomizer.getUserActionExceededCallback() != null) {
                        MXUICustomizer.getUserActionExceededCallback().onMeetExpired(getMeetId(), maxMeetTime);
                    }
                    callPending = true;
                }
                // endMeet passes this callback to forceEndMeet2. On success that method posts its
                // own 257 event, calls this callback, which posts 257 once more, and then resets
                // the session.
                endMeet(new ApiCallback<Void>() {
                    @Override
                    public void onCompleted(Void v) {
                        Log.i(TAG, "End meet because of expiration successfully!");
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
     * Passed to every session join call. It turns SDK session callbacks into MxMeetBusProvider
     * events and keeps the reconnect state and floating view in step.
     */
    private MxSession.OnSessionEventListener sessionEventListener = new MxSession.OnSessionEventListener() {

        // The reconnect state and view are cleared, and the 257 self event is posted, before
        // resetSession drops the session and all providers.
        public void onSessionEnded(MxSession session) {
            Log.d(TAG, "onSessionEnded");
            reconnecting = false;
            MeetFloatingViewMgr.getInstance().hideReconnectingView();
            MxMeetBusProvider.MeetSelfEvent meetSelfEvent = new MxMeetBusProvider.
                    MeetSelfEvent(257);
            MxMeetBusProvider.post(meetSelfEvent);
            resetSession();
        }

        // Posts roster event 1025, re-evaluates video, shows a join toast and adds the roster to
        // the main view. It can then forward a users-invited event to the SDK-level MeetSession
        // listener.
        public void onParticipantJoined(MxSession session, Participant participant) {
            Log.d("mSessionEventsListener", "onRosterEnter RosterID=" + participant.getParticipantId());
            MxMeetBusProvider.MeetRosterEvent meetRosterEvent = new MxMeetBusProvider.
                    MeetRosterEvent(1025);
            SessionRoster roster = (SessionRoster) participant;
            meetRosterEvent.roster = roster;
            MxMeetBusProvider.post(meetRosterEvent);
            checkToJoinOrLeaveVideo();
            showJoinedToast(roster);
            MXMainScreenView mainScreenView = getVideoScreenView();
            if (mainScreenView != null) {
                mainScreenView.addParticipant(roster);
            }
            // dispatch the onUsersInvited event
            if (participant != null) {
                // Participants without an identify id never produce a users-invited event.
                if (TextUtils.isEmpty(roster.getIdentifyId())) {
                    return;
                }
                // if there is the organization assigned, only join/left notification who belongs to one of assigned organizations will be sent
                if (identifyIdsByOrg != null && !identifyIdsByOrg.isEmpty()) {
                    // Example: with the map {"orgA": ["u1"]}, a roster in orgA with id "u2" is
                    // skipped. A roster with an empty org id is looked up under KEY_NO_ORG
                    // instead.
                    String orgId = TextUtils.isEmpty(roster.getOrgId()) ? KEY_NO_ORG : roster.getOrgId();
                    List<String> identifyIds = identifyIdsByOrg.get(orgId);
                    if (identifyIds == null || !identifyIds.contains(roster.getIdentifyId())) {
                        return;
                    }
                }
                MeetSession meetSession = (MeetSession) ActionListenerManager.getInstance().
                        getObject(getMeetId(), "MeetSession");
                if (meetSession != null) {
                    MeetSessionImpl meetSessionImpl = (MeetSessionImpl) meetSession;
                    if (meetSessionImpl.getOnUsersInvitedEventListener() != null) {
                        // The single joined roster is wrapped as a User and delivered as a
                        // one-element list.
                        User user = new UserImpl(roster);
                        meetSessionImpl.getOnUsersInvitedEventListener().onEvent(Arrays.asList(user));
                    }
                }
            }
        }

        // Mirrors the join path with roster event 1027 and a left toast. There is no users-invited
        // filtering on leave.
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

        // Posts roster event 1026 and refreshes both the participant tile and the role info. For
        // the local user only, it drops VoIP when a phone call-in is also active, so the same
        // person is not in both audio paths.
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
                    // getInst() returns this same singleton. leaveAudio with a null listener stops
                    // the audio manager and quits VoIP without reporting back.
                    LiveMeetManager.getInst().leaveAudio(null);
                }
            }
            // Runs for every update, including the local user; showAudioStateToast itself skips
            // the local user and rosters whose audio state did not change.
            showAudioStateToast(roster);
        }

        // A remote screen share start posts 519 and tries to join as a viewer;
        // checkToJoinScreenShare refuses for the presenter or while sharing is hidden. A file
        // presenting start joins file share, with no completion callback.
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

        // Only screen share stops are reported here, as 520. A file presenting stop arrives
        // through the listener given in joinFileShare, which posts 518.
        @Override
        public void onComponentStopped(MxSession mxSession, MxSession.ComponentType componentType) {
            if (componentType == MxSession.ComponentType.ScreenShare) {
                MxMeetBusProvider.MeetShareEvent meetShareEvent = new MxMeetBusProvider.
                        MeetShareEvent(520);
                MxMeetBusProvider.post(meetShareEvent);
            }
        }

        // The new recording status rides on event 1281 as its tag, not in param1.
        @Override
        public void onRecordingStatusChanged(MxSession mxSession, MxSession.RecordingStatus recordingStatus) {
            MxMeetBusProvider.MeetRecordEvent meetRecordEvent = new MxMeetBusProvider.
                    MeetRecordEvent(1281);
            meetRecordEvent.setTag(recordingStatus);
            MxMeetBusProvider.post(meetRecordEvent);
        }

        // Sets the reconnecting flag before posting 265, so subscribers that query isReconnecting
        // see true.
        @Override
        public void onSessionStartReconnecting(MxSession mxSession) {
            reconnecting = true;
            MxMeetBusProvider.MeetSelfEvent selfEvent = new MxMeetBusProvider.
                    MeetSelfEvent(265);
            MxMeetBusProvider.post(selfEvent);
            Log.w(TAG, "onSessionStartReconnecting");
            MeetFloatingViewMgr.getInstance().showReconnectingView();
        }

        // After reconnecting, a running screen share with no local provider is joined again. If
        // the local user is in the phone channel, no host is present and the user owns the binder,
        // host rights are reclaimed with no callback.
        @Override
        public void onSessionReconnected(MxSession mxSession) {
            Log.i(TAG, "onSessionReconnected");
            reconnecting = false;
            MxMeetBusProvider.MeetSelfEvent selfEvent = new MxMeetBusProvider.
                    MeetSelfEvent(264);
            MxMeetBusProvider.post(selfEvent);
            MeetFloatingViewMgr.getInstance().hideReconnectingView();
            if (isScreenSharingStarted() && getScreenShareProvider() == null) {
                checkToJoinScreenShare();
            }
            SessionRoster myRoster = getMyRoster();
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

        // The new lock state is carried in param1 of self event 266's neighbour code 267.
        @Override
        public void onSessionLockStateChange(boolean locked) {
            MxMeetBusProvider.MeetSelfEvent selfEvent = new MxMeetBusProvider.
                    MeetSelfEvent(267);
            selfEvent.param1 = locked;
            MxMeetBusProvider.post(selfEvent);
        }

        // Posts 266 and then leaves. leaveMeet2 resets the session whether quitting succeeds or
        // fails, and it does nothing if the session is already ending.
        @Override
        public void onSessionReconnectTimeout(MxSession mxSession) {
            reconnecting = false;
            MxMeetBusProvider.MeetSelfEvent selfEvent = new MxMeetBusProvider.
                    MeetSelfEvent(266);
            MxMeetBusProvider.post(selfEvent);
            leaveMeet2(null);
        }

    };
    /**
     * Attached after start or join. Both callbacks post a roster event with no payload, 1028 for a
     * presenter change and 1034 for a host change, so subscribers must query isPresenter or isHost
     * themselves.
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
    /**
     * Attached to the screen share provider after a join or start request, when the session
     * already exposes one. It only shows status toasts and does not change any state.
     */
    private final MxScreenShareProvider.MxOnScreenShareEventListener screenShareListener = new MxScreenShareProvider.MxOnScreenShareEventListener() {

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
    /**
     * Text of the last toast shown. With lastTime it lets showToast drop the same text repeated
     * within ten seconds.
     */
    private String lastToastText = null;
    /**
     * Attached in joinFileShare's success callback. It forwards the provider's UI requests as
     * MeetShareEvents, with the provider in param1 and the extra arguments in param2 to param4.
     * The three text-style and bubble-text callbacks at the end do nothing.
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
            MxMeetBusProvider.MeetShareEvent meetShareEvent = new MxMeetBusProvider.
                    MeetShareEvent(527);
            meetShareEvent.param1 = filePresentingProvider;
            meetShareEvent.param2 = isStarted;
            meetShareEvent.param3 = rectF;
            MxMeetBusProvider.post(meetShareEvent);
        }

        @Override
        public void onShowSelectContextMenu(FilePresentingProvider filePresentingProvider, RectF rectF, ShapeDrawStyle shapeDrawStyle, boolean canDelete) {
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
    /**
     * Attached to the file presenting provider's annotation tools on join. Tool changes post 2305
     * with the provider and type. Undo and redo changes both post 2306 with only the provider, so
     * subscribers must read the enabled state from the provider.
     */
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

        public void onToolRedoChanged(AnnotationToolProvider provider, boolean isAbled) {
            MxMeetBusProvider.MeetAnnotationEvent meetAnnotationEvent = new MxMeetBusProvider.
                    MeetAnnotationEvent(2306);
            meetAnnotationEvent.param1 = provider;
            MxMeetBusProvider.post(meetAnnotationEvent);
        }
    };

    /**
     * Sets up the audio service and quality map, the activity monitor with its floating-view
     * listener, Foreground, MxSession, and both event buses. Everything after the audio manager
     * runs inside one try, so an exception stops the remaining steps and is only printed.
     */
    protected LiveMeetManager(Application application) {
        this.systemAudioManager = (AudioManager) ApplicationDelegate.getContext().getSystemService("audio");
        this.voipQualityMap = new HashMap<>();
        this.meetStartedTimestamp = 0;
        this.application = application;
        try {
            MxActivityMonitor.getInstance().initialize(this.application);
            MxActivityMonitor.getInstance().setOnActivityChangeListener(new MxActivityMonitor.OnActivityChangeListener() {
                // Nothing happens without a meeting in progress or while a personal room waits for
                // its host. Going to the background hides the floating view. Coming to the
                // foreground shows it, unless the activity carries PreventFloatWindowShown.
                @Override
                public void onAppStateChanged(boolean isBackground, Activity activity) {
                    Log.d(TAG, "onAppStateChanged isBackground=" + isBackground);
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

                // Only foreground changes to a non-null activity count. An annotated activity
                // hides the floating view; any other activity shows it only if the manager is
                // already in float mode, so full-screen meetings stay as they are.
                @Override
                public void onActivityChanged(boolean isBackground, Activity activity) {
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
            // Registered on the Otto bus for onSubscribeEvent(ActionEvent) and on the greenrobot
            // EventBus for onSubscribeEvent(MessageEvent).
            BusProvider.getInstance().register(this);
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only VideoStatusJoining is compared anywhere; the other values record progress for logs and
     * resets.
     */
    private enum VideoStatus {
        VideoStatusUnspecified,
        VideoStatusJoining,
        VideoStatusJoined,
        VideoStatusLeaving,
        VideoStatusLeft,
    }

    /**
     * True between disableVoiceInMeeting and enableVoiceInMeeting. It decides whether enable
     * restores the saved flags or forces both to true.
     */
    private boolean voiceDisabled;

    /**
     * Create LiveMeetManager instance.
     * @param app Application object
     * @throws IllegalArgumentException if app is null
     */
    public static void createInst(Application app) throws Exception {
        if (app == null) {
            throw new IllegalArgumentException("<app> must not be null!");
        }

        // Double-checked locking: the first call builds the instance, and later calls, even with
        // another Application, leave it unchanged.
        if (instance == null) {
            synchronized (LiveMeetManager.class) {
                if (instance == null) {
                    instance = new LiveMeetManager(app);
                }
            }
        }
    }

    /**
     * Get LiveMeetManager instance
     */
    public static LiveMeetManager getInst() {
        // Null until createInst has run; callers such as checkReceivedCall use it without a null
        // check.
        return instance;
    }

    /**
     * Convenient method to check if a meet is running and not ending.
     */
    public static boolean isMeetInProgress() {
        // False when there is no instance, no session, or the session reports that it is ending.
        if (instance == null) {
            return false;
        }

        return instance.getSession() != null && !instance.getSession().isEnding();
    }

    /**
     * Check if given meet id belong to current running meet
     * @param meetId meet id to test
     */
    public static boolean isMeetRunning(String meetId) {
        // An empty id never matches. With no session getMeetId returns "", so a non-empty id only
        // matches the running meeting's id.
        if (TextUtils.isEmpty(meetId)) {
            return false;
        }

        if (instance != null && instance.getMeetId() != null) {
            return TextUtils.equals(instance.getMeetId(), meetId);
        }

        return false;
    }

    /**
     * Check if we have ringing call, includes uc call and meet call.
     * @return
     *      true if we have ringing call, else return false
     */
    public static boolean isAlreadyRinging() {
        // A PBX ringing call is checked before a meeting ring; either one is enough to return
        // true.
        if (PBXCallManager.getInstance().getLastRingCall() != null) {
            Log.w(TAG, "isAlreadyRinging: uc ringing");
            return true;
        } else if (RingManager.getInstance().getLastRingCall() != null) {
            Log.w(TAG, "isAlreadyRinging: meet ringing");
            return true;
        }
        return false;
    }

    /**
     * Check if the floating window should be hidden in the Activity.
     * @param activity Activity object.
     * @return true if the activity is annotated with PreventFloatWindowShown; false otherwise
     */
    public static boolean isWhiteListActivityToHideFloatView(Activity activity) {
        return activity != null && activity.getClass().isAnnotationPresent(PreventFloatWindowShown.class);
    }

    /**
     * Whether VoIP should be joined automatically; meet flags win over the feature config.
     * @return flag shows if get audioNeedAutoJoin
     */
    public boolean audioNeedAutoJoin() {
        // Returns false after a join attempt when meetFlags exist, because resetAutoJoinAudio
        // clears autoJoinVOIP on both success and failure.
        if (meetFlags != null) {
            return meetFlags.autoJoinVOIP;
        }

        return MXUIFeatureConfig.hasAutoJoinVOIP();
    }

    /**
     * Cancel reconnecting process and leave meet
     */
    public void cancelReconnect() {
        // Posts self event 263 before leaving. leaveMeet2 does nothing if the meeting is no longer
        // in progress.
        Log.i(TAG, "cancelReconnect: user click Cancel button");
        MxMeetBusProvider.post(new MxMeetBusProvider.MeetSelfEvent(263));
        leaveMeet2(null);
    }

    /**
     * Post log to server
     * @param msg  content of log
     */
    public static void postMeetLog(String msg) {
        // Silently dropped when there is no instance or no session, so logging before a join goes
        // nowhere.
        if (instance == null) {
            return;
        }

        MxSessionCoreImpl session = instance.getSession();
        if (session != null) {
            session.postServerLog(TAG, msg);
        }
    }

    /**
     * Read last saved call-in location and number
     * @return location and number, or an empty array if not saved
     */
    public static String[] readLastCallInData(Context context) {
        // Returns a two-element array only when both keys are stored; otherwise it returns an
        // empty array, so callers must check the length before indexing.
        SharedPreferences sharedPreferences = context.getSharedPreferences("last_user", 0);
        if (sharedPreferences != null && sharedPreferences.contains("last_call_in_location")
                && sharedPreferences.contains("last_call_in_num")) {
            return new String[]{sharedPreferences.getString("last_call_in_location", null),
                    sharedPreferences.getString("last_call_in_num", null)};
        }
        return new String[0];
    }

    /**
     * Save call-in location and number; empty values are not written
     */
    public static void writeLastCallInData(Context context, String location, String number) {
        // An empty value leaves that key untouched, so readLastCallInData stays empty until both
        // parts have been saved at least once. commit writes synchronously.
        SharedPreferences.Editor editor = context.getSharedPreferences("last_user", 0).edit();
        if (!StringUtils.isEmpty(location)) {
            editor.putString("last_call_in_location", location);
        }
        if (!StringUtils.isEmpty(number)) {
            editor.putString("last_call_in_num", number);
        }
        editor.commit();
    }

    /**
     * Check client preconditions to see if is allowed to start or join meet
     * @param alertListener the dialog listener of showAlert
     * @return error if failed due to some preconditions, null if ok
     */
    public SessionError checkMeetPreconditions(MXAlertDialog.OnAlertDialogListener alertListener) {
        // check if there is in progress meet
        if (LiveMeetManager.isMeetInProgress()) {
            // Checks run in order: another meeting in progress gives error 258; otherwise a user
            // who is not ONLINE gives error 4. Each failure also shows an alert wired to
            // alertListener.
            Log.w(TAG, "checkMeetPreconditions: in-progress meet id: {}", getInst().getMeetId());
            String msg = ApplicationDelegate.getString(R.string.Unable_to_make_the_call_Another_meet_is_in_progress);
            MXAlertDialog.showAlert(ApplicationDelegate.getContext(), msg, alertListener);
            return SessionErrorImp.getError(258);
        }

        // check user state
        if (SdkFactory.getBinderSdk().getUserState() != MxBinderSdk.UserState.ONLINE) {
            Log.w(TAG, "checkMeetPreconditions: offline");
            MXAlertDialog.showAlert(ApplicationDelegate.getContext(),
                    ApplicationDelegate.getString(R.string.Err_User_Not_Online),
                    alertListener);
            return SessionErrorImp.getError(4);
        }

        return null;
    }

    /**
     * Check a newly received call: if it is not the current meet,
     * retrieve its binder and alert the user about the concurrent meet.
     *
     * @param meetId meet id of the received call
     */
    public static void checkReceivedCall(String meetId) {
        // A null id, or the id of the running meeting, is ignored. Any other id fetches its
        // binder, and an alert about a concurrent meeting is shown only if that binder has an
        // owner.
        if (meetId == null) {
            return;
        }

        // check current meet call first
        if (StringUtils.equals(LiveMeetManager.getInst().getMeetId(), meetId)) {
            return;
        }

        LiveMeetManager.getInst().retrieveMeetBinder(meetId, false, new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder userBinder) {
                if (userBinder == null) {
                    return;
                }

                BinderMember receiver = userBinder.getOwner();
                if (receiver != null) {
                    Log.i(TAG, "checkReceivedCall: received normal call");

                    String message = ApplicationDelegate.getString(R.string.Concurrent_Meet_Tip, receiver.getName());
                    MXAlertDialog.showAlert(
                            ApplicationDelegate.getContext(),
                            message,
                            null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "retrieveMeetBinder: errorCode={}, message={}", errorCode, errorMsg);
            }
        });
    }

    /**
     * Turns the session's Interactor callback into an ApiCallback, mapping error codes through
     * SessionErrorImp. Without a session it returns without calling back.
     */
    public void IsSameUser(SessionRoster roster, SessionRoster anotheroster,
                           final ApiCallback<Void> callback) {
        if (getSession() == null) {
            Log.w(TAG, "isSameUser call failed for session provider is null!");
            return;
        }

        getSession().IsSameUser(roster, anotheroster,new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                if (callback != null) {
                    callback.onCompleted(null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.onFailed(SessionErrorImp.getError(errorCode, message));
                }
            }
        });
    }

    /**
     * A presenter is refused with onFailed(null), so callbacks must accept a null error. Otherwise
     * any screen share is quit first; quitScreenShare clears its provider synchronously, so the
     * file share join goes out right away without waiting.
     */
    public void checkToJoinFileShare(final ApiCallback<Void> callback) {
        Log.d(TAG, "checkToJoinFileShare");
        if (isPresenter()) {
            Log.w(TAG, "checkToJoinFileShare presenter can't join fileSharing");
            if (callback != null) {
                callback.onFailed(null);
            }
            return;
        }

        // screen share has to be quit before joining file share
        if (getScreenShareProvider() != null) {
            Log.d(TAG, "checkToJoinFileShare need quit screenshare firstly");
            quitScreenShare(null);
        }

        joinFileShare(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                Log.d(TAG, "joinFileShare completed");
                if (callback != null) {
                    callback.onCompleted(aVoid);
                }
                // 517 is posted after the caller's callback, so by then the caller has already
                // seen success.
                postFileShareEvent();
            }

            @Override
            public void onFailed(SessionError sessionError) {
                Log.e(TAG, "joinScreenShare onFailed error=" + sessionError);
                if (callback != null) {
                    callback.onFailed(sessionError);
                }
            }
        });
    }

    /**
     * Skipped for the presenter or while screen sharing is hidden. Any file presenting is quit
     * first; quitFileShare nulls the provider at once, so the join is not blocked. The result is
     * only logged.
     */
    public void checkToJoinScreenShare() {
        Log.d(TAG, "checkToJoinScreenShare");
        if (isPresenter()) {
            Log.w(TAG, "checkToJoinFileShare presenter can't join screenshare");
            return;
        }

        if (screenShareHidden) {
            Log.w(TAG, "checkToJoinFileShare screenshare is currently being hidden");
            return;
        }

        // file presenting has to be quit before joining screen share
        if (getFilePresentingProvider() != null) {
            Log.d(TAG, "checkToJoinFileShare need quit filepresenting firstly");
            quitFileShare(null);
        }

        joinScreenShare(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                Log.i(TAG, "joinScreenShare completed");
            }

            @Override
            public void onFailed(SessionError sessionError) {
                Log.e(TAG, "joinScreenShare Failed error=" + sessionError.toString());
            }
        });
    }

    /**
     * Register a listener that asks the host to save meet files, otherwise lets saving go on
     */
    public void createSaveMeetFilesListener() {
        // The listener is built once per session. If no session or interactor exists yet, it is
        // built but not attached, and later calls do not attach it because the field is already
        // set.
        if (saveMeetFilesListener == null) {
            saveMeetFilesListener = new LiveSessionInteractor.OnSaveMeetFilesListener() {
                @Override
                public void onSaveMeetFiles(String meetId, LiveSessionInteractor.SaveMeetFilesHandler handler) {
                    // For a host with files to save and the save feature on, it posts MessageEvent
                    // 5001, which onSubscribeEvent(MessageEvent) handles, and leaves the handler
                    // to be answered later through notifySaveMeetFilesHandler. In any other case
                    // it lets saving go on at once with handle(true).
                    if (hasFilesToSave() && MXUIFeatureConfig.hasSaveMeetFile() && LiveMeetManager.this.isHost()) {
                        MessageEvent messageEvent = MessageEvent.obtain(5001);
                        EventBus.getDefault().post(messageEvent);
                    } else if (handler != null) {
                        handler.handle(true);
                    }
                }
            };
            if (getSession() != null && getSession().getLiveSessionInteractor() != null) {
                getSession().getLiveSessionInteractor().setSaveMeetFilesListener(saveMeetFilesListener);
            }
        }
    }

    /**
     * Saves the current VoIP and telephony flags, then clears both and posts 1799. Two calls in a
     * row save the already-cleared false values.
     */
    public void disableVoiceInMeeting() {
        voiceDisabled = true;
        savedVoipEnabled = MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().voiceIPEnabled;
        savedTelephonyEnabled = MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().telephonyEnabled;
        MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().voiceIPEnabled = false;
        MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().telephonyEnabled = false;

        MxMeetBusProvider.post(new MxMeetBusProvider.AudioEvent(1799));
    }

    /**
     * Check if we need to auto start schedule docshare when joining a meeting
     */
    public boolean dsNeedAutoStart() {
        return MXUIFeatureConfig.hasAutoStartDS();
    }

    /**
     * Puts back the saved values only if voice was disabled; otherwise it forces both flags to
     * true. It then posts 1798.
     */
    public void enableVoiceInMeeting() {
        if (voiceDisabled) {
            MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().voiceIPEnabled = savedVoipEnabled;
            MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().telephonyEnabled = savedTelephonyEnabled;
        } else {
            MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().voiceIPEnabled = true;
            MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().telephonyEnabled = true;
        }
        voiceDisabled = false;

        MxMeetBusProvider.post(new MxMeetBusProvider.AudioEvent(1798));
    }

    /**
     * No session gives error 274; no provider counts as already ended. The provider reference is
     * cleared only inside the result callbacks, so it stays set while the request is in flight.
     */
    public void endFilePresenting(final ApiCallback<Void> callback) {
        // The two-argument overload posts under the given tag; here it is always
        // "LiveMeetManager".
        postMeetLog("LiveMeetManager", "endFilePresenting()");
        if (getSession() == null) {
            if (callback != null) {
                SessionError error = SessionErrorImp.getError(274);
                callback.onFailed(error);
            }
            return;
        }

        if (getFilePresentingProvider() == null) {
            if (callback != null) {
                callback.onCompleted(null);
            }
            return;
        }

        getFilePresentingProvider().endShare(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                postMeetLog("LiveMeetManager", "endFilePresenting() onCompleted");

                filePresentingProvider = null;

                if (callback != null) {
                    callback.onCompleted(null);
                }
            }

            @Override
            public void onFailed(SessionError sessionError) {
                postMeetLog("LiveMeetManager", "endFilePresenting() onFailed, error={}", sessionError);

                // 260 means that share has already been ended
                if (sessionError.getErrorCode() == 260) {
                    filePresentingProvider = null;

                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(sessionError);
                    }
                }
            }
        });
    }

    /**
     * Without a session neither the expel request nor the listener is called.
     */
    public void expelUser(SessionRoster roster,
                          final Interactor.Callback<Void> listener) {
        if (getSession() != null) {
            getSession().expelUser(roster, listener);
        }
    }

    public void fetchMeetRecordingPublicViewUrl(OnRequestPublicViewUrlCallback callback) {
        if (getSession() == null) {
            Log.w(TAG, "fetchMeetRecordingPublicViewUrl failed for session provider is null!");
            return;
        }

        getSession().fetchMeetRecordingPublicViewUrl(callback);
    }

    /**
     * On success, or on error 260, onScreenShareStopped2(null) clears the provider and posts 520
     * before the caller is told.
     */
    public void forceendScreenShare(final ApiCallback<Void> callback) {
        postMeetLog("LiveMeetManager", "forceEndShareByHost()");
        if (getSession() == null) {
            if (callback != null) {
                callback.onFailed(SessionErrorImp.getError(274));
            }
            Log.e(TAG, "Not in session, force end screen share failed!");
            return;
        }

        if (getScreenShareProvider() == null) {
            if (callback != null) {
                callback.onCompleted(null);
            }
            return;
        }

        getScreenShareProvider().forceEndShareByHost(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                postMeetLog("LiveMeetManager", "forceEndShareByHost() onCompleted");

                onScreenShareStopped2((SessionError) null);

                Log.i(TAG, "Force end screen share successfully!");
                if (callback != null) {
                    callback.onCompleted(null);
                }
            }

            @Override
            public void onFailed(SessionError sessionError) {
                Log.e(TAG, "Force end screen share failed and error code is " + sessionError.getErrorCode() +
                        ", error message is " + sessionError.getErrorMessage());

                postMeetLog("LiveMeetManager", "forceEndShareByHost() onFailed, error={}", sessionError);
                // 260 means that screen share has already been ended
                if (sessionError.getErrorCode() == 260) {
                    onScreenShareStopped2((SessionError) null);

                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(sessionError);
                    }
                }
            }
        });
    }

    /**
     * Generate folder name for meet files. Format: meet_topic + " " + start_time_of_meet
     * @return generated folder name
     */
    public String genFolderNameForMeetFiles() {
        // Reads the session without a null check, so it needs a running meeting. The result is the
        // meet topic, a single space, then the start time formatted with date, year, time and the
        // system's 12 or 24 hour setting.
        UserBinder meet = getSession().getUserBinder();
        if (meet == null) {
            Log.w(TAG, "genFolderNameForMeetFiles: invalid meet object!");
            return null;
        }

        Context context = ApplicationDelegate.getContext();
        String timestamp = DateUtils.formatDateTime(context, meet.getMeetStartTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME | AndroidUtils.getSystemHourFormat(context));
        return String.format("%s %s", meet.getMeetTopic(), timestamp);
    }

    /**
     * Returns null without a session, unlike getAllParticipants, which returns an empty list.
     */
    public List<BinderFile> getAllFiles() {
        if (getSession() == null) {
            Log.w(TAG, "getAllPages failed for session provider is null!");
            return null;
        }

        return getSession().getAllFiles();
    }

    public List<EntityBase> getAllPages() {
        if (getSession() == null) {
            Log.w(TAG, "getAllPages failed for session provider is null!");
            return null;
        }

        return getSession().getAllPages();
    }

    /**
     * Returns a new empty list without a session, so callers such as getRosterCount can iterate
     * without a null check.
     */
    public List<Participant> getAllParticipants() {
        if (getSession() == null) {
            return new ArrayList<>();
        }

        return getSession().getParticipants();
    }

    public BinderObject getBinderObject() {
        if (getSession() == null) {
            Log.w(TAG, "getBinderObject failed for session provider is null!");
            return null;
        }

        return getSession().getBinderObject();
    }

    /**
     * Null when video is not joined. Otherwise it asks the provider's camera capture for its
     * current source.
     */
    public CameraCapture.VideoCaptureSource getCaptureSource() {
        MxVideoProvider videoProvider = getVideoProvider();
        if (videoProvider == null) {
            return null;
        }

        return videoProvider.getCameraCapture().getCaptureSource();
    }

    public ChatProvider getChatProvider() {
        return chatProvider;
    }

    public MxFilePresentingProvider getFilePresentingProvider() {
        return filePresentingProvider;
    }

    /**
     * Reads sessionCore under lock, and casts the SDK host participant to SessionRoster.
     */
    public SessionRoster getHostRoster() {
        synchronized (lock) {
            if (sessionCore == null) {
                Log.e(TAG, "getHostRoster failed for session provider is null!");
                return null;
            }

            return (SessionRoster) sessionCore.getHostRoster();
        }
    }

    public List<SessionRoster> getLeftRoster() {
        if (getSession() != null) {
            return getSession().getLeftRosters();
        }
        return null;
    }

    public MXAudioManager getMXAudioManager() {
        return audioManager;
    }

    /**
     * Returns "" both without a session and when the session has no live-session interactor.
     */
    public String getMeetBinderId() {
        if (getSession() == null) {
            return "";
        } else {
            LiveSessionInteractor interactor =getSession().getLiveSessionInteractor();
            if (interactor != null) {
                return interactor.getBinderId();
            }
        }
        return "";
    }

    /**
     * Returns "" rather than null without a session. isMeetRunning and joinMeetWithAccount2
     * compare against this value directly.
     */
    public String getMeetId() {
        if (getSession() == null) {
            return "";
        } else {
            return getSession().getSessionId();
        }
    }

    public long getMeetStartedTimestamp() {
        return meetStartedTimestamp;
    }

    public String getMeetTopic() {
        if (getSession() == null) {
            return "";
        } else {
            return getSession().getSessionTopic();
        }
    }

    /**
     * Get joinable meet url
     * @return url
     */
    public String getMeetUrl() {
        // Built as the app's domain URL, a slash, and the session id.
        if (getSession() == null) {
            Log.e(TAG, "getMeetUrl failed for session provider is null!");
            return null;
        }
        return String.format("%s/%s", ApplicationDelegate.getInstance().getDomainUrl(), getSession().getSessionId());
    }

    public Bitmap getMonitorBitmap() {
        if (getSession() == null) {
            Log.w(TAG, "getMonitorBitmap failed for session provider is null!");
            return null;
        }

        return getSession().getMonitorBitmap();
    }

    /**
     * STOPPED is the default when there is no session.
     */
    public MxSessionProvider.MxRecordingStatus getMxRecordingStatus() {
        if (getSession() == null) {
            return MxSessionProvider.MxRecordingStatus.STOPPED;
        }
        return getSession().getMxRecordingStatus();
    }

    /**
     * Same locking and cast as getHostRoster, but for the local participant.
     */
    public SessionRoster getMyRoster() {
        synchronized (lock) {
            if (sessionCore == null) {
                Log.e(TAG, "getMyRoster failed for session provider is null!");
                return null;
            }

            return (SessionRoster) sessionCore.getMyself();
        }
    }

    public SessionRoster getPresenter() {
        if (getSession() == null) {
            return null;
        }

        return getSession().getPresenter();
    }

    /**
     * Participants with no sample yet, or unknown ids, report Good.
     */
    public VoipProvider.VoipQuality getQualityByParticipantId(String participantId) {
        if (voipQualityMap.get(participantId)!=null){
            return voipQualityMap.get(participantId).quality;
        }else{
            return VoipProvider.VoipQuality.Good;
        }
    }

    public MxSession.RecordingStatus getRecordingStatus() {
        if (getSession() == null) {
            Log.w(TAG, "Get recording status failed for session provider is null!");
            return MxSession.RecordingStatus.None;
        }
        return getSession().getRecordingStatus();
    }

    /**
     * Counts only participants whose invite state is JOINED. For example, three listed
     * participants of which one was invited but has not joined give 2; with no session the count
     * is 0.
     */
    public int getRosterCount() {
        int total = 0;
        List<Participant> rosters = getAllParticipants();
        for (Participant temp : rosters) {
            if (((SessionRoster) temp).getInvitedState() == SessionRoster.InviteState.JOINED) {
                total++;
            }
        }
        return total;
    }

    public MxScreenShareProvider getScreenShareProvider() {
        return screenShareProvider;
    }

    public BinderPage getSharingPage() {
        if (getSession() == null) {
            Log.w(TAG, "getSharingPage failed for session provider is null!");
            return null;
        }

        return getSession().getSharingPage();
    }

    /**
     * Returns def without a session or binder. Tags are cached on the first call, then searched in
     * order, and the first tag whose name equals key wins; tag names must be non-null for equals
     * to be called on them.
     */
    public String getTagValue(String key, String def) {
        String path = def;
        BinderTag tempTag;

        if (getSession() == null) return def;

        BinderObject mBinder = getBinderObject();
        if (mBinder == null) return def;

        if (binderTags == null) {
            binderTags = mBinder.getTags();
        }

        if (binderTags != null) {
            for (int i = 0; i < binderTags.size(); i++) {
                tempTag = binderTags.get(i);
                if (tempTag.getName().equals(key)) {
                    return tempTag.getValue();
                }
            }
        }

        return path;
    }

    /**
     * Returns an empty list without a session.
     */
    public List<MxSession.PhoneNumberInfo> getTelephonyCallinNumbers() {
        if (getSession() == null) {
            return new ArrayList<>();
        }

        return getSession().getTelephonyCallinNumbers();
    }

    public MxVideoProvider getVideoProvider() {
        return videoProvider;
    }

    /**
     * Returns the cached surface, which stays null until joinVideo creates it.
     */
    public MXMainScreenView getVideoScreenView() { return mainScreenView;}

    public VoipProvider getVoipProvider() {
        return voipProvider;
    }
    private boolean pendingAudioJoin;

    /**
     * Snapshot of the atomic counter; messages may arrive between this read and the next.
     */
    public int getUnreadMessageCount() {
        return unreadMessageCount.get();
    }

    /**
     * In joinMeetWithAccount2 a personal room without a host gets onMeetJoined followed by
     * onPersonalRoomJoined(WAITING). The anonymous join path calls only onPersonalRoomJoined in
     * that case.
     */
    public interface OnMeetJoinCallback {
        void onMeetJoined(String reason);

        void onMeetJoinFailed(int errorCode, String errorMessage);

        void onPersonalRoomJoined(RoomStatus status);
    }

    /**
     * Reported by joinAudio and AutoJoinTask. A join that is skipped because VoIP is already
     * joined still reports onAudioAutoJoined.
     */
    public interface OnAudioAutoJoinCallback {
        void onAudioAutoJoined();

        void onAudioAutoJoinFailed(SessionError error);
    }

    /**
     * False without a session; otherwise it asks the session.
     */
    public boolean hasFilesToSave() {
        MxSessionCoreImpl session = getSession();
        if (session == null) {
            Log.w(TAG, "hasFilesToSave return false for session provider is null!");
            return false;
        }
        return session.hasFilesToSave();
    }

    /**
     * True only when there is a session, branding enables meeting telephony, at least one call-in
     * number exists and the local user's call-in status is None. Example: with numbers present but
     * the user already dialled in, the result is false.
     */
    public boolean hasTelephony() {
        MxSessionCoreImpl session = getSession();
        if (session == null) {
            Log.e(TAG, "Session not joined, hasTelephony failed!");
            return false;
        }
        Branding branding = Branding.getInstance();
        boolean telephonyFeatureEnabled = branding.hasMeetTelephony();
        Log.i(TAG, "telephony feature is enabled? " + telephonyFeatureEnabled);
        if (!telephonyFeatureEnabled) return false;

        if (getSession().getTelephonyCallinNumbers().size() <= 0) {
            Log.w(TAG, "No telephone numbers!");
            return false;
        }
        Log.i(TAG, "telephony status:" + getSession().getMyself().getCallInStatus());
        return getSession().getMyself().getCallInStatus() == Participant.CallInStatus.None;
    }

    /**
     * The flag is stored even for the presenter, but only non-presenters act on it. Hiding quits a
     * running share; unhiding rejoins one, with no callback in either case.
     */
    public void hideScreenSharing(boolean hideScreenShare) {
        screenShareHidden = hideScreenShare;
        if (this.isPresenter()) {
            return;
        }

        if (hideScreenShare) {
            if (this.isScreenSharingStarted()) {
                quitScreenShare(null);
            }
        } else {
            if (this.isScreenSharingStarted()) {
                joinScreenShare(null);
            }
        }
    }

    /**
     * Each part is created only when missing, so repeated calls reuse the same lock. turnoffScreen
     * does nothing until this has run.
     */
    public void initWakeLock() {
        if (powerManager == null)
            powerManager = (PowerManager) ApplicationDelegate.getContext().getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null)
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Belrazo:MXMeet");
    }

    /**
     * Unpacks the value object into the list-based invite. Unique ids go to the no-org slot and
     * the org-id map goes to the identity map.
     */
    public void invite(InviteesVO inviteesVO, String msg, ApiCallback<Void> callback) {
        this.invite(inviteesVO.getUserIds(),
                inviteesVO.getEmails(),
                inviteesVO.getPhoneNumbers(),
                inviteesVO.getUniqueIds(),
                inviteesVO.getTeamIds(),
                inviteesVO.getOrgIds(),
                msg,
                callback);
    }

    /**
     * False without a session.
     */
    public boolean isAttendee() {
        MxSessionCoreImpl session = getSession();
        if (session == null) {
            Log.e(TAG, "isAttendee failed for session provider is null!");
            return false;
        }
        return session.isAttendee();
    }

    public boolean isAudioConfReady() {
        MxSessionCoreImpl session = getSession();
        if (session == null) {
            Log.w(TAG, "isAudioConfReady return false for session provider is null!");
            return false;
        }
        return session.isAudioConfReady();
    }

    /**
     * Reports whether the session's audio component is started, which is not the same as this
     * device having joined VoIP.
     */
    public boolean isAudioStarted() {
        MxSessionCoreImpl session = getSession();
        if (session == null) {
            return false;
        }
        return session.isComponentStarted(MxSession.ComponentType.Audio);
    }

    public boolean isFileSharingStarted() {
        MxSessionCoreImpl session = getSession();
        if (session == null) {
            return false;
        }
        return session.isComponentStarted(MxSession.ComponentType.FilePresenting);
    }

    public boolean isFlexible() {
        MxSessionCoreImpl session = getSession();
        if (session == null) {
            return false;
        }
        return session.isFlexible();
    }

    public boolean isHost() {
        MxSessionCoreImpl session = getSession();
        if (session == null) {
            return false;
        }
        return session.isHost();
    }

    /**
     * An MXAudio call session takes precedence: when one exists its answer is returned, even if
     * false, and the PBX session is not consulted.
     */
    public boolean isInCall() {
        CallSession session = MXAudioCallManager.getInstance().getCallSession();
        if (session != null) {
            return session.isInCall();
        }

        session = PBXCallManager.getInstance().getCallSession();
        if (session != null) {
            return session.isInCall();
        }

        return false;
    }

    public boolean isMeetEndedPassively() {
        MxSessionCoreImpl coreSession = getSession();
        if (coreSession != null) {
            LiveSessionInteractor liveSessionInteractor = coreSession.getLiveSessionInteractor();
            if (liveSessionInteractor != null) {
                return liveSessionInteractor.isMeetEndPassively();
            }
        }
        return false;
    }

    /**
     * False without a session.
     */
    public boolean isMeetLocked() {
        if (this.getSession() != null)
            return this.getSession().isMeetLocked();
        else
            return false;
    }

    /**
     * Set by the meeting UI through setMeetUIActive. The join, leave and audio toasts are shown
     * only while it is true.
     */
    private boolean meetUIActive;

    public boolean isMeetUIActive() {
        return meetUIActive;
    }

    public boolean isMyVideoStarted() {
        return myVideoStarted;
    }

    public boolean isOtherVideoStarted() {
        MxSessionCoreImpl session = getSession();
        if (session == null) {
            return false;
        }
        return session.isOtherVideoStarted();
    }

    public boolean isPresenter() {
        MxSessionCoreImpl session = getSession();
        if (session == null) {
            return false;
        }
        return session.isPresenter();
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    /**
     * For the presenter, a started share counts only once the local provider exists, so the
     * presenter's own share reads as not started until onScreenShareStarted has run.
     */
    public boolean isScreenSharingStarted() {
        MxSessionCoreImpl session = getSession();
        if (session == null) {
            return false;
        }

        if (isPresenter() && getScreenShareProvider() == null) {
            Log.d(TAG, "isScreenSharingStarted, false as ScreenShareProvider does not exist");
            return false;
        }

        return session.isComponentStarted(MxSession.ComponentType.ScreenShare);
    }

    /**
     * True if either kind of sharing is running.
     */
    public boolean isSharingInProgress() {
        return isFileSharingStarted() || isScreenSharingStarted();
    }

    /**
     * Joined means a provider is held. A join in flight is reported separately by
     * isVideoSessionJoining.
     */
    public boolean isVideoSessionJoined() {
        return videoProvider != null;
    }

    public boolean isVideoSessionJoining() {
        return (videoStatus == VideoStatus.VideoStatusJoining);
    }

    /**
     * Without a session it fails with error 1; if VoIP is already joined it reports success at
     * once. Otherwise it joins with the requested mute state. On success it stores the provider,
     * posts 1794 and replaces the audio manager, started with joinAsAudioHost; when that is false
     * the speaker is forced off.
     */
    public void joinAudio(boolean joinMuted, boolean joinAsAudioHost, OnAudioAutoJoinCallback callback) {
        postMeetLog(TAG, "joinAudioWithVoip(), isMuted={}, speakOn={}", joinMuted, joinAsAudioHost);

        if (getSession() == null) {
            Log.e(TAG, "Not in session, joinAudio failed!");
            if (callback != null) {
                callback.onAudioAutoJoinFailed(SessionErrorImp.getError(1));
            }
            return;
        }
        if (getVoipProvider() != null) {
            Log.e(TAG, "Already joined voip, join voip failed!");
            if (callback != null) {
                callback.onAudioAutoJoined();
            }
            return;
        }

        Log.i(TAG, "joinAudio");

        try {
            getSession().joinAudioWithVoip(joinMuted, new VoipProvider.OnVoipEventListener() {
                // Speaker toasts are suppressed while a separate audio or PBX call is in progress.
                @Override
                public void onActiveSpeakers(VoipProvider voipProvider, List<Participant> participants) {
                    if (isInCall()) {
                        return;
                    }
                    showSpeakingToast(participants);

                }

                @Override
                public void onVoipConnected(VoipProvider voipStreamProvider) {
                    MxMeetBusProvider.post(new MxMeetBusProvider.AudioEvent(1794));
                }

                @Override
                public void onVoipConnecting(VoipProvider voipStreamProvider) {
                    MxMeetBusProvider.post(new MxMeetBusProvider.AudioEvent(1800));
                }

                // Clears the provider before posting 1795 with the error in param1, so handlers
                // see audio as left.
                @Override
                public void onVoipDisconnected(VoipProvider voipStreamProvider, SessionError error) {
                    Log.e(TAG, "onAudioLeft and error is " + error);
                    voipProvider = null;
                    MxMeetBusProvider.AudioEvent ae = new MxMeetBusProvider.AudioEvent(1795);
                    ae.param1 = error;
                    MxMeetBusProvider.post(ae);
                }

                // A null list is ignored. Every sample updates the map, and 1797 with the full
                // list as its tag is posted only when the list is non-empty.
                @Override
                public void onVoipQualityUpdated(VoipProvider voipProvider, List<VoipProvider.VoipQualityData> voipQualities) {
                    if (voipQualities == null) return;
                    for (VoipProvider.VoipQualityData voipQuality : voipQualities) {
                        voipQualityMap.put(voipQuality.participant.getParticipantId(), voipQuality);
                    }
                    if (!voipQualities.isEmpty()) {
                        MxMeetBusProvider.AudioEvent event = new MxMeetBusProvider.AudioEvent(1797);
                        event.setTag(voipQualities);
                        MxMeetBusProvider.post(event);
                    }
                }
            }, new ApiCallback<VoipProvider>() {
                @Override
                public void onCompleted(VoipProvider voipProvider) {
                    postMeetLog(TAG, "joinAudioWithVoip() onCompleted");
                    // The auto-join flag is cleared on both success and failure, so a failed auto
                    // join is not tried again from the flags.
                    resetAutoJoinAudio();
                    LiveMeetManager.this.voipProvider = (MxVoipProvider) voipProvider;

                    MxMeetBusProvider.post(new MxMeetBusProvider.AudioEvent(1794));

                    // With no MeetSessionController for this meeting, proximity monitoring
                    // defaults to on; with one, its config decides.
                    MeetSessionControllerImpl meetSessionController = (MeetSessionControllerImpl) ActionListenerManager.getInstance().getObject(getMeetId(), "MeetSessionController");
                    if (audioManager != null) {
                        audioManager.stop();
                    }
                    // Any earlier audio manager has just been stopped, so only one is active. It
                    // is built with the app context, the true flag, and whether the device has
                    // telephony.
                    audioManager = new MXAudioManager(ApplicationDelegate.getContext(), true, AndroidUtils.hasTelephony(ApplicationDelegate.getContext()));
                    if (meetSessionController == null || meetSessionController.getMeetSessionConfig().isProximityMonitoringEnabled())
                        audioManager.setSensorEventListener(LiveMeetManager.this);
                    audioManager.setOnMXAudioStateListener(new MXAudioManager.OnMXAudioStateListener() {
                        @Override
                        public void onScoAudioStateUpdated(int state) {
                            postMeetLog("SCO Audio state updated: " + state);
                        }
                    });
                    audioManager.start(joinAsAudioHost);
                    if (!joinAsAudioHost) {
                        audioManager.forceSpeakerOn(false);
                    }
                    if (callback != null) {
                        callback.onAudioAutoJoined();
                    }
                }

                @Override
                public void onFailed(SessionError error) {
                    Log.e(TAG, "joinAudioWithVoip failed and error=" + error);
                    postMeetLog(TAG, "joinAudioWithVoip() onFailed, error={}", error);
                    resetAutoJoinAudio();
                    if (callback != null) {
                        callback.onAudioAutoJoinFailed(error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void joinAudioCall(Meet meet, final com.belrazo.sdk.common.ApiCallback<CallSession> callback) {
        Log.i(TAG, "joinAudioCall");
        if (callModel == null) {
            callModel = new AudioCallModel();
        }
        callModel.joinCall(meet, callback);
    }

    /**
     * Does nothing without a session or once chat is joined. The provider is stored only on
     * success, so a join that is still in flight is not detected here.
     */
    public void joinChat() {
        postMeetLog(TAG, "joinChat()");
        if (getSession() == null) {
            Log.e(TAG, "Session not joined and join chat failed!");
            return;
        }
        if (chatProvider != null) {
            Log.e(TAG, "Already joined chat and join chat failed!");
            return;
        }
        try {
            getSession().joinChat(new ChatProvider.OnChatEventListener() {
                @Override
                public void onDeleteMessages(ChatProvider chatProvider, List<ChatMessage> messages) {
                    MxMeetBusProvider.MeetChatEvent cre = new MxMeetBusProvider.MeetChatEvent(2060);
                    cre.param1 = messages;
                    MxMeetBusProvider.post(cre);
                }

                // Only messages with a non-null sender other than the local user raise the unread
                // count. 2058 is posted even for a null list.
                @Override
                public void onReceiveMessages(ChatProvider chatProvider, List<ChatMessage> messages) {
                    if (messages != null) {
                        for (ChatMessage message : messages) {
                            Participant sender = message.getSender();
                            if (sender != null && !sender.isMyself()) {
                                unreadMessageCount.incrementAndGet();
                            }
                        }
                    }
                    // Posted after counting, so subscribers reading getUnreadMessageCount see the
                    // new total.
                    MxMeetBusProvider.MeetChatEvent cre = new MxMeetBusProvider.MeetChatEvent(2058);
                    cre.param1 = messages;
                    MxMeetBusProvider.post(cre);
                }
            }, new ApiCallback<ChatProvider>() {
                @Override
                public void onCompleted(ChatProvider chatProvider) {
                    Log.i(TAG, "Join chat successfully!");
                    postMeetLog(TAG, "joinChat() onCompleted");
                    LiveMeetManager.this.chatProvider = chatProvider;
                }

                @Override
                public void onFailed(SessionError error) {
                    Log.e(TAG, "Join chat failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                    postMeetLog(TAG, "joinChat() onFailed, error={}", error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a session it fails with error 274. If already joined it reports success without
     * rejoining. The provider field is set only in the success callback.
     */
    public void joinFileShare(final ApiCallback<Void> completionCallback) {
        Log.d(TAG, "joinFileShare start");
        postMeetLog(TAG, "joinFileShare()");
        if (getSession() == null) {
            Log.e(TAG, "Join file presenting failed for has not joined session yet!");
            if (completionCallback != null) {
                completionCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }
        if (this.getFilePresentingProvider() != null) {
            Log.w(TAG, "Join file presenting failed for has joined file presenting already!");
            this.getSession().postServerLog(TAG, "joinFileShare start, filePresentingProvider isn't null");
            if (completionCallback != null) {
                completionCallback.onCompleted(null);
            }
            return;
        }
        try {
            this.getSession().joinFilePresenting(new FilePresentingProvider.OnFilePresentingEventListener() {
                @Override
                public void onFilePresentingStopped(FilePresentingProvider filePresentingProvider) {
                    // Cleared before 518 is posted, so handlers see file presenting as ended.
                    LiveMeetManager.this.filePresentingProvider = null;
                    MxMeetBusProvider.post(new MxMeetBusProvider.MeetShareEvent(518));
                }
            }, new ApiCallback<FilePresentingProvider>() {
                @Override
                public void onCompleted(FilePresentingProvider filePresentingProvider) {
                    Log.i(TAG, "Join file presenting successfully!");
                    // The internal event listener and the annotation listener are attached before
                    // the caller hears of success, so later UI events are already routed.
                    LiveMeetManager.this.filePresentingProvider = (MxFilePresentingProvider) filePresentingProvider;
                    LiveMeetManager.this.filePresentingProvider.setOnIFilePresentingEventListener(filePresentingListener);
                    filePresentingProvider.getToolProvider().setOnToolsEventListener(annotationToolsListener);
                    LiveMeetManager.this.filePresentingProvider.setChatContentFilteredListener(new OnChatContentFilteredListener() {
                        @Override
                        public void onChatContentFiltered(ChatContent content, ChatContentFilter chatContentFilter) {
                            // Content whose type AndroidUtils does not accept is refused with
                            // handle(false) and an alert; accepted content goes through with
                            // handle(true).
                            if (!AndroidUtils.isContentTypeAccepted(content)) {
                                if (chatContentFilter != null) {
                                    chatContentFilter.handle(false);
                                }
                                MXAlertDialog.showAlert(ApplicationDelegate.getContext(), ApplicationDelegate.getString(R.string.file_type_not_allowed), new MXAlertDialog.OnAlertDialogListener() {
                                    @Override
                                    public void onCancelled() {
                                    }
                                });
                            } else {
                                if (chatContentFilter != null) {
                                    chatContentFilter.handle(true);
                                }
                            }
                        }
                    });
                    if (completionCallback != null) {
                        completionCallback.onCompleted(null);
                    }
                }

                @Override
                public void onFailed(SessionError error) {
                    Log.e(TAG, "Join file presenting failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                    if (completionCallback != null) {
                        completionCallback.onFailed(error);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins with no password and with the auto-join audio argument set to true.
     */
    public void joinMeet(String meetKey, OnMeetJoinCallback callback, OnAudioAutoJoinCallback audioCallback) {
        joinMeet(meetKey, null, true, callback, audioCallback);
    }

    /**
     * Same flow as joinScreenShare, including the hidden-share check after joining, but with no
     * server-log lines.
     */
    public void joinOrRefreshScreenShare(final ApiCallback<Void> completionCallback) {
        if (getSession() == null) {
            Log.e(TAG, "Failed to join screen share for has not joined session yet!");
            if (completionCallback != null) {
                completionCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }
        final ScreenShareProvider screenShareProvider = this.getScreenShareProvider();
        if (screenShareProvider != null) {
            Log.w(TAG, "Join screen share failed for we has joined screen share already!");
            if (completionCallback != null) {
                completionCallback.onCompleted(null);
            }
            return;
        }

        try {
            Log.i(TAG, "join screen share begin!");
            this.getSession().joinScreenShare(new ScreenShareProvider.OnScreenShareEventListener() {
                @Override
                public void onScreenShareDisconnected(ScreenShareProvider screenShareProvider, SessionError error) {
                    Log.e(TAG, "join screen share=>screen share disconnected and error is " + error);
                    LiveMeetManager.this.onScreenShareStopped2(error);
                }

                @Override
                public void onScreenShareStopped(ScreenShareProvider screenShareProvider) {
                    Log.i(TAG, "join screen share=>screen share stopped!");
                    LiveMeetManager.this.onScreenShareStopped2((SessionError) null);
                }
            }, new ApiCallback<ScreenShareProvider>() {
                @Override
                public void onCompleted(ScreenShareProvider screenShareProvider) {
                    Log.i(TAG, "Join screen share successfully!");
                    if (completionCallback != null) {
                        completionCallback.onCompleted(null);
                    }
                    LiveMeetManager.this.onScreenShareStarted(screenShareProvider);

                    if (screenShareHidden) {
                        Log.i(TAG, "Screen share was blocked while joining; exiting to avoid race condition.");
                        quitScreenShare(null);
                    }
                }

                @Override
                public void onFailed(SessionError error) {
                    Log.e(TAG, "Join screen failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                    if (completionCallback != null) {
                        completionCallback.onFailed(error);
                    }
                }
            });
            // The toast listener is attached only if the session already exposes a provider right
            // after the request is issued.
            if (this.getSession().getScreenShareProvider() != null) {
                this.getSession().getScreenShareProvider().setScreenShareEventListener(this.screenShareListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void joinOthersAfterHostJoined() {
        // The task runs at most once and is cleared after it runs. If execute() throws, it stays set
        // and runs again on the next call.
        if (autoJoinTask != null) {
            autoJoinTask.execute();
            autoJoinTask = null;
        }
    }

    /**
     * A null call returns without calling the callback.
     */
    public void joinPBXCall(Call call, final com.belrazo.sdk.common.ApiCallback<CallSession> callback) {
        Log.i(TAG, "joinPBXCall, call={}", call);
        if (call != null) {
            ChatClientImpl.getInstance().joinCall(call, callback);
        }
    }

    /**
     * If the same meeting is already running, the floating view goes full screen instead of
     * rejoining. Any other case joins by session key with no audio callback.
     */
    public void joinScheduledMeet(UserBinder binder, OnMeetJoinCallback callback) {
        if (binder == null) {
            Log.w(TAG, "joinScheduledMeet(), <meet> cannot be null!");
            return;
        }
        if (binder.isMeetStarted() && StringUtils.equals(binder.getSessionKey(), getMeetId())) {
            Log.i(TAG, "joinScheduledMeet(), the meet has already started, swith to fullscreen.");
            MeetFloatingViewMgr.getInstance().switchToFullScreen();
        } else {
            joinMeet(binder.getSessionKey(), callback, null);
        }
    }
    /**
     * GlobalSettings keys written by saveAndLeaveVoip and consumed once by restoreVoip.
     */
    private static final String KEY_MEET_SAVED_MUTE_STATUS = "KEY_MEET_SAVED_MUTE_STATUS";
    private static final String KEY_MEET_SAVED_SESSION_ID = "KEY_MEET_SAVED_SESSION_ID";
    private boolean flagF;

    /**
     * Without a session it fails with error 274; if already joined it reports success. On success
     * the caller is told first, then the provider is stored through onScreenShareStarted.
     */
    public void joinScreenShare(final ApiCallback<Void> listener) {
        postMeetLog(TAG, "joinScreenShare()");
        if (getSession() == null) {
            Log.e(TAG, "Failed to join screen share for has not joined session yet!");
            if (listener != null) {
                listener.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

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
                    if (listener != null) {
                        listener.onCompleted(null);
                    }

                    // onScreenShareStarted ignores the new provider if one is already stored, and
                    // posts 519 otherwise.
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

            // Attached only if the session already exposes a provider, as in
            // joinOrRefreshScreenShare.
            if (getSession().getScreenShareProvider() != null) {
                getSession().getScreenShareProvider().setScreenShareEventListener(screenShareListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with email and password set to null.
     */
    @Deprecated
    public void joinSessionAsAnonymousForApp(String key, String firstName, OnMeetJoinCallback callback) {
        joinSessionAsAnonymousForApp(key, firstName, null, null, callback);
    }

    /**
     * Already joined reports success at once. Otherwise the status goes to Joining, the surface is
     * created if missing and the join is issued. joinVideo itself does not check for a join
     * already in flight.
     */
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
                videoStatus = VideoStatus.VideoStatusJoining;
                if (mainScreenView == null) {
                    mainScreenView = new MXMainScreenView(ApplicationDelegate.getContext());
                }
                getSession().joinVideo(mainScreenView, new ApiCallback<VideoProvider>() {
                    @Override
                    public void onCompleted(final VideoProvider videoProvider) {
                        Log.d(TAG, "joinVideo successfully!");
                        postMeetLog(TAG, "joinVideo() onCompleted");
                        // On success the status, the customizer listener, the provider and event
                        // 1033 with TRUE are all updated before the caller's listener runs.
                        videoStatus = VideoStatus.VideoStatusJoined;
                        if (MXUICustomizer.getOnVideoStatusChangeListener() != null) {
                            MXUICustomizer.getOnVideoStatusChangeListener().onVideoJoined();
                        }
                        LiveMeetManager.this.videoProvider = (MxVideoProvider) videoProvider;

                        MxMeetBusProvider.MeetRosterEvent event = new MxMeetBusProvider.MeetRosterEvent(1033);

                        event.param1 = Boolean.TRUE;
                        MxMeetBusProvider.post(event);

                        if (listener != null) {
                            listener.onCompleted(null);
                        }

                        // The caller's listener runs first. In startVideo that listener turns on
                        // the camera, which sets myVideoStarted synchronously, so this recheck
                        // does not ask to leave video when the local user is the only one with a
                        // camera on.
                        checkToJoinOrLeaveVideo();

                    }

                    @Override
                    public void onFailed(SessionError sessionError) {
                        Log.i(TAG, "joinVideo failed!");
                        postMeetLog(TAG, "joinVideo() onFailed, error={}", sessionError);
                        // Failure, or an exception while issuing the join, puts the status back to
                        // Unspecified, so checkToJoinOrLeaveVideo can ask again.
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

    /**
     * Stops the audio manager first. With VoIP joined, it asks to quit, clears the provider and
     * posts 1795 without waiting; only the quit result reaches the listener. Without VoIP the
     * listener completes at once.
     */
    public void leaveAudio(final ApiCallback<Void> listener) {
        Log.i(TAG, "leaveAudio");
        postMeetLog("leaveAudio callback=" + listener);
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }

        VoipProvider voipProvider = getVoipProvider();
        if (voipProvider != null) {
            voipProvider.quitVoip(listener);
            this.voipProvider = null;
            MxMeetBusProvider.post(new MxMeetBusProvider.AudioEvent(1795));
        } else if (listener != null) {
            listener.onCompleted(null);
        }

    }

    public void leaveOrEndMeet(final ApiCallback<Void> listener) {
        leaveOrEndMeet(false, listener);
    }

    /**
     * The surface is detached even when there is no session or no provider. The quit is not
     * awaited: status passes through Leaving to Left in this call, own video is marked off and
     * 1033 with FALSE is posted.
     */
    public void leaveVideo() {
        postMeetLog(TAG, "quitVideo()");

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

    /**
     * Without a session the callback is never called; the same holds for unlockMeet, expelUser and
     * the other methods that only forward when a session exists.
     */
    public void lockMeet(Interactor.Callback<Void> callback) {
        if (getSession() != null) {
            getSession().lockMeet(callback);
        }
    }

    /**
     * A null page returns without calling back. Otherwise a page interactor is built for the page
     * and either requests or removes the editor.
     */
    public void lockWebEditor(BinderPage page, boolean lock, Interactor.Callback<Void> callback) {
        if (page == null) {
            Log.w(TAG, "lockWebEditor(), <page> cannot be null!");
            return;
        }
        PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
        pageProfileInteractor.init(page, null);
        if (lock) {
            pageProfileInteractor.requestPageEditor(callback);
        } else {
            pageProfileInteractor.removePageEditor(callback);
        }
    }

    /**
     * Without a session it fails with error 259, which is also used by mutePeers and unmutePeers.
     */
    public void muteAll(ApiCallback<Void> callback) {
        postMeetLog(TAG, "muteAll()");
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

    /**
     * Answers the handler held back by saveMeetFilesListener. It does nothing without a session or
     * interactor.
     */
    public void notifySaveMeetFilesHandler(boolean result) {
        Log.i(TAG, "notifySaveMeetFilesHandler: result={}", result);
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
     * Clears the same video state as leaveVideo but does not call quitVideo and does not touch the
     * surface. Only error code 1286 leads to a network toast; a null error returns after the
     * cleanup.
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
        switch (sessionError.getErrorCode()) {
            case 1286: {
                UIDevice.showLongToast(ApplicationDelegate.getContext(), R.string.Unable_To_Join_Video_Please_Check_Your_Network_Connectivity);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Saves the thumbnail layout. If own video is on, it remembers the camera and sets the
     * proximity flag. It then leaves video entirely, so the camera is released while in the
     * background.
     */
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

        // Video is rejoined only when someone else has video or the screen-share-ready flag is
        // set, and only if not already joined. The saved camera is reopened only when that flag is
        // set and a camera was saved.
        if (isOtherVideoStarted() || isScreenShareReady()) {
            if (!isVideoSessionJoined()) {
                joinVideo(new ApiCallback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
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
        // Only the first value of a proximity event is read. Exactly 0.0 takes the wake lock; any
        // other value releases it.
        float[] its = event.values;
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
     * Otto event 167 runs resetSession2.
     */
    @Subscribe
    public void onSubscribeEvent(ActionEvent event) {
        if (event.getId() == 167) {
            resetSession2();
        }
    }

    /**
     * Does nothing without a session or when no share is started. The pause request carries no
     * callback.
     */
    public void pauseScreenShare(boolean notifyDSServer) {
        postMeetLog(TAG, "pauseScreenShare(), notifyDSServer={}", notifyDSServer);
        if (getSession() == null) {
            return;
        }

        if (isScreenSharingStarted()) {
            if (getScreenShareProvider() != null) {
                getScreenShareProvider().pauseShare(notifyDSServer, null);
            }
        }
    }

    /**
     * Without a session it fails with error 274; with no provider it reports success. Error 260
     * also counts as success.
     */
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

        // The provider is dropped as soon as the quit is issued, before its result arrives, so a
        // following join, such as in checkToJoinScreenShare, is not blocked by it.
        filePresentingProvider = null;
    }

    /**
     * Without a session it fails with error 274; with no provider it reports success. Error 260
     * counts as success.
     */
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

        // Runs right after the request is issued, so the provider is cleared and 520 posted
        // synchronously, before the quit result arrives.
        onScreenShareStopped2((SessionError) null);
    }

    /**
     * Without a session it fails with error 274; otherwise the session handles the request and the
     * listener.
     */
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

    /**
     * The saved values are read and deleted before any check, so they can be used once only. VoIP
     * is rejoined, with the saved mute state, only when the saved id matches the current session
     * and the local user is not in VoIP. For example, a saved mute of true and a matching id give
     * joinAudio(true, true, null).
     */
    public void restoreVoip() {
        boolean muteStatus = GlobalSettings.read(KEY_MEET_SAVED_MUTE_STATUS, false);
        String meetId = GlobalSettings.read(KEY_MEET_SAVED_SESSION_ID, "");
        GlobalSettings.delete(KEY_MEET_SAVED_MUTE_STATUS);
        GlobalSettings.delete(KEY_MEET_SAVED_SESSION_ID);

        if (getSession() != null) {
            Log.i(TAG, "restoreVoip: sessionId={}", meetId);
            if (meetId == null || TextUtils.isEmpty(meetId) || !meetId.equals(getSession().getSessionId())) {
                return;
            }

            Participant myself = getSession().getMyself();
            if (myself == null) {
                return;
            }

            Log.i(TAG, "restoreVoip: myself={}", myself);
            if (myself.getVoipStatus() == Participant.VoipStatus.None) {
                // The audio mode is set back to normal before rejoining.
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

    /**
     * An empty key, or a missing SDK, returns without calling the callback. On success only the
     * binder id and the user's object id are filled in; a response without data passes null. Any
     * other response code goes to onError with the response's error.
     */
    public void retrieveMeetBinder(String key, boolean fetchLatest, Interactor.Callback<UserBinder> callback) {
        if (StringUtils.isEmpty(key)) {
            Log.w(TAG, "retrieveMeetBinder(), <sessionKey> cannot be empty!");
            return;
        }

        final MxBinderSdk binderSdk = SdkFactory.getBinderSdk();
        if (binderSdk != null) {
            JsonRequest req = new JsonRequest("USER_QUERY_USERBOARD_BY_MEET_KEY");
            // Each request gets a random UUID as its id.
            req.setRequestId(UUID.randomUUID().toString());
            req.setObjectId(binderSdk.getUserId());
            req.addDataItem("meet_key", key);
            req.addDataItem("fetch_latest", fetchLatest);
            Log.i(TAG, "retrieveMeetBinder(), req={}", req);

            binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
                @Override
                public void onResponse(JsonResponse jsonResponse, String errMsg) {
                    if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                        UserBinder binder = null;
                        JsonResponseData data = jsonResponse.getDatas();
                        if (data != null) {
                            binder = new UserBinder();
                            binder.setId(data.stringValueWithKey("id"));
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
            Log.e(TAG, "Binder SDK is not ");
        }
    }

    /**
     * Does nothing without a session id or local participant. Only a user in VoIP has the state
     * saved: mute is stored as whether the status is Mute, together with the session id, before
     * leaving audio.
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
            GlobalSettings.write(KEY_MEET_SAVED_MUTE_STATUS, myself.getVoipStatus() == Participant.VoipStatus.Mute);
            GlobalSettings.write(KEY_MEET_SAVED_SESSION_ID, getSession().getSessionId());
            leaveAudio(null);
        }
    }

    public boolean screenShareIsHidden() {
        return screenShareHidden;
    }

    public interface OnMeetStartCallback {
        void onMeetStarted(String sessionId);

        void onMeetStartFailed(int errCode, String errMsg);
    }
    private boolean screenShareStarted = false;
    private boolean proximityEnabled;

    /**
     * Without a session it only logs.
     */
    public void setHostTo(Participant participant) {
        postMeetLog("LiveMeetManager", "setHostTo(), participant={}", participant);
        if (getSession() == null) {
            Log.e("LiveMeetManager", "setHostTo failed for session provider is null!");
            return;
        }
        Log.i("LiveMeetManager", "set host to " + participant);
        getSession().setHostTo(participant);
    }

    /**
     * The audio flag is taken as given. Auto-start video is kept only for non-attendees or when
     * attendee video is enabled; without a session isAttendee is false, so flags set before
     * joining keep the video value.
     */
    public void setMeetFlags(boolean embeddedVOIP, boolean autoStartVideo) {
        MXUIFeatureCustomizeConfigure.MeetFlags meetFlags = new MXUIFeatureCustomizeConfigure.MeetFlags();
        meetFlags.autoJoinVOIP = embeddedVOIP;
        if ((!getInst().isAttendee() || MXUIFeatureConfig.hasVideoForAttendee())) {
            meetFlags.autoStartVideo = autoStartVideo;
        } else {// hide the video for attendee when start conference.
            meetFlags.autoStartVideo = false;
        }
        setMeetFlags2(meetFlags);
    }

    /**
     * The value is returned as is by getMeetStartedTimestamp; resetSession zeroes it.
     */
    public void setMeetStartedTimestamp(long timestamp) {
        meetStartedTimestamp = timestamp;
    }

    public void setMeetUIActive(boolean meetUIActive) {
        this.meetUIActive = meetUIActive;
    }

    public void setPresenterTo(SessionRoster participant) {
        postMeetLog("LiveMeetManager", "setPresenterTo(), roster={}", participant);
        if (getSession() == null) {
            Log.w("LiveMeetManager", "setPresenterTo failed for session provider is null!");
            return;
        }
        Log.i("LiveMeetManager", "set presenter to " + participant);
        getSession().setPresenterTo(participant);
    }

    /**
     * Only writes the value to the log. Whether proximity is monitored is decided in joinAudio.
     */
    public void setProximityEnabled(boolean enabled) {
        Log.i("LiveMeetManager", "setProximityEnabled: enabled={}", enabled);
    }

    /**
     * Each status maps to one session call with a null callback, so results are not reported.
     * Statuses other than the four listed are ignored.
     */
    public void setRecordingStatus(final MxSessionProvider.MxRecordingStatus newStatus) {
        Log.i("LiveMeetManager", "setRecordingStatus(), newStatus=" + newStatus);
        if (getSession() == null) {
            Log.w("LiveMeetManager", "setRecordingStatus(), session provider cannot be null!");
            return;
        }
        if (newStatus == MxSessionProvider.MxRecordingStatus.STARTED) {
            getSession().startRecording(null);
        } else if (newStatus == MxSessionProvider.MxRecordingStatus.RESUMED) {
            getSession().resumeRecording(null);
        } else if (newStatus == MxSessionProvider.MxRecordingStatus.PAUSED) {
            getSession().pauseRecording(null);
        } else if (newStatus == MxSessionProvider.MxRecordingStatus.STOPPED) {
            getSession().stopRecording(null);
        }
    }

    /**
     * The boolean is stored as the string "true" or "false". The result is only logged.
     */
    public void setTag(final String key, final boolean value) {
        if (getSession() == null) {
            Log.w("LiveMeetManager", "setTag: no session provider!!");
            return;
        }
        if (StringUtils.isEmpty(key)) {
            Log.w("LiveMeetManager", "setTag: key must not be empty!");
            return;
        }
        final BinderObject binder = getSession().getBinderObject();
        final BinderInteractor interactor = new BinderInteractorImpl(binder);
        final HashMap<String, String> tags = new HashMap<>();
        tags.put(key, Boolean.toString(value));
        interactor.createTags(tags, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                Log.i("LiveMeetManager", "onCompleted: set tag successfully.");
            }

            @Override
            public void onError(int errCode, String message) {
                Log.e("LiveMeetManager", "set tag failed. errorCode={}, message={}", errCode, message);
            }
        });
    }

    /**
     * Without a session the code is dropped with a warning.
     */
    public void sendDtmfCode(char dtmfCode) {
        if (getSession() != null) {
            getSession().sendDtmfCode(dtmfCode);
        } else {
            Log.w("LiveMeetManager", "sendDtmfCode: session provider is invalid");
        }
    }

    /**
     * prepareAudioCall makes sure callModel exists and records the callback hash before the call
     * starts.
     */
    public void startAudioCall(UserBinder binder, User other, String numbers, CallModel.CallConfig callConfig,
            final com.belrazo.sdk.common.ApiCallback<CallSession> callback) {
        prepareAudioCall(callback);
        callModel.startCall(binder, other, numbers, callConfig, callback);
    }

    /**
     * A null or non-meet binder fails with code 0. Otherwise the binder is loaded, and
     * ScheduledMeetInitCallback takes over once loading completes.
     */
    public void startScheduledMeet(UserBinder meet, MxSessionProvider.MxSessionConfig sessionConfig,
            OnMeetStartCallback callback, OnAudioAutoJoinCallback audioCallback) {
        if (meet == null || !meet.isMeet()) {
            Log.w("LiveMeetManager", "startScheduledMeet(), the parameter is invalid!");
            if (callback != null) {
                callback.onMeetStartFailed(0, "Meet Binder is invalid!");
            }
            return;
        }

        BinderInteractor interactor = new BinderInteractorImpl();
        // the meet is started once the scheduled binder has been loaded
        interactor.init(new ScheduledMeetInitCallback(this, interactor, sessionConfig, meet, callback, audioCallback));
        interactor.load(meet, null);
    }

    /**
     * Wraps the topic in a new session config and starts through the general startMeet.
     */
    public void startMeet(String topic, List<String> users, OnMeetStartCallback callback) {
        MxSessionProvider.MxSessionConfig sessionConfig = new MxSessionProvider.MxSessionConfig();
        sessionConfig.topic = topic;
        startMeet(sessionConfig, users, callback, null);
    }

    /**
     * The meeting service is started with the start action. stopMeetService also goes through
     * startService, with the end action.
     */
    public void startMeetService(Context context) {
        Log.i("LiveMeetManager", "startMeetService()");
        final Intent intent = new Intent(context, MeetService.class);
        intent.setAction("belrazo.intent.action.START_MEET");
        context.startService(intent);
    }

    /**
     * Calling oneself fails with code 500. The callback's hash is recorded on PBXCallManager
     * before the call starts.
     */
    public void startPBXCall(final User user, String phoneNumber
            , final com.belrazo.sdk.common.ApiCallback<CallSession> callback) {
        Log.i("LiveMeetManager", "startPBXCall");
        if (user != null && user.isMyself()) {
            if (callback != null) {
                callback.onError(500, "cannot call self");
            }
            return;
        }
        if (callback != null) {
            PBXCallManager.getInstance().setCallbackHash(callback.hashCode());
            Log.i("LiveMeetManager", "startCall: callback hash={}", callback.hashCode());
        }
        ChatClientImpl.getInstance().startPBXCall(user, phoneNumber, callback);
    }

    /**
     * Without a session it fails with error 274; an existing provider fails with 514. On success
     * the caller is told, then the presenter flags are set and the provider is stored.
     */
    public void startScreenShare(Object context, final ApiCallback<Void> shareScreenCallback) {
        postMeetLog("LiveMeetManager", "startScreenShare()");
        if (getSession() == null) {
            if (shareScreenCallback != null) {
                shareScreenCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (getScreenShareProvider() != null) {
            if (shareScreenCallback != null) {
                shareScreenCallback.onFailed(SessionErrorImp.getError(514));
            }
            return;
        }

        try {
            Log.i("LiveMeetManager", "start screen share begin.");
            getSession().startScreenShare(context, new ScreenShareProvider.OnScreenShareEventListener() {
                @Override
                public void onScreenShareDisconnected(ScreenShareProvider screenShareProvider, SessionError sessionError) {
                    Log.e("LiveMeetManager", "startScreenShare=>onScreenShareDisconnected and error is " + sessionError);
                    onScreenShareStopped2(sessionError);
                }

                @Override
                public void onScreenShareStopped(ScreenShareProvider screenShareProvider) {
                    Log.i("LiveMeetManager", "startScreenShare->onScreenShareStopped ");
                    onScreenShareStopped2((SessionError) null);
                }
            }, new ApiCallback<ScreenShareProvider>() {
                @Override
                public void onCompleted(ScreenShareProvider screenShareProvider) {

                    Log.i("LiveMeetManager", "startScreenShare successfully!");
                    postMeetLog("LiveMeetManager", "startScreenShare() onCompleted");
                    if (shareScreenCallback != null) {
                        shareScreenCallback.onCompleted(null);
                    }
                    screenShareStarted = true;
                    // Read by onScreenShareStopped2 to decide whether to return from the floating
                    // view to full screen once this device's share stops.
                    mIsPresenter = true;
                    onScreenShareStarted(screenShareProvider);
                }

                @Override
                public void onFailed(SessionError error) {
                    Log.i("LiveMeetManager", "startScreenShare failed error=" + error);
                    postMeetLog("LiveMeetManager", "startScreenShare() onFailed, error={}", error);
                    if (shareScreenCallback != null) {
                        shareScreenCallback.onFailed(error);
                    }
                    // If this device could not start sharing but someone else's share is running,
                    // it rejoins as a viewer, unless it is the presenter or sharing is hidden.
                    if (isScreenSharingStarted() && !isPresenter() && !screenShareHidden) {
                        joinScreenShare(null);
                    }
                }
            });
            // The floating view is excluded from capture and the toast listener attached, only if
            // the session already exposes the provider.
            if (getSession().getScreenShareProvider() != null) {
                getSession().getScreenShareProvider().setIgnoreViews(floatViewWhiteList);
                getSession().getScreenShareProvider().setScreenShareEventListener(screenShareListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like every startShare method, it fails with error 274 without a session, joins file
     * presenting first when no provider exists and passes any join error on. The share itself runs
     * once file presenting is available.
     */
    public void startShareAgentFiles(final XeAgent agent, final Entry entry, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareAgentFiles");
        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share agent files, join file share successfully!");
                    shareAgentFiles(agent, entry, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share agent files failded, join file share failed and error code is " + error
                            .getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareAgentFiles(agent, entry, resultCallback);
        }
    }

    public void startShareBinderFiles(final String binderId, final List<BinderFile> files, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareBinderFiles");
        if (getSession() == null) {
            Log.e("LiveMeetManager", "startShareBinderFiles sessionProvider is invalid");
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }
        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share binder files, join file share successfully!");
                    shareBinderFiles(binderId, files, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share binder files failded, join file share failed and error code is " + error
                            .getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareBinderFiles(binderId, files, resultCallback);
        }
    }

    public void startShareExistedFiles(final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareExistedFiles");

        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share existed files, join file share successfully!");
                    shareExistingFile(resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share existed files failed, join file share failed and error code is " + error
                            .getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareExistingFile(resultCallback);
        }
    }

    public void startShareGeoLocation(final String topic, final String name, final long latitude, final long longitude, final String address
            , final Map<String, String> mapInfo, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareGeoLocation");
        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share geo location, join file share successfully!");
                    shareGeoLocation(topic, name, latitude, longitude, address, mapInfo, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share geo location failded, join file share failed and error code is " + error
                            .getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareGeoLocation(topic, name, latitude, longitude, address, mapInfo, resultCallback);
        }

    }

    public void startShareUrlFile(final String fileUrl, final String topic, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareUrlFile");
        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share url files, join file share successfully!");
                    shareUrlFile(fileUrl, topic, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share url files failded, join file share failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareUrlFile(fileUrl, topic, resultCallback);
        }
    }

    /**
     * A file that fails UserCapUtil.checkFileSize is refused with error 772 before the session is
     * even checked; startShareWebNote and startShareWithFile do the same.
     */
    public void startShareVideoFile(final String relativePath, final String name, final long start, final long stop
            , final String topic, final String imageUrl, final long size, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareVideoFile");

        if (UserCapUtil.checkFileSize(relativePath)) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(772));
            }
            return;
        }

        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share video file, join file share successfully!");
                    shareVideoFile(relativePath, name, start, stop, topic, imageUrl, size, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share video file failded, join file share failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareVideoFile(relativePath, name, start, stop, topic, imageUrl, size, resultCallback);
        }
    }

    public void startShareWebNote(final String url, final String name, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareWebNote");

        if (UserCapUtil.checkFileSize(url)) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(772));
            }
            return;
        }

        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share web note, join file share successfully!");
                    shareWebNote2(url, name, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share web note failded, join file share failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareWebNote2(url, name, resultCallback);
        }
    }

    public void startShareWhiteBoard(final String topic, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareWhiteBoard");

        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }
        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share WhiteBoard, join file share successfully!");
                    // The whiteboard is sized to the device's width and height from AndroidUtils,
                    // in both branches.
                    int[] wh = AndroidUtils.getWidthAndHeight(application);
                    shareWhiteBoard(wh[0], wh[1], topic, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share WhiteBoard failded, join file share failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            int[] wh = AndroidUtils.getWidthAndHeight(application);
            shareWhiteBoard(wh[0], wh[1], topic, resultCallback);
        }
    }

    public void startShareWithFile(final String id, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareWithFile");

        if (UserCapUtil.checkFileSize(id)) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(772));
            }
            return;
        }

        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }
        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share files, join file share successfully!");
                    shareWithFile(id, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share files failded, join file share failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareWithFile(id, resultCallback);
        }
    }
    private boolean fileShareReady;

    /**
     * Read through isScreenShareReady by onBecameForeground.
     */
    private boolean screenShareReady;

    /**
     * Only WAITING is passed to onPersonalRoomJoined in this class.
     */
    public enum RoomStatus {
        WAITING,
        HOST_NOT_AVAILABLE,
        HOST_JOINED
    }

    public void startVideo(final int cameraId, final ApiCallback<Void> callback) {
        // A camera id of -1 fails with an inline error of code 2.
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
        if (isVideoSessionJoined()) {
            // The camera id is used as an index into VideoCaptureSource.values(), so 0 picks the
            // first constant and an out-of-range id throws. A null callback is replaced by one
            // that only logs.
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
            // When video is not joined yet, it joins first and turns on the camera from the join
            // callback; a join failure goes to the caller.
            joinVideo(new ApiCallback<Void>() {

                @Override
                public void onCompleted(Void aVoid) {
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

    /**
     * Sent through startService with the end action, so the service itself handles stopping.
     */
    public void stopMeetService() {
        Log.i("LiveMeetManager", "stopMeetService()");
        Intent stopServiceIntent = new Intent(ApplicationDelegate.getContext(), MeetService.class);
        stopServiceIntent.setAction("belrazo.intent.action.END_MEET");
        ApplicationDelegate.getContext().startService(stopServiceIntent);
    }

    /**
     * Reads the session without a null check, so a session must exist; a missing interactor makes
     * this do nothing.
     */
    public void switchCallToMeet(final Interactor.Callback<Void> callback) {
        LiveSessionInteractor liveSessionInteractor = getSession().getLiveSessionInteractor();
        if (liveSessionInteractor != null) {
            liveSessionInteractor.switchToMeet(callback);
        }
    }

    /**
     * Without a session it fails with 274, and when video is not joined with 1296; both also clear
     * the flag. Otherwise the camera is switched off, and the flag and event 1032 with FALSE are
     * updated at once without waiting for the result.
     */
    public void turnOffMyVideo(final ApiCallback<Void> callback) {
        Log.i("LiveMeetManager", "turnOffMyVideo begin");
        postMeetLog(TAG, "turnOffMyVideo()");
        if (getSession() == null) {
            Log.e("LiveMeetManager", "turnOffMyVideo, mSessionProvider is null");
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
                callback.onFailed(SessionErrorImp.getError(1296));
            }
            return;
        }
        getVideoProvider().getCameraCapture().switchOffCamera(callback);
        myVideoStarted = false;
        MxMeetBusProvider.MeetRosterEvent evt = new MxMeetBusProvider.MeetRosterEvent(1032);
        evt.param1 = Boolean.FALSE;
        MxMeetBusProvider.post(evt);
        Log.i("LiveMeetManager", "turnOffMyVideo successfully!");
    }

    /**
     * Fails with 274 without a session and 1296 without video. The flag is set to true right after
     * the request and back to false on failure; 1032 with TRUE is posted only on success.
     */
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
            myVideoStarted = true;
        }
    }
    /**
     * Acquires only when not already held, so the lock is held at most once.
     */
    public void turnoffScreen() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void turnonScreen() {
        if (wakeLock != null) {
            // With reference counting off, one release frees the lock no matter how it was
            // acquired; resetSession calls this before its own release.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
        }
    }

    public void unlockMeet(final Interactor.Callback<Void> callback) {
        if (getSession() != null) {
            getSession().unlockMeet(callback);
        }
    }

    public void unmutePeers(List<Participant> list, final ApiCallback<Void> callback) {
        postMeetLog(TAG, "unmutePeers()");
        if (getSession() == null) {
            Log.w("LiveMeetManager", "unmutePeers failed for session provider is null!");
            if(callback != null) {
                callback.onFailed(SessionErrorImp.getError(259));
            }
            return;
        }
        getSession().unmutePeers(list, callback);
    }

    /**
     * Does nothing without a session. It writes the locally configured meet tag flags to the
     * binder; the result callbacks are empty.
     */
    public void updateMeetTags() {
        MxSessionCoreImpl session = getSession();
        if (session != null) {
            BinderObject binderObject = session.getBinderObject();
            BinderInteractor binderInteractor = new BinderInteractorImpl(binderObject);
            MXUIMeetTagConfig.MeetTagsFlags localTags = MXUIMeetTagConfig.getInstance().getLocalMeetTagFlags();
            HashMap<String, String> tags = new HashMap<>();
            // A flag value of 2 means the tag is left unset.
            if (localTags.hasSharingFiles != 2) {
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

            // The flags from here on are inverted: a value of 0 writes "1". For example
            // hasAutoJoinMeet 0 gives MEET_AUTO_JOIN_AUDIO "1", while hasVideo 1 gives
            // MEET_WITHOUT_VIDEO "1".
            if (localTags.participantPanelDisabled != 2) {
                tags.put("MEET_WITHOUT_PARTICIPANT",
                        (localTags.participantPanelDisabled == 0 ? "1" : "0"));
            }

            if (localTags.hasAutoJoinMeet != 2) {
                tags.put("MEET_AUTO_JOIN_AUDIO",
                        (localTags.hasAutoJoinMeet == 0 ? "1" : "0"));
            }

            if (localTags.hasUnmuteForAttendee != 2) {
                tags.put("MEET_ATTENDEE_AUDIO_WITHOUT_UNMUTE",
                        (localTags.hasUnmuteForAttendee == 1 ? "1" : "0"));
            }

            if (localTags.attendeeJoinMeetMuted != 2) {
                tags.put("MEET_ATTENDEE_AUDIO_MUTEONENTRY",
                        (localTags.attendeeJoinMeetMuted == 0 ? "1" : "0"));
            }

            if (localTags.hasVideoForAttendee != 2) {
                tags.put("MEET_ATTENDEE_WITHOUT_VIDEO",
                        (localTags.hasVideoForAttendee == 1 ? "1" : "0"));
            }

            if (localTags.unMuteAttendeeForHost != 2) {
                tags.put("MEET_HOST_ENABLE_UNMUTE_ALL",
                        (localTags.unMuteAttendeeForHost == 0 ? "1" : "0"));
            }

            if (localTags.unMuteAttendeeForPresenter != 2) {
                tags.put("MEET_PRESENTER_ENABLE_UNMUTE_ALL",
                        (localTags.unMuteAttendeeForPresenter == 0 ? "1" : "0"));
            }

            // No request is made when every flag is 2.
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
    /**
     * A null page or empty content returns. Otherwise the content is sent as the page's vector
     * with the true flag, and the result is only logged.
     */
    public void updateWebNote(BinderPage page, String content) {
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
    /**
     * Falls back to the feature config when no per-meeting flags are set; startSession2 and
     * AutoJoinTask clear the flag after using it.
     */
    public boolean videoNeedAutoStart() {
        if (meetFlags != null) {
            return meetFlags.autoStartVideo;
        } else {
            return MXUIFeatureConfig.hasAutoStartVideo();
        }
    }
    // True when the session is a personal room and no host has joined yet.
    private boolean isWaitingForHost() {
        // False without a session, binder or participant list, and for rooms that are not
        // personal.
        if (sessionCore == null) {
            return false;
        }
        BinderObject binderObject = sessionCore.getBinderObject();
        List<Participant> participants = sessionCore.getParticipants();
        if (binderObject == null || participants == null) {
            return false;
        }
        if (!binderObject.isPersonalRoom()) {
            return false;
        }

        // Any participant that is host ends the wait. A personal room with an empty list counts as
        // waiting.
        for (Participant member : participants) {
            if (((SessionRoster) member).isHost()) {
                return false;
            }
        }
        return true;

    }

    /**
     * Posted after each successful share and after checkToJoinFileShare joins.
     */
    private void postFileShareEvent() {
        MxMeetBusProvider.post(new MxMeetBusProvider.MeetShareEvent(517));
    }

    /**
     * Only clears the per-meeting flag. Without meetFlags the feature config still decides next
     * time.
     */
    private void resetAutoJoinAudio() {
        if (meetFlags != null) {
            Log.i(TAG, "reset 'audio on' flag.");
            meetFlags.autoJoinVOIP = false;
        }
    }

    /**
     * Order: quit the screen share, then offer to rejoin it, then leave video, and finally
     * resetSession drops the session and every provider. It does nothing without a session.
     */
    private void resetSession2() {
        Log.i("LiveMeetManager", "resetSessionWithNewProxy");
        if (sessionCore == null) {
            return;
        }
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

    /**
     * Forwards with the auto-join audio argument set to true.
     */
    public void joinMeet(String meetId, String password, OnMeetJoinCallback callback, OnAudioAutoJoinCallback audioAutoJoinCallback) {
        joinMeet(meetId, password, true, callback, audioAutoJoinCallback);
    }

    public void joinSessionAsAnonymousForApp(final String meetId, final String username, final String email, @Nullable String password,
                                             final OnMeetJoinCallback callback) {
        postMeetLog(TAG, "joinSessionAsAnonymousForApp(), meetId={}, userName={}, email={}", meetId, username, email);
        // Only the meeting-in-progress check applies here; the online check in
        // checkMeetPreconditions is not used.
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
                        // Same setup as the account join. A personal room without a host gets
                        // onPersonalRoomJoined(WAITING) and no chat. Otherwise chat is joined and
                        // onMeetJoined reports the session id; this path does not auto-join audio
                        // or video.
                        foreground.addListener(LiveMeetManager.this);
                        sessionCore = (MxSessionCoreImpl) session;
                        sessionCore.setOnRosterRoleChangedListener(rosterRoleListener);
                        sessionCore.setMxSessionEventListener(sessionTimeListener);
                        BinderObject binderObject = sessionCore.getBinderObject();
                        List<Participant> participants = sessionCore.getParticipants();
                        boolean hasHost = false;
                        if (participants != null) {
                            for (Participant member : participants) {
                                if (member != null && ((SessionRoster) member).isHost()) {
                                    hasHost = true;
                                    break;
                                }
                            }
                        }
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

    /**
     * Without a meeting it reports success at once. The host ends the meeting for everyone; others
     * force-end only when forceEnd is set, and otherwise just leave.
     */
    public void leaveOrEndMeet(boolean forceEnd, ApiCallback<Void> callback) {
        Log.i(TAG, "leaveOrEndMeet: forceEnd={}", forceEnd);
        if (isMeetInProgress()) {
            if (instance.isHost()) {
                endMeet(callback);
            } else if(forceEnd){
                forceEndMeet2(callback);
            } else {
                leaveMeet2(callback);
            }

        } else {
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
    /**
     * Single point of access to the session; null means no meeting.
     */
    private MxSessionCoreImpl getSession() {
        return sessionCore;
    }
    /**
     * Forwards topMeet into the auto-join audio position, with no password.
     */
    public void joinMeet(String meetId, final boolean topMeet, final OnMeetJoinCallback callback, final OnAudioAutoJoinCallback audioAutoJoinCallback) {
        joinMeet(meetId, null, topMeet, callback, audioAutoJoinCallback);
    }
    public void startAudioCall(UserBinder binder, User user, com.belrazo.sdk.common.ApiCallback<CallSession> callback) {
        Log.i(TAG, "startAudioCall");
        prepareAudioCall(callback);
        callModel.startCall(binder, user, null, null, callback);
    }
    /**
     * Calls the provider without a null check; callers reach it only after a join or when a
     * provider exists.
     */
    private void shareExistingFile(final ApiCallback<Void> callback) {
        postMeetLog(TAG, "shareExistedFile()");
        getFilePresentingProvider().shareExistedFile(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                postMeetLog(TAG, "shareExistedFile() onCompleted");
                if (callback != null) {
                    callback.onCompleted(null);
                }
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
    private boolean inBackground;
    /**
     * Cleared in resetSession together with fullScreen.
     */
    private boolean meetActive;
    /**
     * Read by onSubscribeEvent(MessageEvent); resetSession clears it.
     */
    private boolean fullScreen;

    /**
     * Runs on the main thread through greenrobot EventBus. Event 5001 comes from
     * saveMeetFilesListener.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeEvent(MessageEvent event) {
        switch (event.what) {
            case 5001:
                // switch the floating meet view to full screen once, then re-post the event as sticky
                if (!fullScreen && isMeetInProgress() && !event.sticky) {
                    MeetFloatingViewMgr.getInstance().switchToFullScreen();
                    // The repost is marked sticky, and sticky events fail the check above, so the
                    // reposted event does not trigger another switch.
                    MessageEvent meetEvent = MessageEvent.obtain(5001);
                    meetEvent.sticky = true;
                    EventBus.getDefault().postSticky(meetEvent);
                }
                break;
        }
    }

    /**
     * Without a session it returns without calling addCallback. Identify ids are recorded for
     * users-invited filtering before the request is sent: no-org ids go under the same key as
     * KEY_NO_ORG, and map entries replace earlier lists for the same org.
     */
    public void invite(List<String> ids, List<String> emails, List<String> phones, List<String> noids, List<String> groups, Map<String, List<String>> identityIdsMap, String greetings, ApiCallback<Void> addCallback) {
        postMeetLog("LiveMeetManager", "inviteToMeet()");
        if (getSession() == null) {
            Log.w("LiveMeetManager", "Invite to meet failed for session provider is null!");
            return;
        }
        if (noids != null && !noids.isEmpty()) {
            identifyIdsByOrg.put("key_no_org", noids);
        }
        if (identityIdsMap != null && !identityIdsMap.isEmpty()) {
            identifyIdsByOrg.putAll(identityIdsMap);
        }
        getSession().inviteToMeet(ids, emails, phones, noids, groups, identityIdsMap, greetings, addCallback);
    }

    /**
     * The session owner's capabilities are fetched first. A failure goes to onMeetJoinFailed with
     * that error, and success continues with autoJoinAudio passed as the speakerOn argument.
     */
    public void joinMeet(final String id, final String password, final boolean autoJoinAudio, final OnMeetJoinCallback joinCallback, final OnAudioAutoJoinCallback audioJoinCallback) {
        final String sessionId = id;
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

    /**
     * Sets the topic and auto-record on a new config and starts with no invitees.
     */
    public void startMeet(String topic, List<String> inviteeIds, boolean autoRecordEnable, OnMeetStartCallback startCallback) {
        MxSessionProvider.MxSessionConfig sessionConfig = new MxSessionProvider.MxSessionConfig();
        sessionConfig.topic = topic;
        sessionConfig.autoRecordEnabled = autoRecordEnable;
        startMeet(sessionConfig, inviteeIds, startCallback, null);
    }

    /**
     * callOrder goes to the numbers slot of startCall, with no binder.
     */
    public void startAudioCall(String callOrder, final User user, CallModel.CallConfig config, final com.belrazo.sdk.common.ApiCallback<CallSession> callback) {
        Log.i("LiveMeetManager", "startAudioCall");
        prepareAudioCall(callback);

        callModel.startCall(null, user, callOrder, config, callback);
    }

    /**
     * Without a meeting in progress it returns without calling back. Success and failure alike
     * reset the session, post 257 and report success, so the local side always ends up out of the
     * meeting.
     */
    private void leaveMeet2(final ApiCallback<Void> finishCallback) {
        if (!isMeetInProgress()) {
            Log.e("LiveMeetManager", "Leave meet failed, meet not in progress");
            return;
        }
        Log.i("LiveMeetManager", "Leave meet begin");
        postMeetLog("LiveMeetManager", "leaveMeet()");
        getSession().quitSession(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void entity) {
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
     * Sends the message as given under the caller's tag.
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
        // Fills {} placeholders in order; for example "a={}" with 5 becomes "a=5".
        String message = MessageFormatter.arrayFormat(format, objects).getMessage();
        session.postServerLog(tag, message);
    }

    /**
     * Sets topic, auto-record and the originating binder, with no invitees.
     */
    public void startMeet(String topic, String originalBinderId, boolean autoRecordEnable, OnMeetStartCallback startCallback) {
        MxSessionProvider.MxSessionConfig sessionConfig = new MxSessionProvider.MxSessionConfig();
        sessionConfig.topic = topic;
        sessionConfig.autoRecordEnabled = autoRecordEnable;
        sessionConfig.originalBinderId = originalBinderId;
        startMeet(sessionConfig, null, startCallback, null);
    }

    @Deprecated
    public void startMeet(String topic, List<String> inviteeIds, String originalBinderId, OnMeetStartCallback startCallback) {
        startMeet(topic, inviteeIds, originalBinderId, false, startCallback);
    }

    /**
     * With usePersonalRoom the personal room comes from the user's profile.
     */
    public void startMeet(String topic, List<String> inviteeIds, String originalBinderId, boolean usePersonalRoom, OnMeetStartCallback startCallback) {
        MxSessionProvider.MxSessionConfig sessionConfig = new MxSessionProvider.MxSessionConfig();
        sessionConfig.topic = topic;
        sessionConfig.originalBinderId = originalBinderId;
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

    /**
     * Uses speakerOn true for the audio auto join.
     */
    public void startMeet(MxSessionProvider.MxSessionConfig sessionConfig, List<String> inviteeIds, OnMeetStartCallback startCallback, OnAudioAutoJoinCallback audioJoinCallback) {
        startMeet(sessionConfig, inviteeIds, true, startCallback, audioJoinCallback);
    }

    public void startMeet(final MxSessionProvider.MxSessionConfig sessionConfig, List<String> inviteeIds, final boolean speakerOn, final OnMeetStartCallback startCallback, final OnAudioAutoJoinCallback audioJoinCallback) {
        // Capabilities are refreshed first; success and failure both start the session.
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
     * Supplies a callback that only logs, named after the editor operation chosen.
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
     * Drops every per-session reference and flag, and stops the audio manager, the meeting service
     * when its flag is on, and the wake lock. Providers are not quit here, only forgotten. The
     * session core is nulled partway through; later steps do not read it.
     */
    private void resetSession() {

        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        // Clearing these lets the next session's first toast show even if its text repeats the
        // last one.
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

        // The service is stopped only when the enable_meet_service flag is on.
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
        expiryWarningSent = false;
        callPending = false;
        if (chatProvider != null) {
            chatProvider = null;
        }
        if (voipProvider != null) {
            voipProvider = null;
        }

        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        // Releases the proximity lock before the final release below, so the screen is back on
        // either way.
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
        // The next background save starts from the front camera.
        videoCaptureSource = CameraCapture.VideoCaptureSource.Front;

        if (sessionCore != null) {
            sessionCore = null;
        }
        // Stops foreground callbacks until the next session adds this listener again.
        foreground.removeListener(this);
        autoJoinTask = null;
        toggleAutoScreenOff(false);
        resetUnreadMessageCount();
        identifyIdsByOrg.clear();

        if (wakeLock != null) {
            try {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Throwable th) {
                Log.e("LiveMeetManager", "failed to release wake lock: e={}", th);
            } finally {
                // Nulled in finally, so even a failing release leaves no stale lock; initWakeLock
                // will build a new one.
                wakeLock = null;
            }
        }
        powerManager = null;
        reconnecting = false;
        saveMeetFilesListener = null;
    }

    /**
     * Posts requests instead of acting. When others have video and this device is neither joined
     * nor joining, it posts 1030. When nobody else has video, own video is off and video is
     * joined, it posts 1031. With own video on and nobody else, it only logs.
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
     * Creates the call model if missing and records the callback's hash on MXAudioCallManager.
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

        // A failed precondition reports its error code and message and stops before any session
        // request.
        SessionError error = checkMeetPreconditions(null);
        if (error != null) {
            if (startCallback != null) {
                startCallback.onMeetStartFailed(error.getErrorCode(), error.getErrorMessage());
            }
            return;
        }

        // Auto-record is on if either the caller asked for it or the feature config enables it.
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

                        // Foreground tracking starts, the session is stored and both listeners are
                        // attached before anything queries isHost.
                        foreground.addListener(LiveMeetManager.this);
                        sessionCore = sessionProvider;
                        sessionCore.setMxSessionEventListener(sessionTimeListener);
                        sessionCore.setOnRosterRoleChangedListener(rosterRoleListener);
                        setProximityEnabled(true);

                        if (isHost()) {
                            updateMeetTags();
                        }
                        // Chat is joined before the caller is told the meeting started, but the
                        // join is still asynchronous.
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
                        // With VoIP disabled, only UC calls get onAudioAutoJoinFailed with code
                        // 1025. Otherwise audio joins when the auto flag, an audio call or a UC
                        // call asks for it; for example autoJoin false and isAudioCall true still
                        // join. In every other case the audio callback is not called.
                        if (!MXUIFeatureConfig.hasVOIP()) {
                            if (audioJoinCallback != null && isUCCall) {
                                audioJoinCallback.onAudioAutoJoinFailed(SessionErrorImp.getError(1025, "audio disabled"));
                            }
                        } else if (audioNeedAutoJoin() || isAudioCall || isUCCall) {
                            joinAudio(false, speakerOn, audioJoinCallback);
                        }
                        if (videoNeedAutoStart()) {
                            Log.i("LiveMeetManager", "auto start video.");
                            startVideo(MXCamerasUtil.getFrontCameraId(), null);
                            resetAutoStartVideo();
                        }
                    }

                    // Failures run the capability check, report to the caller and clear both auto
                    // flags, so they do not carry into the next attempt.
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

    private void shareWebNote2(String url, String fileName, final ApiCallback<Void> callback) {
        postMeetLog("LiveMeetManager", "shareWebNote(), filePath={}, fileName={}", url, fileName);
        getFilePresentingProvider().shareWebNote(url, fileName, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void entity) {
                postMeetLog("LiveMeetManager", "shareWebNote() onCompleted");
                if (callback != null) {
                    callback.onCompleted(null);
                }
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

    /**
     * A non-host returns without calling back; a host goes through forceEndMeet2.
     */
    private void endMeet(final ApiCallback<Void> finishCallback) {
        if (!isHost()) {
            Log.e("LiveMeetManager", "end meet failed for no meet in progress or is not host");
            return;
        }
        Log.i("LiveMeetManager", "End meet begin");
        forceEndMeet2(finishCallback);
    }

    /**
     * Without a meeting in progress it returns without calling back. On success the PBX call is
     * marked ENDED, 257 is posted and the caller is told before resetSession, so the session is
     * still set during the callback.
     */
    private void forceEndMeet2(final ApiCallback<Void> finishCallback) {
        if (!isMeetInProgress()) {
            Log.w("LiveMeetManager", "forceEndMeet: the meet is not in progress.");
            return;
        }
        Log.i("LiveMeetManager", "forceEndMeet");
        postMeetLog("LiveMeetManager", "forceEndMeet()");
        getInst().getSession().forceEndSession(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void entity) {
                Log.i("LiveMeetManager", "End meet successfully!");
                postMeetLog("LiveMeetManager", "forceEndMeet() onCompleted");

                CallSession session = PBXCallManager.getInstance().getCallSession();
                if (session instanceof CallSessionImpl) {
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

                // On error 403 the local side also posts 257 and resets; the caller still gets
                // onFailed.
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

    /**
     * Deferred post-join work: chat, audio and video auto-join for a session captured at
     * construction.
     */
    private class AutoJoinTask {
        /**
         * Holds the session the task was built for, not the current field, so it reads the
         * interactor of the session it was made with.
         */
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
         * Joins chat first. If the session is a UC meeting, audio joins even without the auto
         * flag. With VoIP disabled, onAudioAutoJoinFailed with 1025 is reported. When no join is
         * needed, onAudioAutoJoined is reported although audio was not joined.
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

            if (!MXUIFeatureConfig.hasVOIP()) {
                Log.w(TAG, "invoke: VoIP disabled!");
                if (audioCallback != null) {
                    audioCallback.onAudioAutoJoinFailed(SessionErrorImp.getError(1025,
                            "no VoIP privilege."));
                }
            } else {
                if (audioNeedAutoJoin() || hasCallFlag) {
                    joinAudio(false, speakOn, audioCallback);
                } else if (audioCallback != null) {
                    audioCallback.onAudioAutoJoined();
                }
            }

            // Auto-start video uses the front camera, with a logging-only callback, and clears the
            // flag afterwards.
            if (videoNeedAutoStart()) {
                Log.i(TAG, "auto start video.");
                LiveMeetManager.this.startVideo(
                        MXCamerasUtil.getFrontCameraId(), null);
                resetAutoStartVideo();
            }
        }
    }

    private boolean audioAutoJoinFlag;
    private boolean videoAutoStartFlag;

    /**
     * Set when going to the background with own video on and cleared after the camera is reopened
     * in the foreground.
     */
    private boolean proximityFlag;
    /**
     * True only while this device's own share, started through startScreenShare, is running;
     * onScreenShareStopped2 clears it.
     */
    private boolean mIsPresenter = false;

    /**
     * Shown only while the meeting UI is active, for rosters in JOINED state that are not the
     * local user, are online and are not team rosters.
     */
    private void showJoinedToast(SessionRoster roster) {

        if (null == roster || !isMeetUIActive()) {
            return;
        }
        if (roster.getInvitedState() != SessionRoster.InviteState.JOINED) {
            return;
        }

        String nameStr = UserNameUtil.getFirstName(roster);
        if (!roster.isMyself() && roster.isRosterOnline() && !roster.isTeamRoster()) {
            String msg = ApplicationDelegate.getString(R.string._joined_Meet, nameStr);
            UIDevice.showShortToast(ApplicationDelegate.getContext(), msg, false);
        }
    }

    /**
     * Same filters as the join toast except the online check, since the roster that left may be
     * offline.
     */
    private void showLeftToast(SessionRoster roster) {
        if (null == roster || !isMeetUIActive()) {
            return;
        }
        if (roster.getInvitedState() != SessionRoster.InviteState.JOINED) {
            return;
        }

        String nameStr = UserNameUtil.getFirstName(roster);
        if (!roster.isMyself() && !roster.isTeamRoster()) {
            String msg = ApplicationDelegate.getString(R.string._left_Meet, nameStr);
            UIDevice.showShortToast(ApplicationDelegate.getContext(), msg, false);
        }
    }

    /**
     * When the meeting is already running it switches to full screen and skips the precondition
     * check, but still issues the join. Any other meeting must pass checkMeetPreconditions.
     */
    private void joinMeetWithAccount2(final String meetId, final String meetPwd,
                                      final boolean speakerOn, final OnMeetJoinCallback callback, OnAudioAutoJoinCallback audioCallback) {
        final String TAG = "LiveMeetManager";
        postMeetLog(TAG, "joinMeetWithAccount(), meetId={} password={}, speakOn={}",
                meetId,
                meetPwd,
                speakerOn);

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

                            // Foreground tracking, the session and both listeners are set before
                            // the caller hears onMeetJoined.
                            foreground.addListener(LiveMeetManager.this);

                            sessionCore = session;

                            session.setOnRosterRoleChangedListener(rosterRoleListener);
                            session.setMxSessionEventListener(sessionTimeListener);

                            setProximityEnabled(true);
                            if (null != callback) {
                                callback.onMeetJoined(session.getSessionId());
                            }
                            // Others post-receiving session process
                            autoJoinTask = new AutoJoinTask(session, callback, speakerOn, audioCallback);
                            // The session id is parsed as an int to cancel its notification, and
                            // the binder's notification is cancelled too.
                            NotificationManager notificationManager = (NotificationManager)
                                    ApplicationDelegate.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            String sessionId = session.getSessionId();
                            if (!TextUtils.isEmpty(sessionId)) {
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
                                    if (((SessionRoster) participant).isHost()) {
                                        isHostPresented = true;
                                        break;
                                    }
                                }
                            }

                            // A personal room whose host is not present reports WAITING and leaves
                            // autoJoinTask pending for joinOthersAfterHostJoined. Otherwise the
                            // task runs now and is cleared.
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
                            // Both auto flags are cleared on failure, then the capability check
                            // may react to the error code.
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

        // The first provider wins, and a duplicate start neither replaces it nor posts 519 again.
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

        // Returns early when there is no provider, so several stop paths for the same share post
        // 520 only once.
        if (screenShareProvider == null) {
            return;
        }
        screenShareProvider = null;

        MxMeetBusProvider.post(new MxMeetBusProvider.MeetShareEvent(520));
        Log.i(TAG, "screenshareStopped: mIsPresenter={}", mIsPresenter);

        // For a share this device started, it may leave the floating view for full screen. The
        // meetEnded value is only logged.
        if (mIsPresenter) {
            boolean meetEnded = !isMeetInProgress();
            Log.i(TAG, "screenshareStopped: meet ended? " + meetEnded);

            // Switch to fullscreen
            switchToFullScreenIfFloating();
        }
        // Only error 522 leads to a network toast.
        if (error != null && 522 == error.getErrorCode()) {
            UIDevice.showLongToast(ApplicationDelegate.getContext(), R.string.Unable_To_Screen_Share_Please_Check_Your_Network_Connectivity);
        }
        mIsPresenter = false;
    }

    /**
     * Returns when not in float mode and overlay permission is granted. It switches to full screen
     * when float mode is on or the permission is missing, and only while a meeting is in progress.
     */
    private void switchToFullScreenIfFloating() {
        if (!MeetFloatingViewMgr.getInstance().isFloatMode() && AndroidUtils.isSystemAlertPermissionGranted(ApplicationDelegate.getContext())) {
            return;
        }

        if (isMeetInProgress()) {
            getSession().postServerLog("LiveMeetManager", "onScreenShareStopped need switch to FullScreen ");
            MeetFloatingViewMgr.getInstance().switchToFullScreen();
        }
    }


    private void showToast(String text) {
        // Skips while an earlier toast's view is still shown.
        if ((toast != null && toast.getView() != null && toast.getView().isShown())) {
            Log.w("LiveMeetManager", "showToast: already showing!");
            return;
        }

        // The same text within 10,000 ms is dropped. Example: a text shown at 0 s is skipped at 4
        // s and shown again at 11 s, since lastTime moves only when a toast is shown.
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

    /**
     * Calls the provider without a null check, as the other share helpers below do; the start
     * methods ensure it exists. 517 is posted after the caller's success callback.
     */
    private void shareWhiteBoard(long width, long height, String fileName, final ApiCallback<Void> callback) {
        final String TAG = "LiveMeetManager";

        postMeetLog(TAG, "shareWhiteBoard(), width={}, height={}, fileName={}",
                width,
                height,
                fileName);

        getFilePresentingProvider().shareWhiteBoard(width, height, fileName, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
                postMeetLog(TAG, "shareWhiteBoard() onCompleted");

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

    private void shareWithFile(String path, final ApiCallback<Void> callback) {
        final String TAG = "LiveMeetManager";

        postMeetLog(TAG, "shareWithFile(), filePath={}", path);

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

    private void shareVideoFile(String data, String fileName, long width, long height, String imageUrl,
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
    private void shareBinderFiles(String binderId, List<BinderFile> files, final ApiCallback<Void> callback) {
        final String TAG = "LiveMeetManager";

        postMeetLog(TAG, "shareBinderFiles(), binderId={}",
                binderId);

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

    private void shareUrlFile(String url, String title, final ApiCallback<Void> callback) {
        final String TAG = "LiveMeetManager";

        postMeetLog(TAG, "shareUrlFile(), url={}, fileName={}",
                url,
                title);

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
    private void shareGeoLocation(String picturePath, String title, long width, long height,
                                   String thumbnailPath, Map<String, String> geographicIP, final ApiCallback<Void> callback) {
        final String TAG = "LiveMeetManager";

        postMeetLog(TAG, "shareGeoLocation(), path={}, fileName={}, width={}, height={}, thumbnailPath={}",
                picturePath,
                title,
                width,
                height,
                thumbnailPath);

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
    private void shareAgentFiles(XeAgent xeAgent, Entry entry, final ApiCallback<Void> callback) {
        final String TAG = "LiveMeetManager";

        postMeetLog(TAG, "shareAgentFiles()");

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
        // Names at most two other speakers and adds "..." when more exist. Example: [self, A, B,
        // C] gives "A, B..." with the plural text; [A] gives "A" with the singular text.
        if (null == speakList || speakList.size() == 0) {
            return;
        }

        StringBuffer participants = new StringBuffer();
        // only show at most 2 participants
        List<String> list = new ArrayList<String>(2);
        boolean toMany = false;
        for (Participant p : speakList) {
            if (p == null) continue;
            if (!p.isMyself()) {
                // The loop stops at the third non-self speaker, so null and self entries after
                // that are not examined.
                if (list.size() == 2) {
                    toMany = true;
                    break;
                }
                SessionRoster roster = (SessionRoster) p;
                list.add(roster.getName());
            }
        }

        // A list that held only the local user or nulls shows nothing.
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

    /**
     * Only while the UI is active, for other participants whose audio state changed. Leaving both
     * VoIP and phone gives the left-audio toast; otherwise a mute on either channel counts as
     * muted.
     */
    private void showAudioStateToast(SessionRoster roster) {
        if (!isMeetUIActive()) {
            return;
        }
        if (null != roster && !roster.isMyself() && roster.isAudioStateChanged()) {
            // left the audio session
            if (!roster.isInVoipChannel() && !roster.isInTelephonyChannel()) {
                String msg = ApplicationDelegate.getString(R.string._left_audio_session, UserNameUtil.getFirstName(roster));
                showToast(msg);
                return;
            }

            if (roster.isVoipMuted() || roster.isTelephonyMuted()) {
                String msg = ApplicationDelegate.getString(R.string._is_muted, UserNameUtil.getFirstName(roster));
                showToast(msg);
            } else {
                String msg = ApplicationDelegate.getString(R.string._is_unmuted, UserNameUtil.getFirstName(roster));
                showToast(msg);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Kept as an empty method; resetSession still calls it.
     */
    @Deprecated
    public void toggleAutoScreenOff(boolean enabled) {
    }}

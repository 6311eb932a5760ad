package com.belrazo.binder.ui.meet;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.PowerManager;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.LiveSessionInteractor;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.call.mxaudio.AudioCallModel;
import com.belrazo.binder.ui.call.mxaudio.MXAudioCallManager;
import com.belrazo.binder.ui.call.uc.PBXCallManager;
import com.belrazo.binder.ui.common.Foreground;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.meet.floating.MeetFloatingViewMgr;
import com.belrazo.binder.ui.meet.video.main.MXMainScreenView;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.common.framework.R;
import com.belrazo.core.audio.MXAudioManager;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.ChatMessage;
import com.belrazo.meetsdk.ChatProvider;
import com.belrazo.meetsdk.FilePresentingProvider;
import com.belrazo.meetsdk.MxSession;
import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.ScreenShareProvider;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.meetsdk.VoipProvider;
import com.belrazo.meetsdk.audio.MxVoipProvider;
import com.belrazo.meetsdk.error.SessionErrorImp;
import com.belrazo.meetsdk.fileshare.MxFilePresentingProvider;
import com.belrazo.meetsdk.internal.MxSessionCoreImpl;
import com.belrazo.meetsdk.video.MxVideoProvider;
import com.belrazo.sdk.chat.controller.ChatContentFilter;
import com.belrazo.sdk.chat.controller.OnChatContentFilteredListener;
import com.belrazo.sdk.chat.model.ChatContent;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.meet.impl.MeetSessionControllerImpl;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk2.chat.impl.ChatClientImpl;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.sdk2.meet.model.Call;
import com.belrazo.util.Log;

import ext.org.apache.commons.lang3.StringUtils;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveMeetManager implements Foreground.Listener, SensorEventListener {
    private static final String TAG = "LiveMeetManager";

    private enum VideoStatus {
        VideoStatusUnspecified,
        VideoStatusJoining,
        VideoStatusJoined,
        VideoStatusLeaving,
        VideoStatusLeft,
    }

    private MXMainScreenView mainScreenView;

    private VideoStatus videoStatus = VideoStatus.VideoStatusUnspecified;
    private ChatProvider chatProvider;
    private MxFilePresentingProvider filePresentingProvider;


    private MxVideoProvider videoProvider;
    private MxVoipProvider voipProvider;

    public MxVideoProvider getVideoProvider() {
        return videoProvider;
    }

    public MXMainScreenView getVideoScreenView() { return mainScreenView;}

    public VoipProvider getVoipProvider() {
        return voipProvider;
    }

    private PowerManager.WakeLock wakeLock;

    private PowerManager powerManager;
    private MXAudioManager audioManager;
    private AudioManager systemAudioManager = (AudioManager) ApplicationDelegate.getContext().getSystemService(Context.AUDIO_SERVICE);
    private boolean audioJoined2;
    private boolean audioActive;
    private boolean pendingAudioJoin;
    private CallModel callModel;
    /**
     * Keyed by participant id; holds the latest quality sample received for each participant.
     */
    private HashMap<String, VoipProvider.VoipQualityData> voipQualityMap = new HashMap<>(); // the voip quality when speaking;
    private AtomicInteger unreadMessageCount = new AtomicInteger(0); // unread message count.
    private AutoJoinTask autoJoinTask;

    private boolean myVideoStarted;
    private boolean reconnecting = false;

    private boolean screenShareHidden = false;

    private Foreground foreground;

    public int getUnreadMessageCount() {
        return unreadMessageCount.get();
    }

    public interface OnMeetJoinCallback {
        void onMeetJoined(String reason);

        void onMeetJoinFailed(int errorCode, String errorMessage);

        void onPersonalRoomJoined(RoomStatus status);
    }

    public interface OnAudioAutoJoinCallback {
        void onAudioAutoJoined();

        void onAudioAutoJoinFailed(SessionError error);
    }

    public boolean hasFilesToSave() {
        // With no session, this and the other state queries below return false rather than
        // throwing.
        MxSessionCoreImpl session = getSession();
        if (session == null) {
            Log.w(TAG, "hasFilesToSave return false for session provider is null!");
            return false;
        }
        return session.hasFilesToSave();
    }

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

        // Returns true only when the branding enables telephony, at least one call-in number
        // exists, and my own call-in status is None.
        if (getSession().getTelephonyCallinNumbers().size() <= 0) {
            Log.w(TAG, "No telephone numbers!");
            return false;
        }
        Log.i(TAG, "telephony status:" + getSession().getMyself().getCallInStatus());
        return getSession().getMyself().getCallInStatus() == Participant.CallInStatus.None;
    }

    public void hideScreenSharing(boolean hideScreenShare) {
        // The flag is stored even when returning early for a presenter. joinOrRefreshScreenShare
        // reads it when a later join completes.
        screenShareHidden = hideScreenShare;
        // A presenter's own screen share is never quit or rejoined here. Only viewers follow the
        // hide flag.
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

    public void initWakeLock() {
        // The power manager and wake lock are created once and reused on later calls. A proximity
        // wake lock turns the screen off while the sensor is covered.
        if (powerManager == null)
            powerManager = (PowerManager) ApplicationDelegate.getContext().getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null)
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Belrazo:MXMeet");
    }

    public void invite(InviteesVO inviteesVO, String msg, ApiCallback<Void> callback) {
        // inviteesVO must be non-null, since its getters are called without a check.
        this.invite(inviteesVO.getPhoneNumbers(),
                inviteesVO.getEmails(),
                inviteesVO.getUserIds(),
                inviteesVO.getUniqueIds(),
                inviteesVO.getTeamIds(),
                inviteesVO.getOrgIds(),
                msg,
                callback);
    }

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
     * The audio call manager wins: if it has a session, its answer is returned even when false,
     * and the PBX manager is not consulted.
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

    public boolean isMeetLocked() {
        if (this.getSession() != null)
            return this.getSession().isMeetLocked();
        else
            return false;
    }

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

    public boolean isScreenSharingStarted() {
        MxSessionCoreImpl session = getSession();
        if (session == null) {
            return false;
        }

        // A presenter without a local provider counts as not sharing, even if the session reports
        // the component as started.
        if (isPresenter() && getScreenShareProvider() == null) {
            Log.d(TAG, "isScreenSharingStarted, false as ScreenShareProvider does not exist");
            return false;
        }

        return session.isComponentStarted(MxSession.ComponentType.ScreenShare);
    }

    public boolean isSharingInProgress() {
        return isFileSharingStarted() || isScreenSharingStarted();
    }

    /**
     * "Joined" here depends only on the provider being present, not on videoStatus.
     */
    public boolean isVideoSessionJoined() {
        return videoProvider != null;
    }

    public boolean isVideoSessionJoining() {
        // videoStatus is compared only against Joining here, so the other states do not affect
        // this result.
        return (videoStatus == VideoStatus.VideoStatusJoining);
    }

    public void joinAudio(boolean joinMuted, boolean joinAsAudioHost, OnAudioAutoJoinCallback callback) {
        postMeetLog(TAG, "joinAudioWithVoip(), isMuted={}, speakOn={}", joinMuted, joinAsAudioHost);

        // Without a session, the callback fails immediately and nothing else is touched.
        if (getSession() == null) {
            Log.e(TAG, "Not in session, joinAudio failed!");
            if (callback != null) {
                callback.onAudioAutoJoinFailed(SessionErrorImp.getError(1));
            }
            return;
        }
        // An existing provider counts as success: the callback gets onAudioAutoJoined and no
        // second join is started.
        if (getVoipProvider() != null) {
            Log.e(TAG, "Already joined voip, join voip failed!");
            if (callback != null) {
                callback.onAudioAutoJoined();
            }
            return;
        }

        Log.i(TAG, "joinAudio");

        // An exception while starting the join is only printed. In that case the callback receives
        // neither onAudioAutoJoined nor onAudioAutoJoinFailed.
        try {
            getSession().joinAudioWithVoip(joinMuted, new VoipProvider.OnVoipEventListener() {
                @Override
                public void onActiveSpeakers(VoipProvider voipProvider, List<Participant> participants) {
                    // Speaker toasts are suppressed while an audio call or PBX call is in
                    // progress.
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

                @Override
                public void onVoipDisconnected(VoipProvider voipStreamProvider, SessionError error) {
                    Log.e(TAG, "onAudioLeft and error is " + error);
                    // Clearing the provider reopens the "already joined" check in joinAudio, so
                    // audio can be joined again after a disconnect.
                    voipProvider = null;
                    MxMeetBusProvider.AudioEvent ae = new MxMeetBusProvider.AudioEvent(1795);
                    ae.param1 = error;
                    MxMeetBusProvider.post(ae);
                }

                @Override
                public void onVoipQualityUpdated(VoipProvider voipProvider, List<VoipProvider.VoipQualityData> voipQualities) {
                    // A null list is ignored. An empty list changes nothing and posts no event.
                    // Entries are overwritten per participant id and never removed here.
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
                    // The auto-join state is reset on both success and failure, so a pending auto
                    // join never survives a finished attempt.
                    resetAutoJoinAudio();
                    LiveMeetManager.this.voipProvider = (MxVoipProvider) voipProvider;

                    MxMeetBusProvider.post(new MxMeetBusProvider.AudioEvent(1794));

                    MeetSessionControllerImpl meetSessionController = (MeetSessionControllerImpl) ActionListenerManager.getInstance().getObject(getMeetId(), "MeetSessionController");
                    // Any previous audio manager is stopped before it is replaced, so only one
                    // instance ever holds the audio route.
                    if (audioManager != null) {
                        audioManager.stop();
                    }
                    audioManager = new MXAudioManager(ApplicationDelegate.getContext(), true, AndroidUtils.hasTelephony(ApplicationDelegate.getContext()));
                    // Proximity events are wired up when no controller is registered for this meet
                    // id, or when its config enables proximity monitoring.
                    if (meetSessionController == null || meetSessionController.getMeetSessionConfig().isProximityMonitoringEnabled())
                        audioManager.setSensorEventListener(LiveMeetManager.this);
                    audioManager.setOnMXAudioStateListener(new MXAudioManager.OnMXAudioStateListener() {
                        @Override
                        public void onScoAudioStateUpdated(int state) {
                            postMeetLog("SCO Audio state updated: " + state);
                        }
                    });
                    audioManager.start(joinAsAudioHost);
                    // Unless joining as audio host, the speaker is forced off after start().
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
        // The call model is created lazily and reused for later joinAudioCall calls.
        if (callModel == null) {
            callModel = new AudioCallModel();
        }
        callModel.joinCall(meet, callback);
    }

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

                @Override
                public void onReceiveMessages(ChatProvider chatProvider, List<ChatMessage> messages) {
                    // Only messages with a non-null sender other than myself raise the unread
                    // count. The event is posted even when the list is null.
                    if (messages != null) {
                        for (ChatMessage message : messages) {
                            Participant sender = message.getSender();
                            if (sender != null && !sender.isMyself()) {
                                unreadMessageCount.incrementAndGet();
                            }
                        }
                    }
                    MxMeetBusProvider.MeetChatEvent cre = new MxMeetBusProvider.MeetChatEvent(2058);
                    cre.param1 = messages;
                    MxMeetBusProvider.post(cre);
                }
            }, new ApiCallback<ChatProvider>() {
                @Override
                public void onCompleted(ChatProvider chatProvider) {
                    Log.i(TAG, "Join chat successfully!");
                    postMeetLog(TAG, "joinChat() onCompleted");
                    // chatProvider is set only here, so a failed join leaves it null and joinChat
                    // may be called again.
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
        // Already joined is reported as success with a null result, and a server log entry is
        // posted.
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
                    // Clearing the provider when presenting stops lets joinFileShare start a new
                    // join.
                    LiveMeetManager.this.filePresentingProvider = null;
                    MxMeetBusProvider.post(new MxMeetBusProvider.MeetShareEvent(518));
                }
            }, new ApiCallback<FilePresentingProvider>() {
                @Override
                public void onCompleted(FilePresentingProvider filePresentingProvider) {
                    Log.i(TAG, "Join file presenting successfully!");
                    LiveMeetManager.this.filePresentingProvider = (MxFilePresentingProvider) filePresentingProvider;
                    LiveMeetManager.this.filePresentingProvider.setOnIFilePresentingEventListener(filePresentingListener);
                    filePresentingProvider.getToolProvider().setOnToolsEventListener(annotationToolsListener);
                    LiveMeetManager.this.filePresentingProvider.setChatContentFilteredListener(new OnChatContentFilteredListener() {
                        @Override
                        public void onChatContentFiltered(ChatContent content, ChatContentFilter chatContentFilter) {
                            // Unaccepted content is rejected through the filter and an alert is
                            // shown. Accepted content is let through. A null filter only skips the
                            // handle call.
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

    public void joinMeet(String meetKey, OnMeetJoinCallback callback, OnAudioAutoJoinCallback audioCallback) {
        joinMeet(meetKey, null, true, callback, audioCallback);
    }

    public void joinOrRefreshScreenShare(final ApiCallback<Void> completionCallback) {
        if (getSession() == null) {
            Log.e(TAG, "Failed to join screen share for has not joined session yet!");
            if (completionCallback != null) {
                completionCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }
        final ScreenShareProvider screenShareProvider = this.getScreenShareProvider();
        // An existing provider is reported as completed without rejoining.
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
                    // The caller's completion callback runs before onScreenShareStarted, so it
                    // cannot rely on state that onScreenShareStarted sets up.
                    LiveMeetManager.this.onScreenShareStarted(screenShareProvider);

                    // A hide request that arrives while the join is still pending cannot quit
                    // anything yet, because no provider exists. Checking the flag here, after the
                    // share has started, closes that gap. The caller has already been told the
                    // join completed.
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
            // This attaches screenShareListener only when the session already exposes a provider
            // at the moment joinScreenShare returns.
            if (this.getSession().getScreenShareProvider() != null) {
                this.getSession().getScreenShareProvider().setScreenShareEventListener(this.screenShareListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void joinOthersAfterHostJoined() {
        // The task runs at most once and is cleared after it runs. If run() throws, it stays set
        // and runs again on the next call.
        if (autoJoinTask != null) {
            autoJoinTask.run();
            autoJoinTask = null;
        }
    }

    public void joinPBXCall(Call call, final com.belrazo.sdk.common.ApiCallback<CallSession> callback) {
        Log.i(TAG, "joinPBXCall, call={}", call);
        // A null call is ignored and the callback is never invoked.
        if (call != null) {
            ChatClientImpl.getInstance().joinCall(call, callback);
        }
    }

    public void joinScheduledMeet(UserBinder binder, OnMeetJoinCallback callback) {
        // A null binder returns without invoking the callback.
        if (binder == null) {
            Log.w(TAG, "joinScheduledMeet(), <meet> cannot be null!");
            return;
        }
        // Only a started meet whose session key equals the current meet id switches to full
        // screen. Anything else joins by session key with no audio callback.
        if (binder.isMeetStarted() && StringUtils.equals(binder.getSessionKey(), getMeetId())) {
            Log.i(TAG, "joinScheduledMeet(), the meet has already started, swith to fullscreen.");
            MeetFloatingViewMgr.getInstance().switchToFullScreen();
        } else {
            joinMeet(binder.getSessionKey(), callback, null);
        }
    }
}

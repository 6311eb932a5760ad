// Stand-in for the meeting engine's (com.belrazo.meetsdk) session core. It keeps one session in memory:
// the meet's records (start, join, leave, end, invite, roster, shared page) go through the model
// layer's LiveSessionInteractor to the core; audio, video and screen capture are plain stand-ins.
package com.belrazo.meetsdk.internal;

import android.content.Context;
import android.graphics.Bitmap;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.LiveSessionInteractor;
import com.belrazo.binder.model.interactor.OnRequestPublicViewUrlCallback;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.ChatMessage;
import com.belrazo.meetsdk.ChatProvider;
import com.belrazo.meetsdk.FilePresentingProvider;
import com.belrazo.meetsdk.MxSession;
import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.ScreenShareProvider;
import com.belrazo.meetsdk.VideoProvider;
import com.belrazo.meetsdk.VoipProvider;
import com.belrazo.meetsdk.audio.MxVoipProvider;
import com.belrazo.meetsdk.error.SessionErrorImp;
import com.belrazo.meetsdk.fileshare.MxFilePresentingProvider;
import com.belrazo.meetsdk.screenshare.MxScreenShareProvider;
import com.belrazo.meetsdk.video.MxVideoProviderImp;

import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class MxSessionCoreImpl implements MxSession, MxSessionProvider {
    private final Context context;
    private final LiveSessionInteractor interactor;
    private final OnSessionEventListener eventListener;
    private final EnumSet<ComponentType> components = EnumSet.noneOf(ComponentType.class);
    private final List<String> serverLog = new ArrayList<>();
    private OnRosterRoleChangedListener roleListener;
    private MxSessionEventListener sessionListener;
    private RecordingStatus recordingStatus = RecordingStatus.None;
    private MxRecordingStatus mxRecordingStatus = MxRecordingStatus.STOPPED;
    private MxScreenShareProvider screenShareProvider;
    private MxFilePresentingProvider filePresentingProvider;
    private boolean ending;

    MxSessionCoreImpl(Context context, LiveSessionInteractor interactor, OnSessionEventListener eventListener) {
        this.context = context;
        this.interactor = interactor;
        this.eventListener = eventListener;
    }

    // Roster events from the model layer, forwarded to the session listener.
    LiveSessionInteractor.OnSessionRosterEventsListener rosterEvents() {
        return new LiveSessionInteractor.OnSessionRosterEventsListener() {
            @Override
            public void onRosterEnter(Participant roster) {
                if (eventListener != null) eventListener.onParticipantJoined(MxSessionCoreImpl.this, roster);
            }

            @Override
            public void onRosterUpdate(Participant roster) {
                if (eventListener != null) eventListener.onParticipantUpdated(MxSessionCoreImpl.this, roster);
            }

            @Override
            public void onRosterLeft(Participant roster) {
                if (eventListener != null) eventListener.onParticipantLeft(MxSessionCoreImpl.this, roster);
            }

            @Override
            public void onHostChanged() {
                if (roleListener != null) roleListener.onHostChanged();
            }

            @Override
            public void onPresenterChanged() {
                if (roleListener != null) roleListener.onPresenterChanged();
            }
        };
    }

    LiveSessionInteractor.OnLiveSessionEventListener sessionEvents() {
        return new LiveSessionInteractor.OnLiveSessionEventListener() {
            public void onSessionReady(String sessionId) {
                if (sessionListener != null) sessionListener.onSessionUpToDate(MxSessionCoreImpl.this);
            }

            public void onSessionEnded() {
                ending = true;
                if (eventListener != null) eventListener.onSessionEnded(MxSessionCoreImpl.this);
            }

            public void onSessionDisconnected() {
                if (eventListener != null) eventListener.onSessionStartReconnecting(MxSessionCoreImpl.this);
            }

            public void onSessionUpdated() {
                if (sessionListener != null) sessionListener.onSessionUpToDate(MxSessionCoreImpl.this);
            }

            public void onSessionExpired() {
                if (sessionListener != null) sessionListener.onSessionExpired(MxSessionCoreImpl.this);
            }

            public void onSessionLockStateChange() {
                if (eventListener != null) eventListener.onSessionLockStateChange(interactor.isMeetLocked());
            }

            public void onSessionTimeElapsed(long elapsedTime) {
                if (sessionListener != null) sessionListener.onSessionTimeElapsed(MxSessionCoreImpl.this, elapsedTime);
            }

            public void onSessionReconnectingTimeout() {
                if (eventListener != null) eventListener.onSessionReconnectTimeout(MxSessionCoreImpl.this);
            }

            public void onSessionReconnected() {
                if (eventListener != null) eventListener.onSessionReconnected(MxSessionCoreImpl.this);
            }

            public void onSessionRecordStateChanged(int state) {
                recordingStatus = state == 0 ? RecordingStatus.Stopped : state == 2 ? RecordingStatus.Paused : RecordingStatus.Started;
                if (eventListener != null) eventListener.onRecordingStatusChanged(MxSessionCoreImpl.this, recordingStatus);
            }
        };
    }

    LiveSessionInteractor.ComponentStatusListener componentEvents() {
        return new LiveSessionInteractor.ComponentStatusListener() {
            public void onComponentStarted(ComponentType type) {
                components.add(type);
                if (eventListener != null) eventListener.onComponentStarted(MxSessionCoreImpl.this, type);
            }

            public void onComponentStopped(ComponentType type) {
                components.remove(type);
                if (eventListener != null) eventListener.onComponentStopped(MxSessionCoreImpl.this, type);
            }
        };
    }

    public LiveSessionInteractor getLiveSessionInteractor() {
        return interactor;
    }

    @Override
    public String getSessionId() {
        return interactor.getSessionKey();
    }

    @Override
    public List<Participant> getParticipants() {
        return interactor.getParticipants();
    }

    public Participant getMyself() {
        return interactor.getMyRoster();
    }

    public Participant getHostRoster() {
        return interactor.getHostRoster();
    }

    public SessionRoster getPresenter() {
        return (SessionRoster) interactor.getPresenter();
    }

    public List<SessionRoster> getLeftRosters() {
        return interactor.getLeftRosters();
    }

    public UserBinder getUserBinder() {
        return interactor.getUserBinder();
    }

    public BinderObject getBinderObject() {
        return interactor.getBinderObject();
    }

    public BinderPage getSharingPage() {
        return interactor.getSharingPage();
    }

    public List<EntityBase> getAllPages() {
        return interactor.getAllPages();
    }

    public List<BinderFile> getAllFiles() {
        return interactor.getAllFiles();
    }

    public String getSessionTopic() {
        return interactor.getSessionTopic();
    }

    // The meet's dial-in numbers, as the server keeps them: a location and a number each.
    public List<PhoneNumberInfo> getTelephonyCallinNumbers() {
        List<PhoneNumberInfo> numbers = new ArrayList<>();
        BinderObject meet = interactor.getBinderObject();
        List<String> entries = meet == null ? null
                : SdkFactory.getBinderSdk().getPropertyStringArrayValue(meet.getObjectId(), "", "telephone_numbers");
        for (int i = 0; entries != null && i < entries.size(); i++) {
            try {
                JSONObject entry = new JSONObject(entries.get(i));
                numbers.add(new PhoneNumberInfo(entry.optString("location"), entry.optString("number")));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return numbers;
    }

    public Bitmap getMonitorBitmap() {
        return null;
    }

    public MxRecordingStatus getMxRecordingStatus() {
        return mxRecordingStatus;
    }

    public RecordingStatus getRecordingStatus() {
        return recordingStatus;
    }

    public MxScreenShareProvider getScreenShareProvider() {
        return screenShareProvider;
    }

    public boolean isHost() {
        return interactor.isHost();
    }

    public boolean isPresenter() {
        return interactor.isPresenter();
    }

    public boolean isAttendee() {
        return !interactor.isHost();
    }

    public boolean isFlexible() {
        return interactor.isFlexible();
    }

    public boolean isInCall() {
        return interactor.isUCMeet();
    }

    public boolean isEnding() {
        return ending;
    }

    public boolean isMeetLocked() {
        return interactor.isMeetLocked();
    }

    public boolean isOtherVideoStarted() {
        return interactor.isOtherVideoStarted();
    }

    public boolean isAudioConfReady() {
        return interactor.isAudioConfReady();
    }

    public boolean hasFilesToSave() {
        return !interactor.getAllFiles().isEmpty();
    }

    public boolean isComponentStarted(ComponentType type) {
        switch (type) {
            case Audio:
                return interactor.isAudioStarted() || components.contains(type);
            case ScreenShare:
                return interactor.isScreenShareStarted() || components.contains(type);
            case FilePresenting:
                return interactor.isFileShareStarted() || components.contains(type);
            case Video:
                return interactor.isVideoStarted() || components.contains(type);
            default:
                return components.contains(type);
        }
    }

    public void setOnRosterRoleChangedListener(OnRosterRoleChangedListener listener) {
        roleListener = listener;
    }

    public void setMxSessionEventListener(MxSessionEventListener listener) {
        sessionListener = listener;
    }

    public void postServerLog(String tag, String message) {
        serverLog.add(tag + ": " + message);
        interactor.postServerLog(tag, message);
    }

    public void IsSameUser(SessionRoster detecting, SessionRoster authorized, Interactor.Callback<Void> callback) {
        interactor.sameUser(detecting, authorized, callback);
    }

    public void expelUser(SessionRoster roster, Interactor.Callback<Void> callback) {
        interactor.expelUser(roster, callback);
    }

    public void fetchMeetRecordingPublicViewUrl(OnRequestPublicViewUrlCallback callback) {
        interactor.fetchMeetRecordingPublicViewUrl(callback);
    }

    public void inviteToMeet(List<String> users, List<String> emails, List<String> phones, List<String> noOrgIds,
                             List<String> groups, Map<String, List<String>> identityIds, String msg, ApiCallback<Void> callback) {
        interactor.inviteToMeet(users, emails, phones, groups, noOrgIds, identityIds, msg, toInteractor(callback));
    }

    public void lockMeet(Interactor.Callback<Void> callback) {
        interactor.lockMeet(callback);
    }

    public void unlockMeet(Interactor.Callback<Void> callback) {
        interactor.unlockMeet(callback);
    }

    // Muting is done by the audio device, a stand-in here: the request is accepted.
    public void muteAllPeers(ApiCallback<Void> callback) {
        done(callback);
    }

    public void mutePeers(List<Participant> peers, ApiCallback<Void> callback) {
        done(callback);
    }

    public void unmutePeers(List<Participant> peers, ApiCallback<Void> callback) {
        done(callback);
    }

    public void sendDtmfCode(char code) {
        serverLog.add("dtmf: " + code);
    }

    public void reclaimHost(final ApiCallback<Void> callback) {
        interactor.reclaimHost(toBoolean(callback));
    }

    public void setHostTo(Participant participant) {
        interactor.setHostTo(participant, null);
    }

    public void setPresenterTo(Participant participant) {
        interactor.setPresenterTo(participant, null);
    }

    public void startRecording(ApiCallback<Void> callback) {
        setRecording(RecordingStatus.Started, MxRecordingStatus.STARTED, callback);
    }

    public void pauseRecording(ApiCallback<Void> callback) {
        setRecording(RecordingStatus.Paused, MxRecordingStatus.PAUSED, callback);
    }

    public void resumeRecording(ApiCallback<Void> callback) {
        setRecording(RecordingStatus.Started, MxRecordingStatus.RESUMED, callback);
    }

    public void stopRecording(ApiCallback<Void> callback) {
        setRecording(RecordingStatus.Stopped, MxRecordingStatus.STOPPED, callback);
    }

    private void setRecording(RecordingStatus status, MxRecordingStatus mxStatus, ApiCallback<Void> callback) {
        recordingStatus = status;
        mxRecordingStatus = mxStatus;
        if (eventListener != null) eventListener.onRecordingStatusChanged(this, status);
        done(callback);
    }

    public void quitSession(ApiCallback<Void> callback) {
        ending = true;
        interactor.leaveMeet(closing(callback));
    }

    public void forceEndSession(ApiCallback<Void> callback) {
        ending = true;
        interactor.endMeet(closing(callback));
    }

    // Once left or ended, the session stops following the meet.
    private Interactor.Callback<Boolean> closing(final ApiCallback<Void> callback) {
        return new Interactor.Callback<Boolean>() {
            @Override
            public void onCompleted(Boolean result) {
                interactor.cleanup();
                done(callback);
            }

            @Override
            public void onError(int errorCode, String message) {
                interactor.cleanup();
                if (callback != null) callback.onFailed(new SessionErrorImp(errorCode, message));
            }
        };
    }

    public void joinAudioWithVoip(boolean muted, VoipProvider.OnVoipEventListener listener, ApiCallback<VoipProvider> callback) {
        MxVoipProvider provider = new MxVoipProvider(this, muted, listener);
        components.add(ComponentType.Audio);
        if (listener != null) listener.onVoipConnected(provider);
        if (callback != null) callback.onCompleted(provider);
    }

    public void joinChat(ChatProvider.OnChatEventListener listener, ApiCallback<ChatProvider> callback) {
        components.add(ComponentType.Chat);
        if (callback != null) callback.onCompleted(new ChatProvider() {
        });
    }

    public void joinFilePresenting(FilePresentingProvider.OnFilePresentingEventListener listener, ApiCallback<FilePresentingProvider> callback) {
        filePresentingProvider = new MxFilePresentingProvider(this, listener);
        if (callback != null) callback.onCompleted(filePresentingProvider);
    }

    public void onFilePresentingStarted() {
        if (components.add(ComponentType.FilePresenting) && eventListener != null) {
            eventListener.onComponentStarted(this, ComponentType.FilePresenting);
        }
    }

    public void onFilePresentingStopped() {
        if (components.remove(ComponentType.FilePresenting) && eventListener != null) {
            eventListener.onComponentStopped(this, ComponentType.FilePresenting);
        }
    }

    public void joinScreenShare(ScreenShareProvider.OnScreenShareEventListener listener, ApiCallback<ScreenShareProvider> callback) {
        screenShareProvider = new MxScreenShareProvider(this, listener);
        if (callback != null) callback.onCompleted(screenShareProvider);
    }

    public void startScreenShare(Object context, ScreenShareProvider.OnScreenShareEventListener listener, ApiCallback<ScreenShareProvider> callback) {
        screenShareProvider = new MxScreenShareProvider(this, listener);
        interactor.setDesktopShareStatus(MxScreenShareProvider.ScreenShareStatus.STARTED, null);
        if (components.add(ComponentType.ScreenShare) && eventListener != null) {
            eventListener.onComponentStarted(this, ComponentType.ScreenShare);
        }
        if (callback != null) callback.onCompleted(screenShareProvider);
    }

    public void onScreenShareEnded(boolean stopSharing) {
        screenShareProvider = null;
        if (stopSharing) {
            interactor.stopScreenSharing(null);
            if (components.remove(ComponentType.ScreenShare) && eventListener != null) {
                eventListener.onComponentStopped(this, ComponentType.ScreenShare);
            }
        }
    }

    public void setDesktopShareStatus(MxScreenShareProvider.ScreenShareStatus status) {
        interactor.setDesktopShareStatus(status, null);
    }

    public void joinVideo(ViewGroup mainView, ApiCallback<VideoProvider> callback) {
        components.add(ComponentType.Video);
        if (callback != null) callback.onCompleted(new MxVideoProviderImp(this, mainView));
    }

    public void onVideoQuit() {
        components.remove(ComponentType.Video);
    }

    public static void done(ApiCallback<Void> callback) {
        if (callback != null) callback.onCompleted(null);
    }

    static <T> Interactor.Callback<T> toInteractor(final ApiCallback<Void> callback) {
        return new Interactor.Callback<T>() {
            @Override
            public void onCompleted(T result) {
                done(callback);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) callback.onFailed(new SessionErrorImp(errorCode, message));
            }
        };
    }

    private static Interactor.Callback<Boolean> toBoolean(ApiCallback<Void> callback) {
        return toInteractor(callback);
    }
}

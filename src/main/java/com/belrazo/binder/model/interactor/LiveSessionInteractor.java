/*
 * Defines the operations on one live meeting session. A caller calls init with the SDK and two
 * listeners, then starts or joins a meeting, works with participants, sharing, recording, files
 * and pages, and calls cleanup when done. Asynchronous operations report through
 * Interactor.Callback, whose onCompleted or onError receives the outcome, while the getters and
 * is* methods answer at once from current session state. The nested listener interfaces carry
 * pushed events back: session lifecycle, roster changes, file and page changes, requests to save
 * meeting files, and component start and stop.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.meetsdk.MxSession;
import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.meetsdk.screenshare.MxScreenShareProvider;

import java.util.List;
import java.util.Map;

public interface LiveSessionInteractor extends Interactor{
    /**
     * Both listeners are supplied here, once per session, so they must be ready before startMeet
     * or joinMeet; file and page listeners are added and removed separately instead.
     */
    void init(MxBinderSdk sdk, OnLiveSessionEventListener eventListener, OnSessionRosterEventsListener rosterEventsListener);

    void cleanup();

    void startMeet(MxSessionProvider.MxSessionConfig config, Interactor.Callback<String> callback);

    /**
     * Only password is marked nullable; the session key, join token and realm carry no annotation
     * and are passed as given.
     */
    void joinMeet(String sessionKey, String joinToken, String realm, @Nullable String password, Interactor.Callback<String> callback);

    void leaveMeet(Interactor.Callback<Boolean> callback);

    void endMeet(Interactor.Callback<Boolean> callback);

    void reclaimHost(Interactor.Callback<Boolean> callback);

    /**
     * The roster is marked non-null; success gives onCompleted a Void, so no value comes back.
     */
    void expelUser(@NonNull SessionRoster roster, Interactor.Callback<Void> callback);

    void sameUser(SessionRoster detecting, SessionRoster authorized, Interactor.Callback<Void> callback);

    String getSessionKey();

    List<Participant> getParticipants();

    Participant getParticipantByRosterId(String rosterId);

    Participant getParticipantBySSRC(long ssrc);

    UserBinder getUserBinder();

    List<SessionRoster> getLeftRosters();

    /**
     * 获取Meet страница sharing的正在演示的页面
     */
    BinderPage getSharingPage();

    void switchToMeet(Interactor.Callback<Void> callback);

    void switchToPage(String pageId, Interactor.Callback<Void> callback);

    /**
     * desktop share stop
     */
    void stopScreenSharing(Interactor.Callback<Void> callback);

    /**
     * stop page sharing
     */
    void stopPageSharing(Interactor.Callback<Void> callback);

    void postServerLog(String tag, String message);

    void addOnFilePageEventListener(OnFilePageEventListener listener);

    void removeOnFilePageEventListener(OnFilePageEventListener listener);

    void retrievePages(Interactor.Callback<List<EntityBase>> callback);

    List<EntityBase> getAllPages();

    void notifySaveMeetFilesHandler(boolean save);

    int getRecordingState();

    void setOnComponentStatusListener(ComponentStatusListener listener);

    void setSaveMeetFilesListener(OnSaveMeetFilesListener listener);

    /**
     * Every invitee list, the custom-field map, the message and the callback are marked nullable,
     * so a caller may pass only the kinds of invitee it has.
     */
    void inviteToMeet(@Nullable List<String> users, @Nullable List<String> emails, @Nullable List<String> phoneNumbers,
                      @Nullable List<String> groupIds, @Nullable List<String> contacts, @Nullable Map<String, List<String>> customFields,
                      @Nullable String msg, @Nullable Interactor.Callback<Void> callback);

    Participant getMyRoster();

    Participant getHostRoster();

    Participant getPresenter();

    /**
     * Takes a flag, so the same call can both claim and give up the presenter role for the local
     * user; setPresenterTo hands the role to another participant.
     */
    void setPresenterToSelf(boolean presenter, Interactor.Callback<Boolean> callback);

    void setPresenterTo(Participant participant, Interactor.Callback<Boolean> callback);

    void setHostTo(Participant participant, Interactor.Callback<Boolean> callback);

    String getBinderId();

    boolean isHost();

    boolean isPresenter();

    boolean isMeetLocked();

    /**
     * disable/enable video
     */
    void setVideoStatus(String userId,int status,long ssrc,Interactor.Callback<Void> callback);

    void setDesktopShareStatus(MxScreenShareProvider.ScreenShareStatus status, Interactor.Callback<Void> callback);

    void lockMeet(Interactor.Callback<Void> callback);

    void unlockMeet(Interactor.Callback<Void> callback);

    boolean isScreenShareStarted();

    BinderPage getPageById(String pageId);

    boolean isChatStarted();

    boolean isFileShareStarted();

    boolean isPageSwitched();

    boolean isVideoStarted();

    boolean isOtherVideoStarted();

    boolean isAudioStarted();

    boolean isScreenShareConfReady();

    boolean isVideoConfReady();

    boolean isAudioConfReady();

    void deleteFiles(@NonNull List<BinderFile> files, Interactor.Callback<Void> callback);

    void deleteAllFiles(Interactor.Callback<Void> callback);

    List<BinderFile> getAllFiles();

    void fetchRecordingUrl(Interactor.Callback<String> callback);

    boolean isFlexible();

    String getSessionTopic();

    boolean isUCMeet();

    void fetchMeetRecordingPublicViewUrl(OnRequestPublicViewUrlCallback callback);

    BinderObject getBinderObject();

    boolean isMeetEndPassively();

    boolean hasDSPage();

    /**
     * onSessionTimeElapsed carries a long elapsed time, and onSessionRecordStateChanged carries an
     * int state of the same type getRecordingState returns.
     */
    public static interface OnLiveSessionEventListener{
        void onSessionReady(String sessionId);
        void onSessionEnded();
        void onSessionDisconnected();
        void onSessionUpdated();
        void onSessionExpired();
        void onSessionLockStateChange();
        void onSessionTimeElapsed(long elapsedTime);
        void onSessionReconnectingTimeout();
        void onSessionReconnected();
        void onSessionRecordStateChanged(int state);
    }

    /**
     * Enter, update and left events pass the affected Participant; host and presenter changes
     * carry no argument, and the current roles are read through getHostRoster and getPresenter.
     */
    public static interface OnSessionRosterEventsListener{
        void onRosterEnter(Participant roster);
        void onRosterUpdate(Participant roster);
        void onRosterLeft(Participant roster);
        void onHostChanged();
        void onPresenterChanged();
    }

    /**
     * Registered through addOnFilePageEventListener; file events carry one BinderFile, and page
     * events carry a list of BinderPage.
     */
    public static interface OnFilePageEventListener {
        void onFileCreated(BinderFile file);
        void onFileDeleted(BinderFile file);
        void onFileConvertFailed(BinderFile file);
        void onPageCreated(List<BinderPage> pages);
        void onPageDeleted(List<BinderPage> pages);
    }

    public static interface SaveMeetFilesHandler {
        void handle(boolean save);
    }

    public static interface OnSaveMeetFilesListener {
        /**
         * The listener gets the user id and a handler, and gives its decision by calling handle
         * with the boolean save flag.
         */
        void onSaveMeetFiles(String userId, SaveMeetFilesHandler handler);
    }

    /**
     * Reports each MxSession.ComponentType as it starts or stops.
     */
    public static interface ComponentStatusListener {
        void onComponentStarted(MxSession.ComponentType type);
        void onComponentStopped(MxSession.ComponentType type);
    }
}

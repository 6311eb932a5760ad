/*
 * Holds the client side of one live meet over a JSON request protocol. init stores the SDK and
 * listeners; startMeet or joinMeet then sends a request whose successful reply sets the meet key,
 * topic and binder, and opens a long-lived subscription. Every subscription message passes through
 * handleSessionUpdate, which applies roster, file and page changes to the in-memory maps and then
 * dispatches named events that set flags such as lock, recording, shared page and started
 * components. The other requests are built by newMeetRequest or newBinderRequest, which read the
 * binder id and meet key set by the join, so they need a completed join. Callers read the current
 * state through the getters, and cleanup drops the subscription and the collections.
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
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.meetsdk.MxSession;
import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.meetsdk.screenshare.MxScreenShareProvider;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * One live meet: starting or joining it, its rosters, shared pages and files, and its state. Once
 * joined, the meet's rosters, files, pages and events are subscribed and passed on to the listeners
 * given to init.
 */
public class LiveSessionInteractorImpl implements LiveSessionInteractor {

    static final String TAG = "LiveSessionInteractorImpl";

    /**
     * Set only by init; every request and the subscription go through it, so init must run before
     * any other call.
     */
    private MxBinderSdk sdk;
    /**
     * Both listeners may be null, and every dispatch to them checks for that first.
     */
    private OnLiveSessionEventListener eventListener;
    private OnSessionRosterEventsListener rosterEventsListener;
    /**
     * Notified of file and page changes; add keeps one entry per listener, and each dispatch
     * iterates over a copy so a listener may add or remove listeners inside its callback.
     */
    private final List<OnFilePageEventListener> filePageEventListeners = new ArrayList<>();
    private ComponentStatusListener componentStatusListener;
    private OnSaveMeetFilesListener saveMeetFilesListener;
    /**
     * Set by endMeet while the host decides about the files, and cleared by
     * notifySaveMeetFilesHandler, which runs it at most once.
     */
    private SaveMeetFilesHandler pendingSaveMeetFilesHandler;

    /**
     * Null until a start or join reply succeeds; newMeetRequest sends it as meet_key and
     * postServerLog does nothing while it is null.
     */
    private String sessionKey;
    private String topic;
    private BinderObject binderObject;
    private UserBinder userBinder;
    private boolean locked;
    private boolean ucMeet;
    private boolean flexible;
    /**
     * Set only by a MEET_ENDED event from the server, never by endMeet, and never reset, not even
     * by cleanup.
     */
    private boolean meetEndPassively;
    private boolean pageSwitched;
    /**
     * The status value from the last MEET_RECORDING_UPDATE event, 0 until one arrives.
     */
    private int recordingState;
    /**
     * Page id from the last MEET_PAGE_SHARING_SWITCHED event, null again after
     * MEET_PAGE_SHARING_STOPPED.
     */
    private String sharingPageId;
    /**
     * componentChanged adds and removes entries in this set and readyComponents together; the
     * is...Started getters read this set and the is...ConfReady getters read the other.
     */
    private final Set<MxSession.ComponentType> components = EnumSet.noneOf(MxSession.ComponentType.class);
    private final Set<MxSession.ComponentType> readyComponents = EnumSet.noneOf(MxSession.ComponentType.class);
    /**
     * Keyed by roster id; LinkedHashMap keeps arrival order, which getParticipants and the own,
     * host and presenter searches follow.
     */
    private final Map<String, SessionRoster> rosters = new LinkedHashMap<>();
    /**
     * Rosters removed by a DELETE, in leaving order, kept until cleanup.
     */
    private final List<SessionRoster> leftRosters = new ArrayList<>();
    private final Map<String, BinderFile> files = new LinkedHashMap<>();
    private final Map<String, BinderPage> pages = new LinkedHashMap<>();
    /**
     * Filled when a newly entered roster carries an ssrc, so a media stream's ssrc leads back to
     * its roster.
     */
    private final Map<Long, Participant> participantsBySsrc = new LinkedHashMap<>();
    /**
     * Both the key of the registered subscribe listener and the request id of the SUBSCRIBE_MEET
     * request.
     */
    private String subscribeId;

    @Override
    public void init(MxBinderSdk sdk, OnLiveSessionEventListener eventListener, OnSessionRosterEventsListener rosterEventsListener) {
        this.sdk = sdk;
        this.eventListener = eventListener;
        this.rosterEventsListener = rosterEventsListener;
    }

    @Override
    public void cleanup() {
        // Unregisters only if a subscription was opened, then clears the id so a second cleanup
        // skips this step.
        if (!StringUtils.isEmpty(subscribeId)) {
            sdk.unregisterSubscribeListener(subscribeId);
            subscribeId = null;
        }
        // Only the collections are emptied; sessionKey, topic, binderObject, userBinder, the flags
        // and the listeners keep their values.
        filePageEventListeners.clear();
        rosters.clear();
        leftRosters.clear();
        files.clear();
        pages.clear();
        participantsBySsrc.clear();
        components.clear();
        readyComponents.clear();
    }

    @Override
    public void startMeet(MxSessionProvider.MxSessionConfig config, Interactor.Callback<String> callback) {
        // Goes straight to the shared joinMeet without the binder lookup of the join path, since
        // no meet key exists yet; the object id is the signed-in user.
        JsonRequest req = new JsonRequest("START_MEET");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        // A null topic is sent as an empty string.
        req.addDataItem("topic", config.topic == null ? "" : config.topic);
        if (!StringUtils.isEmpty(config.originalBinderId)) {
            req.addDataItem("original_board_id", config.originalBinderId);
        }
        req.addDataItem("auto_recording", config.autoRecordEnabled);
        req.addDataItem("iscall", config.isUCCall);
        joinMeet(req, callback);
    }

    @Override
    public void joinMeet(String sessionKey, String joinToken, String realm, @Nullable String password, Interactor.Callback<String> callback) {
        // Delegates with no guest name or email, so neither roster field is added to the request.
        joinMeet(sessionKey, joinToken, password, null, null, callback);
    }

    /** The same join; a guest (not signed in) names its roster with its name and email. */
    public void joinMeet(String sessionKey, String joinToken, @Nullable String password, @Nullable String name,
                         @Nullable String email, Interactor.Callback<String> callback) {
        JsonRequest req = new JsonRequest("JOIN_MEET");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("meet_key", sessionKey);
        // Optional fields are added only when non-empty, so null and an empty string both leave
        // the key out.
        if (!StringUtils.isEmpty(joinToken)) {
            req.addDataItem("join_token", joinToken);
        }
        if (!StringUtils.isEmpty(password)) {
            req.addDataItem("password", password);
        }
        if (!StringUtils.isEmpty(name)) {
            req.addDataItem("my_roster_name", name);
        }
        if (!StringUtils.isEmpty(email)) {
            req.addDataItem("my_roster_email", email);
        }
        // The meet's binder is looked up first: its owner attaches the binder's auto-recording setting.
        new UserBindersInteractorImpl().queryMeet(sessionKey, new QueryMeetCallback(this, req, callback));
    }

    /**
     * Sends a start or join request. The reply names the meet by "meet_key" and its binder by
     * "board_id"; the meet is then subscribed and the callback gets the meet key.
     */
    void joinMeet(JsonRequest request, final Interactor.Callback<String> callback) {
        Log.i(TAG, "joinMeet(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // On failure the callback gets the server's code and description, and no field of
                // this object changes.
                if (response.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) callback.onError(response.getErrorCode(), response.getErrorDescription());
                    return;
                }
                JsonResponseData data = response.getDatas();
                sessionKey = data.stringValueWithKey("meet_key");
                topic = data.stringValueWithKey("topic");
                ucMeet = data.boolValueWithKey("iscall");
                flexible = data.boolValueWithKey("is_flexible");
                // A fresh BinderObject replaces the previous one, so getBinderId and every later
                // request use this meet's board_id.
                binderObject = new BinderObject();
                binderObject.setObjectId(data.stringValueWithKey("board_id"));
                // userBinder is replaced only when the reply has userboard_id; otherwise it keeps
                // its earlier value, null on a first join.
                if (data.hasKey("userboard_id")) {
                    userBinder = new UserBinder(sdk.getUserId(), data.stringValueWithKey("userboard_id"));
                }
                // The subscription is opened before anyone hears of the meet, so updates are
                // already routed when onSessionReady and then onCompleted run; both get the meet
                // key.
                subscribeSession();
                if (eventListener != null) eventListener.onSessionReady(sessionKey);
                if (callback != null) callback.onCompleted(sessionKey);
            }
        });
    }

    @Override
    public void leaveMeet(Interactor.Callback<Boolean> callback) {
        sendBoolean(newMeetRequest("LEAVE_MEET"), callback);
    }

    @Override
    public void endMeet(final Interactor.Callback<Boolean> callback) {
        // With files shared in the meet, the host is asked first whether the meet keeps them.
        if (saveMeetFilesListener != null && !files.isEmpty()) {
            // The END_MEET request waits until notifySaveMeetFilesHandler passes the host's
            // choice; save_files is sent only on this path.
            pendingSaveMeetFilesHandler = new SaveMeetFilesHandler() {
                @Override
                public void handle(boolean save) {
                    JsonRequest req = newMeetRequest("END_MEET");
                    req.addDataItem("save_files", save);
                    sendBoolean(req, callback);
                }
            };
            // The listener gets the own user id and the handler; nothing is sent until the choice
            // comes back.
            saveMeetFilesListener.onSaveMeetFiles(sdk.getUserId(), pendingSaveMeetFilesHandler);
        } else {
            // Without a listener, or with no files known, the meet ends at once and save_files is
            // left out.
            sendBoolean(newMeetRequest("END_MEET"), callback);
        }
    }

    @Override
    public void notifySaveMeetFilesHandler(boolean save) {
        // Clearing the field before calling handle makes the handler run once; a second call, or a
        // call with nothing pending, does nothing.
        SaveMeetFilesHandler handler = pendingSaveMeetFilesHandler;
        pendingSaveMeetFilesHandler = null;
        if (handler != null) {
            handler.handle(save);
        }
    }

    @Override
    public void reclaimHost(Interactor.Callback<Boolean> callback) {
        sendBoolean(newMeetRequest("RECLAIM_HOST"), callback);
    }

    @Override
    public void expelUser(@NonNull SessionRoster roster, Interactor.Callback<Void> callback) {
        JsonRequest req = newMeetRequest("REMOVE_ROSTER");
        req.addDataItem("roster_id", roster.getId());
        send(req, callback);
    }

    @Override
    public void sameUser(SessionRoster detecting, SessionRoster authorized, Interactor.Callback<Void> callback) {
        // Sends the detecting roster's id as roster_id and the authorized roster's id as its tag.
        JsonRequest req = newMeetRequest("ROSTER_SET_TAG");
        req.addDataItem("roster_id", detecting.getId());
        req.addDataItem("tag", authorized.getId());
        send(req, callback);
    }

    @Override
    public String getSessionKey() {
        return sessionKey;
    }

    @Override
    public List<Participant> getParticipants() {
        // A new list on each call, in roster arrival order; changing it does not change the
        // rosters.
        return new ArrayList<Participant>(rosters.values());
    }

    @Override
    public Participant getParticipantByRosterId(String rosterId) {
        return rosters.get(rosterId);
    }

    @Override
    public Participant getParticipantBySSRC(long ssrc) {
        return participantsBySsrc.get(ssrc);
    }

    @Override
    public UserBinder getUserBinder() {
        return userBinder;
    }

    @Override
    public List<SessionRoster> getLeftRosters() {
        // Returns the list itself, so the caller sees rosters that leave later, and cleanup
        // empties it.
        return leftRosters;
    }

    @Override
    public BinderPage getSharingPage() {
        // Null when nothing is shared or when the shared page id is not among the known pages.
        return sharingPageId == null ? null : pages.get(sharingPageId);
    }

    @Override
    public void switchToMeet(Interactor.Callback<Void> callback) {
        JsonRequest req = newMeetRequest("UPDATE_MEET");
        // The request sets iscall to false on the server; the local ucMeet flag keeps its value
        // until the next join reply sets it.
        req.addDataItem("iscall", false);
        send(req, callback);
    }

    @Override
    public void switchToPage(String pageId, Interactor.Callback<Void> callback) {
        JsonRequest req = newMeetRequest("SWITCH_PAGE");
        req.addDataItem("page_id", pageId);
        send(req, callback);
    }

    @Override
    public void stopScreenSharing(Interactor.Callback<Void> callback) {
        send(newMeetRequest("STOP_DESKTOP_SHARING"), callback);
    }

    @Override
    public void stopPageSharing(Interactor.Callback<Void> callback) {
        send(newMeetRequest("STOP_PAGE_SHARING"), callback);
    }

    @Override
    public void postServerLog(String tag, String message) {
        // No log is sent before a start or join reply has set the meet key.
        if (sessionKey == null) {
            return;
        }
        JsonRequest req = newMeetRequest("POST_LOG");
        // Example: tag "Audio" and message "muted" are sent as "Audio: muted"; the reply is
        // ignored because no callback is given.
        req.addDataItem("log", tag + ": " + message);
        send(req, null);
    }

    @Override
    public void addOnFilePageEventListener(OnFilePageEventListener listener) {
        // Null and listeners already present are skipped, so each listener gets each event once.
        if (listener != null && !filePageEventListeners.contains(listener)) {
            filePageEventListeners.add(listener);
        }
    }

    @Override
    public void removeOnFilePageEventListener(OnFilePageEventListener listener) {
        filePageEventListeners.remove(listener);
    }

    @Override
    public void retrievePages(final Interactor.Callback<List<EntityBase>> callback) {
        // Asks the binder, not the meet, for its page list; the object id is null before a join.
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(getBinderId());
        req.addDataItem("property", "pages");
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // Each returned id goes through getPage, which keeps existing pages and adds
                    // new ones; no onPageCreated fires here, unlike on the subscription path.
                    for (JsonResponseData item : items(response, "pages")) {
                        getPage(item.stringValueWithKey("id"));
                    }
                    // The callback gets every known page, including ones missing from this reply,
                    // since nothing is removed here.
                    if (callback != null) callback.onCompleted(getAllPages());
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    @Override
    public List<EntityBase> getAllPages() {
        return new ArrayList<EntityBase>(pages.values());
    }

    @Override
    public int getRecordingState() {
        return recordingState;
    }

    @Override
    public void setOnComponentStatusListener(ComponentStatusListener listener) {
        this.componentStatusListener = listener;
    }

    @Override
    public void setSaveMeetFilesListener(OnSaveMeetFilesListener listener) {
        this.saveMeetFilesListener = listener;
    }

    @Override
    public void inviteToMeet(@Nullable List<String> users, @Nullable List<String> emails, @Nullable List<String> phoneNumbers,
                             @Nullable List<String> groupIds, @Nullable List<String> contacts, @Nullable Map<String, List<String>> customFields,
                             @Nullable String msg, @Nullable Interactor.Callback<Void> callback) {
        // Each list or map is added only when non-null and non-empty, so a call with all nulls
        // sends just the meet key and any message; groupIds go as team_ids and contacts as
        // unique_ids.
        JsonRequest req = newMeetRequest("MEET_INVITE_IN_MEET");
        addList(req, "user_ids", users);
        addList(req, "emails", emails);
        addList(req, "phone_numbers", phoneNumbers);
        addList(req, "team_ids", groupIds);
        addList(req, "unique_ids", contacts);
        if (customFields != null && !customFields.isEmpty()) {
            req.addDataItem("custom_fields", customFields);
        }
        if (!StringUtils.isEmpty(msg)) {
            req.addDataItem("message", msg);
        }
        send(req, callback);
    }

    @Override
    public Participant getMyRoster() {
        // Linear search in arrival order; the first roster marked as myself wins, and null comes
        // back until the own roster arrives through the subscription.
        for (SessionRoster roster : rosters.values()) {
            if (roster.isMyself()) return roster;
        }
        return null;
    }

    @Override
    public Participant getHostRoster() {
        // Same search for the host role; null when no known roster is marked host.
        for (SessionRoster roster : rosters.values()) {
            if (roster.isHost()) return roster;
        }
        return null;
    }

    @Override
    public Participant getPresenter() {
        for (SessionRoster roster : rosters.values()) {
            if (roster.isPresenter()) return roster;
        }
        return null;
    }

    @Override
    public void setPresenterToSelf(boolean presenter, Interactor.Callback<Boolean> callback) {
        // With presenter true the own roster becomes presenter; with false the role goes to the
        // host roster instead.
        Participant me = getMyRoster();
        Participant host = getHostRoster();
        Participant target = presenter ? me : host;
        // If the chosen roster is not known yet, the callback gets error 404 with "no roster" and
        // nothing is sent.
        if (target == null) {
            if (callback != null) callback.onError(404, "no roster");
            return;
        }
        setPresenterTo(target, callback);
    }

    @Override
    public void setPresenterTo(Participant participant, Interactor.Callback<Boolean> callback) {
        JsonRequest req = newMeetRequest("SET_PRESENTER");
        // The cast needs a SessionRoster, as every participant this class returns is; any other
        // Participant type throws ClassCastException.
        req.addDataItem("roster_id", ((SessionRoster) participant).getId());
        sendBoolean(req, callback);
    }

    @Override
    public void setHostTo(Participant participant, Interactor.Callback<Boolean> callback) {
        JsonRequest req = newMeetRequest("SET_HOST");
        req.addDataItem("roster_id", ((SessionRoster) participant).getId());
        sendBoolean(req, callback);
    }

    @Override
    public String getBinderId() {
        return binderObject == null ? null : binderObject.getObjectId();
    }

    @Override
    public boolean isHost() {
        // False until the own roster is known.
        SessionRoster me = (SessionRoster) getMyRoster();
        return me != null && me.isHost();
    }

    @Override
    public boolean isPresenter() {
        SessionRoster me = (SessionRoster) getMyRoster();
        return me != null && me.isPresenter();
    }

    @Override
    public boolean isMeetLocked() {
        return locked;
    }

    @Override
    public void setVideoStatus(String userId, int status, long ssrc, Interactor.Callback<Void> callback) {
        JsonRequest req = newMeetRequest("SET_VIDEO_STATE");
        req.addDataItem("user_id", userId);
        // status and ssrc are sent as given, without any check.
        req.addDataItem("state", status);
        req.addDataItem("ssrc", ssrc);
        send(req, callback);
    }

    @Override
    public void setDesktopShareStatus(MxScreenShareProvider.ScreenShareStatus status, Interactor.Callback<Void> callback) {
        JsonRequest req = newMeetRequest("SET_DESKTOP_SHARING_STATE");
        // The enum constant's name is sent as the state string.
        req.addDataItem("state", status.name());
        send(req, callback);
    }

    @Override
    public void lockMeet(Interactor.Callback<Void> callback) {
        send(newMeetRequest("MEET_LOCK"), callback);
    }

    @Override
    public void unlockMeet(Interactor.Callback<Void> callback) {
        send(newMeetRequest("MEET_UNLOCK"), callback);
    }

    @Override
    public boolean isScreenShareStarted() {
        return components.contains(MxSession.ComponentType.ScreenShare);
    }

    @Override
    public BinderPage getPageById(String pageId) {
        return pages.get(pageId);
    }

    @Override
    public boolean isChatStarted() {
        return components.contains(MxSession.ComponentType.Chat);
    }

    @Override
    public boolean isFileShareStarted() {
        return components.contains(MxSession.ComponentType.FilePresenting);
    }

    @Override
    public boolean isPageSwitched() {
        return pageSwitched;
    }

    @Override
    public boolean isVideoStarted() {
        return components.contains(MxSession.ComponentType.Video);
    }

    @Override
    public boolean isOtherVideoStarted() {
        // Example: with video started, 2 known rosters give true and 1 gives false; the count
        // includes the own roster once it is known.
        return isVideoStarted() && rosters.size() > 1;
    }

    @Override
    public boolean isAudioStarted() {
        return components.contains(MxSession.ComponentType.Audio);
    }

    @Override
    public boolean isScreenShareConfReady() {
        return readyComponents.contains(MxSession.ComponentType.ScreenShare);
    }

    @Override
    public boolean isVideoConfReady() {
        return readyComponents.contains(MxSession.ComponentType.Video);
    }

    @Override
    public boolean isAudioConfReady() {
        return readyComponents.contains(MxSession.ComponentType.Audio);
    }

    @Override
    public void deleteFiles(@NonNull List<BinderFile> deleted, Interactor.Callback<Void> callback) {
        // Ids are collected in list order; an empty list still sends DELETE_FILE with an empty
        // file_ids.
        List<String> ids = new ArrayList<>();
        for (BinderFile file : deleted) {
            ids.add(file.getId());
        }
        // A binder request without meet_key; the local files map changes only when the
        // subscription later reports the DELETE.
        JsonRequest req = newBinderRequest("DELETE_FILE");
        req.addDataItem("file_ids", ids);
        send(req, callback);
    }

    @Override
    public void deleteAllFiles(Interactor.Callback<Void> callback) {
        // getAllFiles returns a copy, so the files map can change while the request is pending.
        deleteFiles(getAllFiles(), callback);
    }

    @Override
    public List<BinderFile> getAllFiles() {
        return new ArrayList<>(files.values());
    }

    @Override
    public void fetchRecordingUrl(final Interactor.Callback<String> callback) {
        // Adapts the view-URL callback: only the view URL is passed on, and the picture and
        // download URLs are dropped.
        fetchMeetRecordingPublicViewUrl(new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                if (callback != null) callback.onCompleted(viewUrl);
            }

            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String message) {
                if (callback != null) callback.onError(errorCode, message);
            }
        });
    }

    @Override
    public boolean isFlexible() {
        return flexible;
    }

    @Override
    public String getSessionTopic() {
        return topic;
    }

    @Override
    public boolean isUCMeet() {
        return ucMeet;
    }

    @Override
    public void fetchMeetRecordingPublicViewUrl(OnRequestPublicViewUrlCallback callback) {
        // A new BinderInteractorImpl is made on each call around the current binderObject, which
        // is null before a join.
        BinderInteractor binderInteractor = new BinderInteractorImpl(binderObject);
        binderInteractor.fetchMeetRecordingPublicViewUrl(callback);
    }

    @Override
    public BinderObject getBinderObject() {
        return binderObject;
    }

    @Override
    public boolean isMeetEndPassively() {
        return meetEndPassively;
    }

    @Override
    public boolean hasDSPage() {
        // True only when the shared page id names a known page and a screen-share conference is
        // running; with no known pages it is false.
        for (BinderPage page : pages.values()) {
            if (page.getId().equals(sharingPageId) && isScreenShareStarted()) return true;
        }
        return false;
    }

    /**
     * Requests about the meet: the object id is the meet's binder and meet_key names the meet,
     * both taken from the last join reply.
     */
    private JsonRequest newMeetRequest(String type) {
        JsonRequest req = new JsonRequest(type);
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(getBinderId());
        req.addDataItem("meet_key", sessionKey);
        return req;
    }

    /**
     * Like newMeetRequest but without meet_key, for operations on the binder itself.
     */
    private JsonRequest newBinderRequest(String type) {
        JsonRequest req = new JsonRequest(type);
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(getBinderId());
        return req;
    }

    private static void addList(JsonRequest req, String key, List<String> values) {
        if (values != null && !values.isEmpty()) {
            req.addDataItem(key, values);
        }
    }

    /**
     * Missing data or a missing key gives an empty list, so the loops over it need no null check
     * and run zero times.
     */
    private static List<JsonResponseData> items(JsonResponse response, String key) {
        JsonResponseData data = response.getDatas();
        List<JsonResponseData> items = data == null ? null : data.datasWithKey(key);
        return items == null ? new ArrayList<JsonResponseData>() : items;
    }

    /**
     * Shared sender for requests without a result: success calls onCompleted(null), failure passes
     * the server's code and description, and a null callback drops the reply.
     */
    private void send(JsonRequest req, final Interactor.Callback<Void> callback) {
        Log.d(TAG, "send(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) callback.onCompleted(null);
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Same as send, but success reports true; a failure never gives false, it goes to onError.
     */
    private void sendBoolean(JsonRequest req, final Interactor.Callback<Boolean> callback) {
        Log.d(TAG, "sendBoolean(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) callback.onCompleted(true);
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Get-or-create by id; a new roster is bound to the sdk and the current binder id and appended
     * in arrival order.
     */
    private SessionRoster getRoster(String id) {
        SessionRoster roster = rosters.get(id);
        if (roster == null) {
            roster = new SessionRoster(sdk, getBinderId(), id);
            rosters.put(id, roster);
        }
        return roster;
    }

    /**
     * Get-or-create by id; a new page carries the current binder id, and no listener is told here,
     * so each caller decides whether to notify.
     */
    private BinderPage getPage(String id) {
        BinderPage page = pages.get(id);
        if (page == null) {
            page = new BinderPage();
            page.setObjectId(getBinderId());
            page.setId(id);
            pages.put(id, page);
        }
        return page;
    }

    // The meet's rosters, files, pages and events, first as a whole, then as changes.
    private void subscribeSession() {
        // The id is made before the listener is registered and then reused as the request id, so
        // every message for this request reaches this listener.
        subscribeId = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                // Both delivery kinds go to handleSessionUpdate, so a full state and a later
                // change are applied the same way.
                handleSessionUpdate(response);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleSessionUpdate(response);
            }
        });
        // The listener is registered before the request goes out, so the first message never
        // arrives without one.
        JsonRequest req = newMeetRequest("SUBSCRIBE_MEET");
        req.setRequestId(subscribeId);
        req.setSubscribe(true);
        Log.d(TAG, "subscribeSession(), req={}", req);
        // Sent as a long request; its replies reach only the listener registered above, not a
        // per-call callback.
        sdk.sendLongRequest(req);
    }

    private void handleSessionUpdate(JsonResponse response) {
        // Null or failed messages are dropped without notifying anyone.
        if (response == null || response.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
            return;
        }
        // Sections are applied in the order rosters, files, pages, events, so an event in the same
        // message sees the updated rosters and pages.
        for (JsonResponseData item : items(response, "rosters")) {
            String id = item.stringValueWithKey("id");
            String operation = item.stringValueWithKey("operation");
            // DELETE moves a known roster to leftRosters and fires onRosterLeft; an unknown id is
            // ignored.
            if ("DELETE".equals(operation)) {
                SessionRoster roster = rosters.remove(id);
                if (roster != null) {
                    leftRosters.add(roster);
                    if (rosterEventsListener != null) rosterEventsListener.onRosterLeft(roster);
                }
            } else if (rosters.containsKey(id)) {
                if (rosterEventsListener != null) rosterEventsListener.onRosterUpdate(rosters.get(id));
            } else {
                // An unknown id creates the roster, maps its ssrc when present and fires
                // onRosterEnter.
                SessionRoster roster = getRoster(id);
                if (item.hasKey("ssrc")) participantsBySsrc.put(item.longValueWithKey("ssrc"), roster);
                if (rosterEventsListener != null) rosterEventsListener.onRosterEnter(roster);
            }
        }
        for (JsonResponseData item : items(response, "files")) {
            String id = item.stringValueWithKey("id");
            BinderFile file = files.get(id);
            // Deleting an unknown file does nothing.
            if ("DELETE".equals(item.stringValueWithKey("operation"))) {
                if (file != null) {
                    files.remove(id);
                    for (OnFilePageEventListener l : new ArrayList<>(filePageEventListeners)) l.onFileDeleted(file);
                }
            } else if (file == null) {
                file = new BinderFile();
                file.setObjectId(getBinderId());
                file.setId(id);
                files.put(id, file);
                for (OnFilePageEventListener l : new ArrayList<>(filePageEventListeners)) l.onFileCreated(file);
            }
        }
        // Page changes are collected first so each listener gets at most one onPageCreated and one
        // onPageDeleted per message; example: three new pages in one message arrive as one list of
        // three.
        List<BinderPage> created = new ArrayList<>();
        List<BinderPage> deleted = new ArrayList<>();
        for (JsonResponseData item : items(response, "pages")) {
            String id = item.stringValueWithKey("id");
            if ("DELETE".equals(item.stringValueWithKey("operation"))) {
                BinderPage page = pages.remove(id);
                if (page != null) deleted.add(page);
            } else if (!pages.containsKey(id)) {
                created.add(getPage(id));
            }
        }
        // Iterates over a copy, so a listener may remove itself during the callback.
        for (OnFilePageEventListener l : new ArrayList<>(filePageEventListeners)) {
            if (!created.isEmpty()) l.onPageCreated(created);
            if (!deleted.isEmpty()) l.onPageDeleted(deleted);
        }
        for (JsonResponseData event : items(response, "event")) {
            handleEvent(event);
        }
    }

    private void handleEvent(JsonResponseData event) {
        String name = event.stringValueWithKey("name");
        Log.d(TAG, "handleEvent(), name={}", name);
        // Exact names are checked before the suffix tests; names that match nothing are logged and
        // ignored.
        if ("MEET_ENDED".equals(name)) {
            meetEndPassively = true;
            if (eventListener != null) eventListener.onSessionEnded();
        } else if ("MEET_DISCONNECTED".equals(name)) {
            if (eventListener != null) eventListener.onSessionDisconnected();
        } else if ("MEET_UPDATED".equals(name)) {
            // The topic changes only when the event carries one, but onSessionUpdated fires either
            // way.
            if (event.hasKey("topic")) topic = event.stringValueWithKey("topic");
            if (eventListener != null) eventListener.onSessionUpdated();
        } else if ("MEET_EXPIRED".equals(name)) {
            if (eventListener != null) eventListener.onSessionExpired();
        } else if ("MEET_LOCK_STATUS_CHANGED".equals(name)) {
            // The flag is stored before the listener runs, so isMeetLocked already gives the new
            // value inside the callback; the recording state below works the same way.
            locked = event.boolValueWithKey("is_locked");
            if (eventListener != null) eventListener.onSessionLockStateChange();
        } else if ("MEET_ELAPSED_TIME".equals(name)) {
            if (eventListener != null) eventListener.onSessionTimeElapsed(event.longValueWithKey("elapsed_time"));
        } else if ("MEET_RECORDING_UPDATE".equals(name)) {
            recordingState = event.intValueWithKey("status");
            if (eventListener != null) eventListener.onSessionRecordStateChanged(recordingState);
        } else if ("MEET_HOST_CHANGED".equals(name)) {
            if (rosterEventsListener != null) rosterEventsListener.onHostChanged();
        } else if ("MEET_PRESENTER_CHANGED".equals(name)) {
            if (rosterEventsListener != null) rosterEventsListener.onPresenterChanged();
        } else if ("MEET_PAGE_SHARING_SWITCHED".equals(name)) {
            // Only the id is stored; getSharingPage resolves it against pages, so an id not yet
            // known gives null.
            sharingPageId = event.stringValueWithKey("page_id");
            pageSwitched = true;
        } else if ("MEET_PAGE_SHARING_STOPPED".equals(name)) {
            sharingPageId = null;
            pageSwitched = false;
        } else if (name != null && name.endsWith("_CONF_STARTED")) {
            componentChanged(name, true);
        } else if (name != null && name.endsWith("_CONF_ENDED")) {
            componentChanged(name, false);
        }
    }

    // MEET_AUDIO_CONF_STARTED, MEET_VIDEO_CONF_ENDED, MEET_DS_CONF_STARTED ... name the component.
    private void componentChanged(String name, boolean started) {
        MxSession.ComponentType type;
        // Example: MEET_DS_CONF_STARTED matches MEET_DS, adds ScreenShare to both sets, then fires
        // onComponentStarted(ScreenShare).
        if (name.startsWith("MEET_AUDIO")) {
            type = MxSession.ComponentType.Audio;
        } else if (name.startsWith("MEET_VIDEO")) {
            type = MxSession.ComponentType.Video;
        } else if (name.startsWith("MEET_DS")) {
            type = MxSession.ComponentType.ScreenShare;
        } else {
            return;
        }
        // Both sets change together here, so a started component is also ready and a stopped one
        // is neither.
        if (started) {
            components.add(type);
            readyComponents.add(type);
            if (componentStatusListener != null) componentStatusListener.onComponentStarted(type);
        } else {
            components.remove(type);
            readyComponents.remove(type);
            if (componentStatusListener != null) componentStatusListener.onComponentStopped(type);
        }
    }
}

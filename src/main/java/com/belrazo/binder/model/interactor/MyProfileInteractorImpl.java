/*
 * Wraps the current user's account requests in one lazily created instance. Each public method
 * builds a JsonRequest with a random request id, sends it through sdk, and maps the JsonResponse
 * to Callback.onCompleted or onError. subscribe() opens long-lived user and tag subscriptions.
 * Their pushes, dispatched by handleUserUpdated2 and the tag handlers, keep tagMap, userRole and
 * upgradeStatus current and reach the registered profile, tag and role listeners. Many getters
 * read SDK-cached properties or the lazily rebuilt Me object without sending anything. release()
 * tears listeners and subscriptions down and drops the singleton; tag and logo caching work only
 * after setApplication() has run.
 */
package com.belrazo.binder.model.interactor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.belrazo.binder.model.DownloadAdapter;
import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.GroupObject;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRole;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;
import com.belrazo.util.MD5;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so callers go through getInstance(). The static helpers such as
 * generateAccessToken, createJWT and markUserBindersAsRead fetch the SDK from SdkFactory
 * themselves, so they work without an instance.
 */
public class MyProfileInteractorImpl implements MyProfileInteractor {

    private static final String TAG = "MyProfileInteractorImpl";
    /**
     * Volatile so that the double-checked locking in getInstance() hands out a fully constructed
     * object; release() resets it to null.
     */
    private volatile static MyProfileInteractor instance;

    /**
     * Listeners for tag pushes. An ArraySet ignores a second add of the same listener. Adds,
     * removes and notify loops here take no lock, unlike myProfileCallbacks.
     */
    private Set<OnTagCallback> tagCallbacks = new ArraySet<>();
    /**
     * Notified only from the GET_USER_ROLE response handled in retrieveUserRole.
     */
    private Set<OnUserRoleCallback> userRoleCallbacks = new ArraySet<>();
    /**
     * Static, so the tag cache outlives release(). It stays null until setApplication(), and
     * getOrgTags and saveTagsToPreferences skip the cache while it is null.
     */
    private static SharedPreferences preferences;
    /**
     * Also static; cacheLogo needs its cache directory, and isLogoOutdated returns false while it
     * is null, so no copy is attempted before setApplication().
     */
    private static Application application;
    /**
     * Group fetched by fetchMockOrgId. getOrgId falls back to its object id only while the SDK has
     * no user id, and a failed fetch resets it to null.
     */
    private GroupObject mockGroup;
    /**
     * Every add, remove and notify loop over this list runs under the instance lock. A listener
     * added from another thread therefore waits until a running notification has reached all
     * current listeners.
     */
    private List<MyProfileInteractor.OnMyProfileCallback> myProfileCallbacks;
    /**
     * Built on demand by getCurrentUser() and replaced whenever its user id no longer matches the
     * SDK's.
     */
    private Me currentUser;
    /**
     * Null until a GET_USER_ROLE response or the getUserRole() fallback fills it; release() sets
     * it back to null.
     */
    private UserRole userRole;
    /**
     * Request ids of the long-running user and tag subscriptions, kept so unsubscribeAll() can
     * cancel each one.
     */
    private List<String> subscribeIds;
    /**
     * LinkedHashMap keyed by tag id, so iteration follows the order in which ids were first
     * stored. cacheTags fills it and handleTagsUpdated changes it.
     */
    private HashMap<String, MxTag> tagMap; // All tags
    /**
     * Maps a meet room key to the request id of its subscription, so unsubscribeMeetRoom cancels
     * with the same id.
     */
    private Map<String, String> meetRoomRequestIds;
    /**
     * Set before the subscribe steps run and cleared by unsubscribeAll, so repeated subscribe()
     * calls send nothing extra.
     */
    private boolean subscribed;
    /**
     * Callbacks from createOrg waiting for the org to exist; the SUBCRIBE_ORG_CHANGED event
     * completes and empties them.
     */
    private List<Callback<Void>> orgInvitationCallbacks = new ArrayList<>();

    /**
     * Moves to UPGRADING and UPGRADE_COMPLETED as the user subscription reports upgrade events;
     * getDataUpgradeStatus() returns it as is.
     */
    private MyProfileInteractor.DataUpgradeStatus upgradeStatus = DataUpgradeStatus.NONE;

    /**
     * Taken once at construction, so an instance keeps the SDK it started with; a new one from
     * SdkFactory is only used after release() and the next getInstance().
     */
    private final MxBinderSdk sdk;

    /**
     * The collections are created here because getInstance() calls subscribe() right after
     * construction, and subscribe writes to subscribeIds and tagMap.
     */
    private MyProfileInteractorImpl() {
        sdk = SdkFactory.getBinderSdk();
        Log.d(TAG, "MyProfileInteractorImpl: current user id = {}", sdk.getUserId());
        myProfileCallbacks = new ArrayList<>();
        subscribeIds = new ArrayList<>();
        tagMap = new LinkedHashMap<>();
        meetRoomRequestIds = new HashMap<>();
    }

    /**
     * Double-checked locking builds the single instance. subscribe() then runs on every call,
     * outside the lock; it returns early once subscribed or while no user id is set, so the first
     * getInstance() after login starts the subscriptions.
     */
    public static MyProfileInteractor getInstance() {
        if (instance == null) {
            synchronized (MyProfileInteractorImpl.class) {
                if (instance == null) {
                    instance = new MyProfileInteractorImpl();
                }
            }
        }
        instance.subscribe();
        return instance;
    }

    /**
     * To set the Application to be used to get the SharedPreferences.
     *
     * @param app The Application.
     */
    public static void setApplication(Application app) {
        application = app;
        // The preferences file name is fixed, so every instance reads and writes the same tag
        // cache.
        preferences = application.getSharedPreferences("mock_org_cache", Context.MODE_PRIVATE);
    }

    @Override
    public void getAnonymousUser(final Callback<String> callback) {
        // No object id is set, so the request does not depend on a signed-in user. On success the
        // user_id value goes to the callback, and errors pass the server code and description
        // through unchanged.
        JsonRequest jsonRequest = new JsonRequest("GET_ANOYMOUS_USER");
        String reqId = UUID.randomUUID().toString();
        jsonRequest.setRequestId(reqId);
        Log.d(TAG, "getAnonymousUser: req={}", jsonRequest);
        sdk.sendRequest(jsonRequest, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                Log.d(TAG, "getAnonymousUser: response={}", resp);
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = resp.getDatas();
                    if (data != null) {
                        String id = data.stringValueWithKey("user_id");
                        if (callback != null) {
                            callback.onCompleted(id);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * To generate the access token.
     *
     * @param callback receives the access token.
     */
    public static void generateAccessToken(final Callback<String> callback) {
        // A missing SDK throws IllegalStateException on the calling thread before anything is
        // sent. The callback hears only about server results.
        final MxBinderSdk sdk = SdkFactory.getBinderSdk();
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest jsonRequest = new JsonRequest("GET_ACCESS_TOKEN");
        String reqId = UUID.randomUUID().toString();
        jsonRequest.setRequestId(reqId);
        // must send with a valid objectID.
        jsonRequest.setObjectId(sdk.getUserId());
        sdk.sendRequest(jsonRequest, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                // On success the callback always runs, with a null token when the response carries
                // no data.
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = resp.getDatas();
                    String accessToken = null;
                    if (data != null) {
                        accessToken = data.stringValueWithKey("access_token");
                    }
                    if (callback != null) {
                        callback.onCompleted(accessToken);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Asks the server to turn the payload into a token for the current user. expire is forwarded
     * unchanged as a long, and the token value, or null without data, reaches the callback.
     */
    public static void createJWT(long expire, String payload, final Callback<String> callback) {
        final MxBinderSdk sdk = SdkFactory.getBinderSdk();
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        // An empty or null payload fails synchronously with onError(400) and sends no request,
        // unlike a missing SDK, which throws.
        if (TextUtils.isEmpty(payload)) {
            if (callback != null) {
                callback.onError(400, "invalid payload");
            }
            return;
        }

        JsonRequest jsonRequest = new JsonRequest("CREATE_JWT");
        String reqId = UUID.randomUUID().toString();
        jsonRequest.setRequestId(reqId);
        // must send with a valid objectID.
        jsonRequest.setObjectId(sdk.getUserId());
        jsonRequest.addDataItem("expire", expire);
        jsonRequest.addDataItem("payload", payload);
        sdk.sendRequest(jsonRequest, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    String token = null;
                    if (data != null) {
                        token = data.stringValueWithKey("token");
                    }
                    if (callback != null) {
                        callback.onCompleted(token);
                    }
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Looks up the group and group user behind an invitation token. No object id is set, so no
     * signed-in user is needed. The callback gets a BizGroupMember built from group_id and
     * group_user_id, or null when no data came back.
     */
    public static void decodeInvitationToken(String token, final Callback<BizGroupMember> callback) {
        final MxBinderSdk sdk = SdkFactory.getBinderSdk();
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        // Unlike createJWT, an empty token throws IllegalArgumentException instead of reporting
        // through the callback.
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Token cannot be null");
        }

        JsonRequest jsonRequest = new JsonRequest("ANONYMOUS_QUERY_GROUP_BY_TOKEN");
        String reqId = UUID.randomUUID().toString();
        jsonRequest.setRequestId(reqId);
        jsonRequest.addDataItem("token", token);
        Log.d(TAG, "decodeInvitationToken: req={}", jsonRequest);
        sdk.sendRequest(jsonRequest, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "decodeInvitationToken: response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    BizGroupMember member = null;
                    JsonResponseData data = response.getDatas();
                    if (data != null) {
                        String groupId = data.stringValueWithKey("group_id");
                        String groupUserId = data.stringValueWithKey("group_user_id");
                        member = new BizGroupMember(groupId, groupUserId);
                    }
                    if (callback != null) {
                        callback.onCompleted(member);
                    }
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }


    /**
     * Clears the subscribed flag first so a later subscribe() rebuilds everything, then cancels
     * each recorded subscription. Both the user id and the tag subscription id go out as
     * UNSUBSCRIBE_USER requests. Each reuses its original request id and has no response listener,
     * and the subscribe listener under that id is unregistered. Empty ids are skipped, and the
     * list is emptied at the end.
     */
    private void unsubscribeAll() {
        Log.d(TAG, "unsubscribe");

        subscribed = false;
        for (String id : subscribeIds) {
            if (StringUtils.isNotEmpty(id)) {
                JsonRequest jsonRequest = new JsonRequest("UNSUBSCRIBE_USER");
                jsonRequest.setRequestId(id);
                sdk.sendRequest(jsonRequest, null);
                sdk.unregisterSubscribeListener(id);
            }
        }
        subscribeIds.clear();
    }

    /**
     * Opens the long-lived SUBSCRIBE_USER request on the current user. Every push reaches
     * handleUserUpdated2 through onResponse, while onExecute does nothing. The listener is
     * registered under the request id before sendLongRequest, so even an immediate push finds a
     * handler, and the id is recorded for unsubscribeAll.
     */
    private void subscribeUser() {
        JsonRequest jsonRequest = new JsonRequest("SUBSCRIBE_USER");
        String requestId = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(requestId, new MxBinderSdk.OnSubscribeListener() {

            @Override
            public void onExecute(JsonResponse jsonResponse, String requestId) {
            }

            @Override
            public void onResponse(JsonResponse jsonResponse, String requestId) {
                handleUserUpdated2(jsonResponse);
            }
        });
        jsonRequest.setRequestId(requestId);
        jsonRequest.setSubscribe(true);
        jsonRequest.setObjectId(sdk.getUserId());
        Log.d(TAG, "subscribe(), req={}", jsonRequest);
        sdk.sendLongRequest(jsonRequest);
        subscribeIds.add(requestId);
    }

    /**
     * Subscribes to the user's tags list. The onExecute payload is stored whole through cacheTags,
     * while onResponse payloads carry per-tag operations that handleTagsUpdated applies.
     * Unsuccessful responses are ignored in both paths.
     */
    private void subscribeTags() {
        JsonRequest jsonRequest = new JsonRequest("RETRIEVE_LIST");
        String requestId = UUID.randomUUID().toString();
        jsonRequest.setRequestId(requestId);
        jsonRequest.setObjectId(sdk.getUserId());
        jsonRequest.setSubscribe(true);
        jsonRequest.addDataItem("property", "tags");
        sdk.registerSubscribeListener(requestId, new MxBinderSdk.OnSubscribeListener() {

            @Override
            public void onExecute(JsonResponse jsonResponse, String requestId) {
                if (jsonResponse.isRequestSuccess()) {
                    cacheTags(jsonResponse.getDatas());
                }
            }

            @Override
            public void onResponse(JsonResponse jsonResponse, String requestId) {
                if (jsonResponse.isRequestSuccess()) {
                    handleTagsUpdated(jsonResponse.getDatas());
                }
            }
        });
        subscribeIds.add(requestId);
        sdk.sendLongRequest(jsonRequest);
    }


    /**
     * One-shot GET_USER_ROLE request. UserRole.from builds the role from the response data and
     * whether the current user is internal; the role is stored in userRole and handed to each role
     * listener. A failed request only logs, so the previous role stays in place.
     */
    private void retrieveUserRole() {
        String id = UUID.randomUUID().toString();
        JsonRequest req = new JsonRequest("GET_USER_ROLE");
        req.setRequestId(id);
        req.setObjectId(sdk.getUserId());
        Log.d(TAG, "retrieve user role: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.isRequestSuccess()) {
                    Log.d(TAG, "retrieve user role: response={}", resp);
                    JsonResponseData data = resp.getDatas();
                    if (data != null) {
                        UserObject user = getCurrentUser();
                        boolean internalUser = user != null && user.isInternalUser();
                        userRole = UserRole.from(data, internalUser);
                        Log.d(TAG, "retrieve user role, " + userRole);
                        for (OnUserRoleCallback callback : userRoleCallbacks) {
                            callback.onUserRoleUpdated(userRole);
                        }
                    }
                } else {
                    Log.i(TAG, "retrieve user role failed!");
                }
            }
        });
    }


    /**
     * Sent for the ORG_UPTODATE event. Like the other notify helpers, it iterates under the
     * instance lock, so add and remove calls from other threads wait until every listener has been
     * told.
     */
    private void notifyOrgUpToDate() {
        Log.d(TAG, "203.0.113.22");
        synchronized (this) {
            for (OnMyProfileCallback callback : myProfileCallbacks) {
                callback.onOrgUpToDate();
            }
        }
    }

    /**
     * Fired for USER_LOCAL_UPDATED events. No data is passed, so listeners re-read the profile
     * through the getters.
     */
    private void notifyProfileUpdated() {
        synchronized (this) {
            for (OnMyProfileCallback callback : myProfileCallbacks) {
                callback.onProfileUpdated();
            }
        }
    }

    /**
     * Called only for EMAIL_VERIFY_CHANGED events whose is_verified flag is true; a change to
     * unverified notifies no one.
     */
    private void notifyEmailVerified() {
        synchronized (this) {
            for (OnMyProfileCallback callback : myProfileCallbacks) {
                callback.onEmailVerified();
            }
        }
    }

    /**
     * Public, so other code can broadcast a meet room change as well. handleUserUpdated2 calls it
     * with the binder returned when the personal room is subscribed again.
     */
    @Override
    public void notifyMeetRoomUpdated(BinderObject binder) {
        synchronized (this) {
            for (OnMyProfileCallback callback : myProfileCallbacks) {
                callback.onMeetRoomUpdated(binder);
            }
        }
    }

    /**
     * The status is written before the listeners run, so a listener that calls
     * getDataUpgradeStatus() inside onUserUpgrading already sees UPGRADING.
     */
    private void notifyUserUpgrading() {
        upgradeStatus = DataUpgradeStatus.UPGRADING;
        synchronized (this) {
            for (OnMyProfileCallback callback : myProfileCallbacks) {
                callback.onUserUpgrading();
            }
        }
    }

    /**
     * Same ordering as notifyUserUpgrading: listeners see UPGRADE_COMPLETED from
     * getDataUpgradeStatus() while being notified.
     */
    private void notifyUpgradeCompleted() {
        upgradeStatus = DataUpgradeStatus.UPGRADE_COMPLETED;
        synchronized (this) {
            for (OnMyProfileCallback callback : myProfileCallbacks) {
                callback.onUserUpgradeCompleted();
            }
        }
    }

    /**
     * Dispatches each item of the event list in a successful push by its name. Failed responses,
     * pushes without data or events, and unknown names are ignored. A push holding several events
     * handles them in list order, so one push can, for example, announce an upgrade start and then
     * the org being up to date.
     */
    private void handleUserUpdated2(JsonResponse resp) {
        if (resp == null) {
            Log.w(TAG, "handleUserUpdated(), no response content!");
            return;
        }
        if (resp.isRequestSuccess()) {
            JsonResponseData data = resp.getDatas();
            if (data == null) {
                return;
            }
            // Each element is one event object whose name field selects the branch below; other
            // fields are read only by the branches that need them.
            List<JsonResponseData> items = data.datasWithKey("event");
            if (items == null) {
                return;
            }
            for (JsonResponseData item : items) {
                String name = item.stringValueWithKey("name");
                if ("EMAIL_VERIFY_CHANGED".equals(name)) {
                    boolean isVerified = item.boolValueWithKey("is_verified");
                    if (isVerified) {
                        notifyEmailVerified();
                    }
                } else if ("USER_LOCAL_UPDATED".equals(name)) {
                    notifyProfileUpdated();
                } else if ("SUBCRIBE_ORG_CHANGED".equals(name)) {
                    // is_successed gates only the onUserOrgUpdated broadcast; the waiting
                    // createOrg callbacks below complete either way.
                    boolean isSuccess = item.boolValueWithKey("is_successed");
                    if (isSuccess) {
                        synchronized (this) {
                            for (OnMyProfileCallback callback : myProfileCallbacks) {
                                callback.onUserOrgUpdated();
                            }
                        }
                    }
                    // Complete the callbacks waiting for the org to be created.
                    if (orgInvitationCallbacks.size() > 0) {
                        // Null entries, which createOrg stores when called without a callback, are
                        // skipped. Clearing the list afterwards means each waiting callback is
                        // completed once.
                        for (Callback<Void> callback : orgInvitationCallbacks) {
                            if (callback != null) {
                                callback.onCompleted(null);
                            }
                        }
                        orgInvitationCallbacks.clear();
                    }
                } else if ("USER_PERSONAL_MEET_ROOM_UPDATED".equals(name)) {
                    // The personal room id is re-read from the SDK properties. Its session is then
                    // unsubscribed and subscribed again: unsubscribeMeetRoom removes the stored
                    // request id, so subscribeMeetRoom generates a fresh one. A failed resubscribe
                    // is only logged.
                    UserBinder binder = getPersonalRoom();
                    if (binder != null) {
                        unsubscribeMeetRoom(binder.getSessionKey());
                        subscribeMeetRoom(binder.getSessionKey(), new Callback<BinderObject>() {
                            @Override
                            public void onCompleted(BinderObject binder) {
                                notifyMeetRoomUpdated(binder);
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                Log.e(TAG, "subscribeMeetRoom: errorCode={}, message={}", errorCode, errorMessage);
                            }
                        });
                    }
                } else if ("USER_UPGRADING".equals(name)) {
                    notifyUserUpgrading();
                } else if ("USER_UPGRADE_COMPLETE".equals(name)) {
                    notifyUpgradeCompleted();
                } else if ("ORG_UPTODATE".equals(name)) {
                    notifyOrgUpToDate();
                } else if ("USER_ROLE_UPDATED".equals(name)) {
                    // retrieveUserRole answers later and hands the fetched role to the listeners.
                    retrieveUserRole();
                }
            }
        }
    }

    /**
     * The contains() check keeps duplicates out, so a listener added twice is still notified once
     * per event, and one removeMyProfileCallback call removes it.
     */
    @Override
    public void addMyProfileCallback(OnMyProfileCallback callback) {
        synchronized (this) {
            if (!myProfileCallbacks.contains(callback)) {
                myProfileCallbacks.add(callback);
            }
        }
    }

    /**
     * Synchronized on the same instance lock as the add and notify methods, so a removal never
     * interleaves with a notification loop.
     */
    @Override
    public synchronized void removeMyProfileCallback(OnMyProfileCallback callback) {
        myProfileCallbacks.remove(callback);
    }

    /**
     * Set semantics make a repeated add a no-op.
     */
    @Override
    public void addTagCallback(OnTagCallback callback) {
        tagCallbacks.add(callback);
    }

    @Override
    public void removeTagCallback(OnTagCallback callback) {
        tagCallbacks.remove(callback);
    }

    @Override
    public void addUserRoleCallback(OnUserRoleCallback callback) {
        userRoleCallbacks.add(callback);
    }

    @Override
    public void removeUserRoleCallback(OnUserRoleCallback callback) {
        userRoleCallbacks.remove(callback);
    }

    /**
     * Clears the role and all listener collections before cancelling the subscriptions, so no
     * listener hears pushes handled during teardown. The personal meet room subscription is
     * cancelled if the SDK still reports a personal room. Nulling the singleton makes the next
     * getInstance() build a new object with a fresh SDK reference. The static preferences,
     * application and logo cache remain.
     */
    @Override
    public synchronized void release() {
        Log.d(TAG, "release");
        userRole = null;
        myProfileCallbacks.clear();
        tagCallbacks.clear();
        userRoleCallbacks.clear();
        unsubscribeAll();
        UserBinder binder = getPersonalRoom();
        if (binder != null) {
            unsubscribeMeetRoom(binder.getSessionKey());
        }
        instance = null;
    }

    /**
     * With no user id, for example before login, nothing happens and subscribed stays false, so a
     * later call can still subscribe. The flag is set before the three steps start, so a call
     * arriving during them sends nothing more.
     */
    @Override
    public void subscribe() {
        String userId = sdk.getUserId();
        if (TextUtils.isEmpty(userId)) {
            Log.w(TAG, "subscribe: user id is empty!");
            return;
        }
        if (!subscribed) {
            Log.d(TAG, "subscribe: ");
            subscribed = true;

            subscribeUser();
            subscribeTags();
            retrieveUserRole();
        }
    }

    /**
     * Never returns null. A new Me, holding only the SDK's user id as object id, is created when
     * none exists or its getUserId() differs from the SDK's, for example after another account
     * logs in. Any state held on the old object is dropped at that point.
     */
    @Override
    @NonNull
    public Me getCurrentUser() {
        if (currentUser == null || !StringUtils.equals(currentUser.getUserId(), sdk.getUserId())) {
            Log.d(TAG, "getCurrentUser: generate user object");
            currentUser = new Me();
            currentUser.setObjectId(sdk.getUserId());
        }
        return currentUser;
    }

    @Override
    public DataUpgradeStatus getDataUpgradeStatus() {
        return upgradeStatus;
    }

    /**
     * An empty or null email throws IllegalArgumentException before any request; on success the
     * callback completes without a payload.
     */
    @Override
    public void updateUserEmail(String userEmail, Callback<Void> callback) {
        if (StringUtils.isEmpty(userEmail)) {
            throw new IllegalArgumentException("<email> must not be null!");
        }
        JsonRequest req = new JsonRequest("UPDATE_ME_EMAIL");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("email", userEmail);
        Log.d(TAG, "updateUserEmail(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Sends the three paths in one request, by position: the first argument goes as
     * thumbnail_path, the second as thumbnail2x_path and the third as thumbnail4x_path. None of
     * the paths is checked here.
     */
    @Override
    public void updateUserProfilePicture(final String picturePath16x, final String picturePath64x,
                                          final String picturePath128x, final Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_ME_UPDATE_THUMBNAIL");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("thumbnail_path", picturePath16x);
        req.addDataItem("thumbnail2x_path", picturePath64x);
        req.addDataItem("thumbnail4x_path", picturePath128x);
        Log.d(TAG, "updateUserProfilePicture(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void clearUserProfilePicture(Callback<Void> callback) {
        // Only the user id goes with the request; the server result is passed straight to the
        // callback.
        JsonRequest req = new JsonRequest("UPDATE_ME_CLEAR_THUMBNAIL");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        Log.d(TAG, "clearUserProfilePicture(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void changePassword(@NonNull String oldPassword, @NonNull String newPassword, Callback<Void> callback) {
        JsonRequest req = new JsonRequest("CHANGE_PASSWORD");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("old_password", oldPassword);
        req.addDataItem("new_password", newPassword);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Completes without a payload when the server accepts the password and reports onError
     * otherwise; nothing is cached locally.
     */
    @Override
    public void verifyPassword(String password, Callback<Void> callback) {
        JsonRequest req = new JsonRequest("VERIFY_PASSWORD");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("password", password);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Reads the currentUser field rather than calling getCurrentUser(), so it returns, without
     * sending and without calling the listener, until something has built the user object. The
     * request asks for the initials property of the user item with progress reporting on.
     * DownloadAdapter, created with the property name and the listener, receives every response,
     * and this override only adds a log once the request is done.
     */
    @Override
    public void downloadUserInitials(EntityBase.OnDownloadListener callback) {
        if (currentUser == null) {
            Log.w(TAG, "downloadUserInitials: no user object!");
            return;
        }
        JsonRequest req = new JsonRequest("RETRIEVE_PROPERTY");
        String reqId = UUID.randomUUID().toString();
        req.setRequestId(reqId);
        req.setObjectId(currentUser.getObjectId());
        req.setItemId(currentUser.getId());
        req.addDataItem("properties", Arrays.asList("initials"));
        req.setReportProgress(true);
        sdk.sendRequest(req, new DownloadAdapter("initials", callback) {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                super.onResponse(response, requestId);
                if (response.isRequestDone()) {
                    Log.d(TAG, "downloadUserInitials: completed");
                }
            }
        });
    }

    /**
     * Same flow as downloadUserInitials, for the signature property and with the same early return
     * when no user object has been built yet.
     */
    @Override
    public void downloadUserSignature(EntityBase.OnDownloadListener callback) {
        if (currentUser == null) {
            Log.w(TAG, "downloadUserSignature: no user object!");
            return;
        }
        JsonRequest req = new JsonRequest("RETRIEVE_PROPERTY");
        String reqId = UUID.randomUUID().toString();
        req.setRequestId(reqId);
        req.setObjectId(currentUser.getObjectId());
        req.setItemId(currentUser.getId());
        req.addDataItem("properties", Arrays.asList("signature"));
        req.setReportProgress(true);
        sdk.sendRequest(req, new DownloadAdapter("signature", callback) {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                super.onResponse(response, requestId);
                if (response.isRequestDone()) {
                    Log.d(TAG, "downloadUserSignature: completed");
                }
            }
        });
    }

    /**
     * Only non-null arguments become data items, so a null leaves that field out of the UPDATE_ME
     * request while an empty string is sent as is. For example, firstName "A" with every other
     * field null sends first_name alone.
     */
    @Override
    public void updateUserInfo(String firstName, String lastName, String title, String phoneNumber,
                                String extensionPhoneNumber, final Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_ME");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        if (firstName != null) {
            req.addDataItem("first_name", firstName);
        }
        if (lastName != null) {
            req.addDataItem("last_name", lastName);
        }
        if (title != null) {
            req.addDataItem("title", title);
        }
        if (phoneNumber != null) {
            req.addDataItem("phone_number", phoneNumber);
        }
        if (extensionPhoneNumber != null) {
            req.addDataItem("extension_phone_number", extensionPhoneNumber);
        }
        Log.d(TAG, "updateUserInfo(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Unlike the six-argument overload, all three items are added whatever their value, including
     * null.
     */
    @Override
    public void updateUserInfo(String firstName, String lastName, String phoneNumber, final Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_ME");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("first_name", firstName);
        req.addDataItem("last_name", lastName);
        req.addDataItem("phone_number", phoneNumber);
        Log.d(TAG, "updateUserInfo(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * A narrower UPDATE_ME that carries only the title item; the value is sent unchecked.
     */
    @Override
    public void updateJobTitle(String title, final Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_ME");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("title", title);
        Log.d(TAG, "updateJobTitle(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Another single-item UPDATE_ME; the timezone string is forwarded without any format check.
     */
    @Override
    public void updateUserTimeZone(String timezone, final Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_ME");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("timezone", timezone);
        Log.d(TAG, "updateUserTimeZone(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * No object id is set on this request. The room is requested with the given topic and
     * is_flexible set to true, and the meet_session_key from the response goes to the callback.
     */
    @Override
    public void createPersonalRoom(final Callback<String> callback, String topic) {
        String requestId = UUID.randomUUID().toString();
        JsonRequest req = new JsonRequest("CREATE_PERSONAL_ROOM");
        req.setRequestId(requestId);
        req.addDataItem("topic", topic);
        req.addDataItem("is_flexible", true);
        Log.d(TAG, "createPersonalRoom(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    String meetKey = data.stringValueWithKey("meet_session_key");
                    if (callback != null) {
                        callback.onCompleted(meetKey);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * On success the callback receives a new BinderObject whose only field set here is the object
     * id, taken from board_id.
     */
    @Override
    public void checkIsMeetRoom(@NonNull String meetRoomKey, final Callback<BinderObject> callback) {
        String requestId = UUID.randomUUID().toString();
        JsonRequest req = new JsonRequest("CHECK_PERSONAL_ROOM");
        req.setRequestId(requestId);
        req.addDataItem("meet_key", meetRoomKey);
        Log.d(TAG, "checkIsMeetRoom: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "checkIsMeetRoom: response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    if (data != null) {
                        String boardId = data.stringValueWithKey("board_id");
                        BinderObject binder = new BinderObject();
                        binder.setObjectId(boardId);
                        if (callback != null) {
                            callback.onCompleted(binder);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * An empty org alias or member alias fails synchronously with onError(404) and sends no
     * request. On success, board_id and meet_session_key are copied into a new PersonalRoomData.
     */
    @Override
    public void fetchPersonalRoom(String orgAlias, String orgMemberAlias, final Callback<PersonalRoomData> callback) {
        if (StringUtils.isEmpty(orgAlias) || StringUtils.isEmpty(orgMemberAlias)) {
            if (callback != null) {
                callback.onError(404, "No org/user alias");
            }
            return;
        }
        JsonRequest req = new JsonRequest("GET_PERSONAL_ROOM_BY_ALIAS");
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("org_alias", orgAlias);
        req.addDataItem("org_member_alias", orgMemberAlias);
        Log.d(TAG, "fetchPersonalRoom: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    String boardId = data.stringValueWithKey("board_id");
                    String meetKey = data.stringValueWithKey("meet_session_key");
                    PersonalRoomData dat = new PersonalRoomData();
                    dat.binderId = boardId;
                    dat.meetKey = meetKey;
                    if (callback != null) {
                        callback.onCompleted(dat);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Reuses the request id already stored for this key, or stores a new random one. Repeated
     * calls for one key therefore share one id, and unsubscribeMeetRoom can find it. Each
     * successful response with data yields a new BinderObject holding only the board_id.
     */
    @Override
    public void subscribeMeetRoom(@NonNull String meetRoomKey,
                                   final Callback<BinderObject> callback) {
        String requestId = meetRoomRequestIds.get(meetRoomKey);
        if (StringUtils.isEmpty(requestId)) {
            requestId = UUID.randomUUID().toString();
            meetRoomRequestIds.put(meetRoomKey, requestId);
        }
        JsonRequest req = new JsonRequest("SUBSCRIBE_PERSONAL_MEET_ROOM");
        req.setRequestId(requestId);
        req.addDataItem("meet_key", meetRoomKey);
        Log.d(TAG, "subscribeMeetRoom: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    if (data != null) {
                        String boardId = data.stringValueWithKey("board_id");
                        BinderObject binder = new BinderObject();
                        binder.setObjectId(boardId);
                        if (callback != null) {
                            callback.onCompleted(binder);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Does nothing for a key with no stored id. Otherwise it sends UNSUBSCRIBE_PERSONAL_MEET_ROOM
     * under the subscription's own request id without a listener, unregisters the listener for
     * that id and forgets the key, so the next subscribe gets a new id.
     */
    @Override
    public void unsubscribeMeetRoom(String meetRoomKey) {
        String requestId = meetRoomRequestIds.get(meetRoomKey);
        if (!StringUtils.isEmpty(requestId)) {
            JsonRequest jsonRequest = new JsonRequest("UNSUBSCRIBE_PERSONAL_MEET_ROOM");
            jsonRequest.setRequestId(requestId);
            jsonRequest.addDataItem("meet_key", meetRoomKey);
            sdk.sendRequest(jsonRequest, null);
            sdk.unregisterSubscribeListener(requestId);
            meetRoomRequestIds.remove(meetRoomKey);
        }
    }

    /**
     * Clears the unread badges of several user binders in one request; the id list is passed as is
     * under userboard_ids. A missing SDK throws before anything is sent.
     */
    public static void markUserBindersAsRead(List<String> idList, final Callback<Void> callback) {
        final MxBinderSdk sdk = SdkFactory.getBinderSdk();
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest jsonRequest = new JsonRequest("USER_BATCH_CLEAR_USERBOARD_UNREAD_BADGE");
        String reqId = UUID.randomUUID().toString();
        jsonRequest.setRequestId(reqId);
        // must send with a valid objectID.
        jsonRequest.setObjectId(sdk.getUserId());
        jsonRequest.addDataItem("userboard_ids", idList);
        sdk.sendRequest(jsonRequest, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Records a call on a board. FromNumber and ToNumber go out as from_user_id and to_user_id,
     * BoardId as board_id, and the two times and StartStatus as start_time, end_time and status,
     * all without conversion.
     */
    @Override
    public void sendUCCallFeed(String FromNumber, String ToNumber, String BoardId, long StartTime,
                                long EndTime, int StartStatus, final Callback<Void> callback) {
        JsonRequest req = new JsonRequest("USER_CREATE_BOARD_CALL_LOG");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("from_user_id", FromNumber);
        req.addDataItem("to_user_id", ToNumber);
        req.addDataItem("board_id", BoardId);
        req.addDataItem("start_time", StartTime);
        req.addDataItem("end_time", EndTime);
        req.addDataItem("status", StartStatus);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Scans the cached tags in insertion order and returns the value of the first tag whose key is
     * MXSoftPhoneRegisteredDeviceIdentifier. It returns null when no cached tag has that key, and
     * no request is sent.
     */
    @Override
    public String getUCDeviceIdentifier() {
        Collection<MxTag> tags = tagMap.values();
        for (MxTag tag : tags) {
            if ("MXSoftPhoneRegisteredDeviceIdentifier".equals(tag.getKey())) {
                Log.w(TAG, "Current device tag is " + tag.getValue());
                return tag.getValue();
            }
        }
        return null;
    }

    /**
     * Lists the group_bot_users property of the current org. getOrgId() serves as the request
     * object and as the object id of each member. Every returned entry becomes a BizGroupMember
     * carrying just its id, and a success without entries yields an empty list.
     */
    @Override
    public void fetchAllBots(final Callback<List<BizGroupMember>> callback) {
        String requestId = UUID.randomUUID().toString();
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(requestId);
        req.setObjectId(getOrgId());
        req.addDataItem("property", "group_bot_users");

        Log.d(TAG, "fetchAllBots(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<BizGroupMember> botUsers = new ArrayList<>();
                    JsonResponseData data = response.getDatas();
                    List<JsonResponseData> datas = data.datasWithKey("group_bot_users");
                    if (datas != null) {
                        for (JsonResponseData e : datas) {
                            String id = e.stringValueWithKey("id");
                            BizGroupMember mem = new BizGroupMember();
                            mem.setId(id);
                            mem.setObjectId(getOrgId());
                            botUsers.add(mem);
                        }
                    }
                    if (callback != null) {
                        callback.onCompleted(botUsers);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void sendFeedback(@NonNull String subject, @NonNull String message, Callback<Void> callback) {
        // An empty subject or message returns after a warning without calling the callback.
        if (StringUtils.isEmpty(subject) || StringUtils.isEmpty(message)) {
            Log.w(TAG, "sendFeedback(), <subject> or <message> cannot be empty!");
            return;
        }
        JsonRequest req = new JsonRequest("USER_SEND_FEEDBACK");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("subject", subject);
        req.addDataItem("message", message);
        Log.d(TAG, "sendFeedback(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public String getSipRegistrationMessage() {
        // Delegates to the Me object from getCurrentUser(), which is never null, so no null check
        // is needed here.
        return getCurrentUser().getSipRegistrationMessage();
    }

    @Override
    public String getPersonalUrl() {
        String sUrl = getPersonalUrlTemp();
        String domain = null;
        String roomUrl = null;
        if (sUrl != null) {
            // The "www" search covers the whole string, so this branch wins whenever those letters
            // appear anywhere, even when "://" is also present.
            if (sUrl.indexOf("www") != -1) {
                int start = sUrl.indexOf("www");
                domain = sUrl.substring(start + 4, sUrl.lastIndexOf("/"));
                roomUrl = sUrl.substring(start + 4);
            } else if (sUrl.indexOf("://") != -1) {
                int start = sUrl.indexOf("://");
                domain = sUrl.substring(start + 3, sUrl.lastIndexOf("/"));
                roomUrl = sUrl.substring(start + 3);
            }
        }

        if (StringUtils.isEmpty(domain))
            return "";

        String orgAlias = getOrgAlias();
        String orgUserAlias = getOrgUserAlias();
        Log.d(TAG, "getPersonalUrl: domain={}, roomUrl={}, orgAlias={}, orgUserAlias={}",
                domain, roomUrl, orgAlias, orgUserAlias);
        if (!StringUtils.isEmpty(orgAlias) && !StringUtils.isEmpty(orgUserAlias)) {
            return String.format("%s/room/%s/%s", domain, orgAlias, orgUserAlias);
        } else {
            return roomUrl;
        }
    }

    /**
     * Read from the SDK's cached org_member_alias property of the user object with an empty item
     * id; no request is sent.
     */
    @Override
    public String getOrgUserAlias() {
        return sdk.getPropertyStringValue(sdk.getUserId(), "", "org_member_alias");
    }

    /**
     * Returns null without any lookup when the user has no org; otherwise it reads the cached
     * alias property of the org object.
     */
    @Override
    public String getOrgAlias() {
        String orgId = getOrgId();
        if (TextUtils.isEmpty(orgId)) {
            Log.w(TAG, "getOrgAlias: not an org user!");
            return null;
        }
        return sdk.getPropertyStringValue(orgId, "", "alias");
    }

    /**
     * Users without an org get a warning and no callback. The request targets the user object, not
     * the org, and the alias is sent unchecked.
     */
    @Override
    public void setOrgUserAlias(String alias, Callback<Void> callback) {
        if (TextUtils.isEmpty(getOrgId())) {
            Log.w(TAG, "setOrgUserAlias: not an org user!");
            return;
        }
        JsonRequest req = new JsonRequest("UPDATE_GROUP_MEMBER_ALIAS");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("alias", alias);
        Log.d(TAG, "setOrgUserAlias: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Null when the user has no personal room; otherwise the room binder's meet URL, which
     * getPersonalUrl then splits.
     */
    private String getPersonalUrlTemp() {
        UserBinder binder = getPersonalRoom();
        String url = null;
        if (binder != null) {
            url = binder.getMeetUrl();
        }
        return url;
    }

    @Override
    public String getOriginalPersonalUrl() {
        String sUrl = explainGetOriginalPersonalUrl();
        if (!TextUtils.isEmpty(sUrl)) {
            String orgAlias = getOrgAlias();
            String orgUserAlias = getOrgUserAlias();
            String home = sUrl.substring(0, sUrl.lastIndexOf("/"));
            if (!StringUtils.isEmpty(orgAlias) && !StringUtils.isEmpty(orgUserAlias)) {
                return String.format("%s/room/%s/%s", home, orgAlias, orgUserAlias);
            }
        }
        return sUrl;
    }

    /**
     * Same lookup as getPersonalUrlTemp: null without a personal room, else its meet URL.
     */
    private String explainGetOriginalPersonalUrl() {
        UserBinder binder = getPersonalRoom();
        String url = null;
        if (binder != null) {
            url = binder.getMeetUrl();
        }
        return url;
    }

    /**
     * Builds a new UserBinder on each call from the user's personal_room property, with that id as
     * item id and the user as object id. Returns null when the property is empty; no request is
     * sent.
     */
    @Override
    public UserBinder getPersonalRoom() {
        String id = sdk.getPropertyStringValue(sdk.getUserId(), "", "personal_room");
        UserBinder binder = null;
        if (!StringUtils.isEmpty(id)) {
            binder = new UserBinder();
            binder.setId(id);
            binder.setObjectId(sdk.getUserId());
        }
        return binder;
    }

    /**
     * Users without an org get a warning and no callback. sequence must parse as a decimal int,
     * because Integer.valueOf throws NumberFormatException before anything is sent. On success the
     * resource string is read from the properties object of the response.
     */
    @Override
    public void getOrgResource(final String sequence, final Callback<String> callback) {
        String orgId = getOrgId();
        if (TextUtils.isEmpty(orgId)) {
            Log.w(TAG, "getOrgResource: not an org user!");
            return;
        }
        JsonRequest req = new JsonRequest("DOWNLOAD_RESOURCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(orgId);
        req.addDataItem("sequence", Integer.valueOf(sequence));
        Log.d(TAG, "getOrgResource: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "getOrgResource: response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != response.getDatas() && null != response.getDatas().dataWithKey("properties")) {
                        if (callback != null)
                            callback.onCompleted(response.getDatas().dataWithKey("properties").stringValueWithKey("resource"));
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }


    /**
     * Before the GET_USER_ROLE response arrives, a role is built from null data and the
     * internal-user flag and then cached. Later calls return that cached role until
     * retrieveUserRole replaces it or release() clears it.
     */
    @Override
    public UserRole getUserRole() {
        if (userRole == null) {
            UserObject user = getCurrentUser();
            userRole = UserRole.from(null, user != null && user.isInternalUser());
        }
        return userRole;
    }

    /**
     * Stores each listed tag with a non-empty id as a new MxTag holding only the id and the user
     * as object id. Nothing is removed. Re-putting a known id replaces the object but keeps its
     * place in the LinkedHashMap order, and no tag listener is told.
     */
    private void cacheTags(JsonResponseData data) {
        if (data == null) {
            return;
        }
        List<JsonResponseData> items = data.datasWithKey("tags");
        if (items == null) {
            return;
        }
        String id;
        for (JsonResponseData item : items) {
            id = item.stringValueWithKey("id");
            if (!TextUtils.isEmpty(id)) {
                MxTag tag = new MxTag();
                tag.setId(id);
                tag.setObjectId(sdk.getUserId());
                tagMap.put(id, tag);
            }
        }
    }

    /**
     * Applies each pushed item by its operation. Items with an empty id, or an operation other
     * than the three below, are skipped.
     */
    private void handleTagsUpdated(JsonResponseData data) {
        if (data == null) {
            return;
        }
        List<JsonResponseData> items = data.datasWithKey("tags");
        String id;
        String operation;
        for (JsonResponseData item : items) {
            id = item.stringValueWithKey("id");
            operation = item.stringValueWithKey("operation");
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            // DELETE, ADD, UPDATE
            if ("DELETE".equals(operation)) {
                // DELETE removes the tag and reports the removed object only when the id is
                // cached; an unknown id changes nothing.
                MxTag tag = tagMap.get(id);
                if (tag != null) {
                    tagMap.remove(id);
                    for (OnTagCallback callback : tagCallbacks) {
                        callback.onTagDeleted(tag);
                    }
                }

            } else if ("ADD".equals(operation)) {
                // ADD creates and reports a tag only for a new id, so a repeated ADD for the same
                // id is ignored.
                if (tagMap.get(id) == null) {
                    MxTag tag = new MxTag();
                    tag.setObjectId(sdk.getUserId());
                    tag.setId(id);
                    tagMap.put(id, tag);

                    for (OnTagCallback callback : tagCallbacks) {
                        callback.onTagCreated(tag);
                    }
                }

            } else if ("UPDATE".equals(operation)) {
                // UPDATE reports the cached object without changing the map; listeners read any
                // new key or value from that object.
                MxTag tag = tagMap.get(id);
                if (tag != null) {
                    Log.d(TAG, "Tag update and current decice tag key is " + tag.getKey() + "tag value is " + tag.getValue());
                    for (OnTagCallback callback : tagCallbacks) {
                        callback.onTagupdated(tag);
                    }
                }
            }
        }
    }

    /**
     * Returns a new list, so callers may change it without touching tagMap; its order follows the
     * map's insertion order.
     */
    @Override
    public List<MxTag> getTags() {
        return new ArrayList<>(tagMap.values());
    }

    /**
     * An empty key or value fails at once with onError(400). The tag goes out under tags as a
     * one-element list of key/value JSON objects. tagMap is not changed here; it only changes when
     * handleTagsUpdated receives an ADD.
     */
    @Override
    public void createUserTag(String tagKey, String tagValue, final Callback<Void> callback) {
        if (TextUtils.isEmpty(tagKey) || TextUtils.isEmpty(tagValue)) {
            if (callback != null) {
                callback.onError(400, "Invalid request");
            }
            Log.w(TAG, "invalid key or tagValue");
            return;
        }
        JsonRequest req = new JsonRequest("USER_CREATE_TAG");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        List<JSONObject> tagsArray = new ArrayList<>();
        JSONObject tag = new JSONObject();
        try {
            tag.put("key", tagKey);
            tag.put("value", tagValue);
            tagsArray.add(tag);
            req.addDataItem("tags", tagsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * A null tag fails at once with onError(400). The tag id goes as item id and its current key
     * is sent again, so only the value changes.
     */
    @Override
    public void updateUserTag(MxTag tag, String newTagValue, final Callback<Void> callback) {
        if (tag == null) {
            if (callback != null) {
                callback.onError(400, "Invalid request");
            }
            Log.w(TAG, "invalid key or tagValue");
            return;
        }
        JsonRequest req = new JsonRequest("USER_UPDATE_TAG");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.setItemId(tag.getId());
        req.addDataItem("key", tag.getKey());
        req.addDataItem("value", newTagValue);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * The tag id travels as the usertag_id data item rather than as item id. The cached tag stays
     * in tagMap until a DELETE push reaches handleTagsUpdated.
     */
    @Override
    public void deleteUserTag(MxTag tag, final Callback<Void> callback) {
        if (tag == null) {
            if (callback != null) {
                callback.onError(400, "Invalid request");
            }
            Log.w(TAG, "invalid key or tagValue");
            return;
        }
        JsonRequest req = new JsonRequest("USER_DELETE_TAG");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("usertag_id", tag.getId());
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Null invitees return without calling the callback. The org id becomes the object id only
     * when there is one. Emails and user ids are each added only when non-null, so both lists can
     * go in one request.
     */
    @Override
    public void inviteOrgMembers(final InviteesVO invitees, final Callback<Void> callback) {
        if (invitees == null) {
            Log.w(TAG, "inviteOrgMembers(), <invitees> cannot be null!");
            return;
        }
        JsonRequest req = new JsonRequest("GROUP_ADD_MEMBER");
        req.setRequestId(UUID.randomUUID().toString());
        if (StringUtils.isNotEmpty(getOrgId())) {
            req.setObjectId(getOrgId());
        }
        if (invitees.getEmails() != null) {
            req.addDataItem("emails", invitees.getEmails());
        }
        if (invitees.getUserIds() != null) {
            req.addDataItem("user_ids", invitees.getUserIds());
        }
        Log.d(TAG, "inviteOrgMembers(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * A single-flag UPDATE_ME, enable_notification_emails, with the boolean sent as given.
     */
    @Override
    public void setEmailNotificationEnabled(boolean enable, Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_ME");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("enable_notification_emails", enable);
        Log.d(TAG, "setEmailNotificationEnabled: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * level is forwarded unchecked as board_notification_level; no range is enforced here.
     */
    @Override
    public void setBinderNotificationLevel(int level, Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_ME");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("board_notification_level", level);
        Log.d(TAG, "setBinderNotificationLevel: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * level is forwarded unchecked as session_notification_level, mirroring
     * setBinderNotificationLevel.
     */
    @Override
    public void setMeetNotificationLevel(int level, Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_ME");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("session_notification_level", level);
        Log.d(TAG, "setMeetNotificationLevel: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * An empty groupId returns without calling the callback. The invitation's group goes in the id
     * item, and the object id is the current org only when one is set.
     */
    @Override
    public void acceptOrgInvitation(String groupId, final Callback<Void> callback) {
        if (StringUtils.isEmpty(groupId)) {
            Log.w(TAG, "acceptOrgInvitation(), <groupId> cannot be empty!");
            return;
        }
        JsonRequest req = new JsonRequest("GROUP_ACCEPT");
        req.setRequestId(UUID.randomUUID().toString());
        if (StringUtils.isNotEmpty(getOrgId())) {
            req.setObjectId(getOrgId());
        }
        req.addDataItem("id", groupId);
        Log.d(TAG, "acceptOrgInvitation(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Success here only means the create request was accepted. If getOrgId() already returns an
     * id, the callback completes at once. Otherwise it waits in orgInvitationCallbacks until
     * handleUserUpdated2 sees SUBCRIBE_ORG_CHANGED, which completes it whether or not that event
     * reports success.
     */
    @Override
    public void createOrg(@NonNull String orgName, @NonNull String planCode, final Callback<Void> callback) {
        JsonRequest req = new JsonRequest("CREATE_GROUP");
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("name", orgName);
        req.addDataItem("plan_code", planCode);
        Log.d(TAG, "createOrg(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // Wait until org created.
                    if (!StringUtils.isEmpty(getOrgId())) {
                        if (callback != null) {
                            callback.onCompleted(null);
                        }
                    } else {
                        orgInvitationCallbacks.add(callback);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Same shape as acceptOrgInvitation, sending GROUP_DECLINE; an empty groupId returns without
     * calling the callback.
     */
    @Override
    public void declineOrgInvitation(String groupId, final Callback<Void> callback) {
        if (StringUtils.isEmpty(groupId)) {
            Log.w(TAG, "declineOrgInvitation(), <groupId> cannot be empty!");
            return;
        }
        JsonRequest req = new JsonRequest("GROUP_DECLINE");
        req.setRequestId(UUID.randomUUID().toString());
        if (StringUtils.isNotEmpty(getOrgId())) {
            req.setObjectId(getOrgId());
        }
        req.addDataItem("id", groupId);
        Log.d(TAG, "declineOrgInvitation(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Empty arguments are left out, so the initials or the initials text can be updated alone;
     * with both empty, the request carries no data items.
     */
    @Override
    public void updateUserInitials(String initials, String initialsText, Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_ME_UPDATE_INITIALS");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        if (!StringUtils.isEmpty(initials)) {
            req.addDataItem("initials", initials);
        }
        if (!StringUtils.isEmpty(initialsText)) {
            req.addDataItem("initials_text", initialsText);
        }
        Log.d(TAG, "updateUserInitials(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void clearUserInitials(final Callback<Void> callback) {
        // Only the user id is sent; the server result goes straight to the callback.
        JsonRequest req = new JsonRequest("UPDATE_ME_CLEAR_INITIALS");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        Log.d(TAG, "clearUserInitials(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * An empty path returns after a warning without calling the callback; the path string itself
     * is sent as the signature item.
     */
    @Override
    public void updateUserSignature(@NonNull String filePath, final Callback<Void> callback) {
        if (StringUtils.isEmpty(filePath)) {
            Log.w(TAG, "updateUserSignature: <filePath> cannot be empty!");
            return;
        }
        JsonRequest req = new JsonRequest("UPDATE_ME_UPDATE_SIGNATURE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("signature", filePath);
        Log.d(TAG, "updateUserSignature(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void deleteSignature(final Callback<Void> callback) {
        // Only the user id is sent. clearUserSignature also calls this method, passing no
        // callback.
        JsonRequest req = new JsonRequest("USER_DELETE_SINGATURE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        Log.d(TAG, "deleteSignature(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Sends two requests back to back. The first is deleteSignature without a callback, so its
     * result is never reported. The second is UPDATE_ME_CLEAR_SIGNATURE, and only its response
     * reaches the callback.
     */
    @Override
    public void clearUserSignature(final Callback<Void> callback) {
        deleteSignature(null);
        JsonRequest req = new JsonRequest("UPDATE_ME_CLEAR_SIGNATURE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        Log.d(TAG, "clearUserSignature(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createQRToken(final Callback<String> callback) {
        // The null check can throw IllegalStateException synchronously. On success the qr_token
        // value, or null without data, goes to the callback.
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }
        Log.i(TAG, "createQRToken: ");
        JsonRequest req = new JsonRequest("CREATE_QR_TOKEN");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        Log.d(TAG, "createQRToken: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "createQRToken: response={}");
                if (response.isRequestSuccess()) {
                    String token = null;
                    JsonResponseData data = response.getDatas();
                    if (data != null) {
                        token = data.stringValueWithKey("qr_token");
                    }
                    if (callback != null) {
                        callback.onCompleted(token);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Always returns 0 at once; the actual outcome arrives through the callback. Local listeners,
     * caches and subscriptions are left as they are here; release() is what clears them.
     */
    @Override
    public int logout(final Callback<Void> callback) {
        String requestId = UUID.randomUUID().toString();
        JsonRequest req = new JsonRequest("LOGOUT");
        req.setRequestId(requestId);
        Log.d(TAG, "logout(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "logout(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
        return 0;
    }

    /**
     * Same flow as logout, sending LOGOUT_WITH_NOFITICATION; its log lines reuse the logout()
     * label and it also always returns 0.
     */
    @Override
    public int logoutWithNotification(final Callback<Void> callback) {
        String requestId = UUID.randomUUID().toString();
        JsonRequest req = new JsonRequest("LOGOUT_WITH_NOFITICATION");
        req.setRequestId(requestId);
        Log.d(TAG, "logout(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "logout(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
        return 0;
    }

    /**
     * This getter and the ones up to getSIPConfiguration delegate to getCurrentUser(), which is
     * never null, so they read whatever the Me object holds for the current user id.
     */
    @Override
    public String getOrgName() {
        return getCurrentUser().getOrgName();
    }

    @Override
    public String getOrgType() {
        return getCurrentUser().getOrgType();
    }

    @Override
    public int getUnreadVoiceMailCount() {
        return getCurrentUser().getUnreadVoiceMailCount();
    }

    @Override
    public boolean hasUnreadVoiceMail() {
        return getCurrentUser().hasUnreadVoiceMail();
    }

    @Override
    public int getUserLevelType() {
        return getCurrentUser().getLevelType();
    }

    @Override
    public boolean isOrgOwner() {
        return getCurrentUser().isOrgOwner();
    }

    @Override
    public boolean isOrgMember() {
        return getCurrentUser().isOrgMember();
    }

    @Override
    public boolean isOrgInvited() {
        return getCurrentUser().isOrgInvited();
    }

    @Override
    public boolean hasInitials() {
        return getCurrentUser().hasInitials();
    }

    @Override
    public String getInitials() {
        return getCurrentUser().getInitials();
    }

    @Override
    public boolean hasInitialsText() {
        return getCurrentUser().hasInitialsText();
    }

    @Override
    public String getInitialsText() {
        return getCurrentUser().getInitialsText();
    }

    @Override
    public boolean hasSignature() {
        return getCurrentUser().hasSignature();
    }

    @Override
    public String getSignature() {
        return getCurrentUser().getSignature();
    }

    @Override
    public String getSIPConfiguration() {
        return getCurrentUser().getSIPConfiguration();
    }

    @Override
    public boolean isSipRegistered() {
        return getCurrentUser().isSipRegistered();
    }

    /**
     * False for users without an org; otherwise the cached org_has_sip flag of the org object,
     * with no request sent.
     */
    @Override
    public boolean hasSIPCall() {
        String orgId = getOrgId();
        if (StringUtils.isNotEmpty(orgId)) {
            return sdk.getPropertyBoolValue(orgId, "", "org_has_sip");
        }
        return false;
    }

    /**
     * Requires both a non-empty SIP configuration on the user and the org flag from hasSIPCall().
     */
    @Override
    public boolean isSIPConfigured() {
        return !StringUtils.isEmpty(getSIPConfiguration()) && hasSIPCall();
    }

    /**
     * Parses the SIP configuration as JSON. optString yields an empty string for a missing
     * SipVoicemail key, which counts as not configured. Malformed JSON also returns false after
     * printing the stack trace.
     */
    @Override
    public boolean isSIPVoiceMailConfigured() {
        if (!isSIPConfigured()) {
            return false;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(getSIPConfiguration());
            String voiceMail = jsonObject.optString("SipVoicemail");
            return !StringUtils.isEmpty(voiceMail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * False without an org; otherwise the org's cached org_has_board_owner_delegate flag.
     */
    @Override
    public boolean hasDelegate() {
        String orgId = getOrgId();
        if (StringUtils.isNotEmpty(orgId)) {
            return sdk.getPropertyBoolValue(orgId, "", "org_has_board_owner_delegate");
        }
        return false;
    }

    /**
     * The mock group's id is used only when the SDK exists, has no user id, and fetchMockOrgId has
     * stored a group with a non-empty object id. In every other case the Me object's org id is
     * returned, which may be empty. getCurrentUser() runs first either way.
     */
    @Override
    public String getOrgId() {
        Me me = getCurrentUser();
        if (sdk != null && StringUtils.isEmpty(sdk.getUserId())
                && mockGroup != null && !StringUtils.isEmpty(mockGroup.getObjectId())) {
            Log.w(TAG, "getOrgId: use mocked orgId!");
            return mockGroup.getObjectId();
        }
        return me.getOrgId();
    }

    /**
     * Returns 0 for users without an org; otherwise the org's cached content_editable_interval
     * value as a long.
     */
    @Override
    public long getContentEditInterval() {
        String orgId = getOrgId();
        if (TextUtils.isEmpty(orgId)) {
            Log.w(TAG, "getContentEditInterval: not an org user!");
            return 0;
        }
        return sdk.getPropertyLongValue(orgId, "", "content_editable_interval");
    }

    /**
     * Returns null when no tags are available or the stored text is not valid JSON; the parse
     * error is only printed.
     */
    @Override
    public JSONObject getOrgTags() {
        String jsonTags = null;

        /**
         * Without a logged-in user, the tags cached to SharedPreferences are used.
         * */
        String userId = sdk.getUserId();
        if (StringUtils.isEmpty(userId)) {
            if (preferences != null) {
                jsonTags = preferences.getString("tags", null);
                Log.i(TAG, "getOrgTags: use cache");
            }
        } else {
            // A read with a logged-in user also refreshes the preferences cache, so the last org
            // tags stay available once no user id is set.
            jsonTags = sdk.getPropertyStringValue(userId, "", "org_tags");
            saveTagsToPreferences(jsonTags);
        }

        Log.i(TAG, "getOrgTags(), json={}", jsonTags);
        JSONObject tags = null;
        try {
            if (!StringUtils.isEmpty(jsonTags)) {
                tags = new JSONObject(jsonTags);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tags;
    }

    /**
     * Unlike the three-argument overload, this sends initials_text through UPDATE_ME and adds it
     * even when empty or null.
     */
    @Override
    public void updateUserInitials(String initialsText, Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_ME");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("initials_text", initialsText);
        Log.d(TAG, "updateUserInitials(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * No object id is set. The plan_pack_info string is parsed into a JSONObject. A parse failure
     * prints the stack trace and completes with null, as does a response without data.
     */
    @Override
    public void fetchPlanPackage(final Callback<JSONObject> callback) {
        JsonRequest req = new JsonRequest("GET_PLAN_PACK_INFO");
        req.setRequestId(UUID.randomUUID().toString());
        Log.d(TAG, "fetchPlanPackage(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    String strPackInfo = null;
                    JsonResponseData data = response.getDatas();
                    JSONObject objPackInfo = null;
                    if (data != null) {
                        strPackInfo = data.stringValueWithKey("plan_pack_info");
                        Log.d(TAG, "fetchPlanPackage(), strPackInfo={}", strPackInfo);
                        try {
                            objPackInfo = new JSONObject(strPackInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        callback.onCompleted(objPackInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void sendBusinessProInfo(Callback<Void> callback) {
        // Only the user id is sent; the callback learns only whether the server accepted the
        // request.
        JsonRequest req = new JsonRequest("USER_SEND_ABOUT_BUSINESS_PRO_EMAIL");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        Log.d(TAG, "sendBusinessProInfo(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Loads the mock group through MEPCoreManager's group manager. On success the group is stored
     * for getOrgId(), its tags go to the preferences cache, a logo download starts without being
     * waited on, and the callback gets the group. On failure mockGroup is reset, so getOrgId()
     * stops using an older one.
     */
    @Override
    public void fetchMockOrgId(String orgId, final Callback<GroupObject> callback) {
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }
        MEPCoreManager.getInstance().getGroupManager().retrieveMockGroup(new Callback<GroupObject>() {
            @Override
            public void onCompleted(GroupObject group) {
                mockGroup = group;
                saveTagsToPreferences(mockGroup.getTags());
                downloadWhiteRectLogo();
                if (callback != null)
                    callback.onCompleted(mockGroup);
            }

            @Override
            public void onError(int code, String message) {
                mockGroup = null;
                if (callback != null)
                    callback.onError(code, message);
            }
        });
    }

    @Override
    public void requestEmailVerification(final Callback<Void> callback) {
        // Completion carries no payload and changes no local state; errors pass the server code
        // through.
        JsonRequest req = new JsonRequest("RESEND_VERIFY_EMAIL");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        Log.d(TAG, "requestEmailVerification(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.isRequestSuccess()) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * An empty url completes with null rather than an error, and no request is sent. On success
     * the file_path found under properties is returned, or null when either is missing.
     */
    @Override
    public void readAppResource(String url, final Callback<String> callback) {
        if (StringUtils.isEmpty(url)) {
            Log.i(TAG, "readAppResource: <url> must not be empty!");
            if (callback != null) {
                callback.onCompleted(null);
            }
            return;
        }
        JsonRequest req = new JsonRequest("READ_APP_RESOURCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("url", url);
        Log.d(TAG, "readAppResource: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    String path = null;
                    if (data != null) {
                        JsonResponseData properties = data.dataWithKey("properties");
                        if (properties != null)
                            path = properties.stringValueWithKey("file_path");
                    }
                    if (callback != null) {
                        callback.onCompleted(path);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Downloads the white rectangle main logo and caches it when it changed.
     */
    private void downloadWhiteRectLogo() {
        // A fresh BrandingInteractorImpl is created per download. The completion result is handed
        // to cacheLogo as a local file path; errors are only logged and progress is ignored.
        BrandingInteractorImpl interactor = new BrandingInteractorImpl();
        interactor.downloadWhiteRectMainLogo(new EntityBase.OnDownloadListener() {
            @Override
            public void onComplete(String requestId, String result) {
                Log.i(TAG, "downloadWhiteRectMainLogo: result={}", result);
                cacheLogo(result);
            }

            @Override
            public void onError(String requestId, int code, String description) {
                Log.e(TAG, "downloadWhiteRectMainLogo: errorCode={}, errorMessage={}", code, description);
            }

            @Override
            public void onProgressUpdate(String requestId, long bytes, long total) {
                // ignore
            }
        });
    }

    /**
     * Copies the downloaded file to white_rect_logo in the app cache directory only when
     * isLogoOutdated says so; a copy failure prints the stack trace and nothing else.
     */
    public static void cacheLogo(String result) {
        if (isLogoOutdated(result)) {
            Log.i(TAG, "cacheLogo: invalidate cache");
            try {
                File dstFile = new File(application.getCacheDir(), "white_rect_logo");
                FileUtils.copyFile(new File(result), dstFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * False when result is empty or setApplication() has not run, so nothing is copied. True when
     * no cached logo exists yet. Otherwise true when MD5.checkMD5 rejects the cached file's digest
     * against the new file.
     */
    private static boolean isLogoOutdated(String result) {
        if (!TextUtils.isEmpty(result) && application != null) {
            File cache = new File(application.getCacheDir(), "white_rect_logo");
            if (cache.exists()) {
                String md5Old = MD5.calculateMD5(cache);
                File br = new File(result);
                return !MD5.checkMD5(md5Old, br);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Writes only when preferences exist and the new value is non-null and differs from the stored
     * one. A null therefore never erases the cache, and unchanged tags cause no write. commit()
     * writes synchronously on the calling thread.
     */
    private void saveTagsToPreferences(String jsonTags) {
        if (preferences != null) {
            String previous = preferences.getString("tags", null);
            if (jsonTags != null && !jsonTags.equals(previous)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("tags", jsonTags);
                editor.commit();
            }
        }
    }
}

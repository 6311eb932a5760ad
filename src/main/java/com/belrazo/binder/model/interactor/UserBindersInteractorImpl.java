/*
 * Turns binder and conversation operations into JSON requests for the binder SDK, and hands each
 * reply to a per-call callback as UserBinder or OrgPublicBinder objects. Most methods build a
 * request with a fresh random request id and send it once. A SUCCESS code goes to onCompleted and
 * any other code goes to onError. Two long-lived subscriptions, one for the user's timeline and
 * one for org public boards, each keep a stored id and keep the userBinders and orgPublicBinders
 * maps current. Later changes go to the callbacks set through the two setters. The userBinders
 * cache is also read and written by one-shot calls, and cleanup or the unsubscribe methods must
 * run before a subscription can be started again.
 */
package com.belrazo.binder.model.interactor;

import android.os.Build;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.OrgPublicBinder;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.util.CoreSdkUtils;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.JsonHelper;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Holds its caches and subscription ids per instance, so callers that want to see subscription
 * results must share the same instance.
 */
public class UserBindersInteractorImpl implements UserBindersInteractor {
    private static final String TAG = UserBindersInteractorImpl.class.getSimpleName();

    /**
     * Obtained once from SdkFactory in the constructor; retrieveBinders and both subscribe methods
     * throw IllegalStateException when it is null.
     */
    private MxBinderSdk sdk;
    /**
     * Null or empty means no timeline subscription is active; when set, the same value is the key
     * of the registered subscribe listener and the request id of the long request, which keeps the
     * two paired.
     */
    private String binderSubscriptionId;
    /**
     * Same role as binderSubscriptionId for the org public board subscription: empty means
     * inactive, otherwise it is both listener key and request id.
     */
    private String orgPublicSubscriptionId;

    /**
     * Timeline entries keyed by the userboard id read from each board's id field;
     * handleRetrieveBindersResponse fills it, handleBindersUpdate edits it, the create handlers
     * read it, and it is cleared only in unsubscribe.
     */
    private Map<String, UserBinder> userBinders = new HashMap<>();
    /**
     * Org public boards keyed by binder id; handleOrgPublicBindersRetrieved replaces the content,
     * handleOrgPublicBindersUpdate adds and removes entries, and unsubscribeOrgPublicBinders
     * clears it.
     */
    private Map<String, OrgPublicBinder> orgPublicBinders = new HashMap<>();

    /**
     * Receives the grouped deltas from timeline pushes; it is reset to null by unsubscribe only
     * when a subscription was active, so a callback set while nothing is subscribed survives such
     * a call.
     */
    private UserBindersInteractor.OnUserBinderCallback userBinderCallback;
    /**
     * Receives the full org public collection after each push; reset to null under the same rule
     * as userBinderCallback.
     */
    private UserBindersInteractor.OnOrgPublicBinderCallback orgPublicBinderCallback;

    /**
     * Each instance fetches the SDK here once, and every later request goes through that
     * reference.
     */
    public UserBindersInteractorImpl() {
        sdk = SdkFactory.getBinderSdk();
    }

    @Override
    public void cleanup() {
        // Ends both subscriptions; each call also clears its cache even when no subscription was
        // active.
        unsubscribe();
        unsubscribeOrgPublicBinders();
    }

    @Override
    @Deprecated
    public void startConversation(InviteesVO invitees, final Interactor.Callback<UserBinder> callback) {
        // Delegates with isAccept false, so the invite_directly option is sent as false.
        startConversation(invitees, false, callback);
    }

    @Override
    public void startConversation(InviteesVO invitees, boolean isAccept, final Interactor.Callback<UserBinder> callback) {
        // Unlike retrieveConversations, a null invitees object fails fast with an exception
        // instead of a silent return.
        if (invitees == null) {
            throw new IllegalArgumentException("invitees must not be null");
        }
        final String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("CREATE_CONVERSATION");
        req.setRequestId(requestId);

        // Each identifier list is added only when non-empty, so an absent category is left out of
        // the request rather than sent as an empty list.
        List<String> emails = invitees.getEmails();
        if (emails != null && !emails.isEmpty()) {
            req.addDataItem("emails", emails);
        }
        List<String> userIds = invitees.getUserIds();
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("user_ids", userIds);
        }
        List<String> uniqueIds = invitees.getUniqueIds();
        if (uniqueIds != null && !uniqueIds.isEmpty()) {
            req.addDataItem("unique_ids", uniqueIds);
        }
        // Each org id with its unique ids becomes one object; for example, o1 mapped to u1 and u2
        // becomes a list holding one map with org_id o1 and unique_ids u1, u2.
        Map<String, List<String>> orgUniqueIds = invitees.getOrgIds();
        if (orgUniqueIds != null && !orgUniqueIds.isEmpty()) {
            List<Map<String, Object>> org_list = new ArrayList<>();
            Set<String> org_ids = orgUniqueIds.keySet();
            for (String orgId : org_ids) {
                Map map = new HashMap<>();
                map.put("org_id", orgId);
                map.put("unique_ids", orgUniqueIds.get(orgId));
                org_list.add(map);
            }
            // Below KITKAT the list is added as the JSON string from JsonHelper.stringify; from
            // KITKAT on the list itself is added.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                req.addDataItem("cross_org_unique_ids", JsonHelper.stringify(org_list));
            } else {
                req.addDataItem("cross_org_unique_ids", org_list);
            }
        }
        // isAccept travels as the invite_directly option, while the feed option below is sent as
        // true on every call.
        req.addOptionItem("invite_directly", isAccept);
        // suppress INVITATION feed
        req.addOptionItem("supress_invite_feed", true);
        Log.d(TAG, "startConversation(), request={}", req);
        // Shares handleCreateBinderResponse with createBinder, which hands back an instance
        // already cached in userBinders when the new id is known there.
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleCreateBinderResponse(response, callback);
            }
        });
    }

    @Override
    public void retrieveConversations(InviteesVO invitees, final Interactor.Callback<List<UserBinder>> callback) {
        // A null invitees object logs and returns without calling the callback, so the caller gets
        // no completion at all.
        if (invitees == null) {
            Log.w(TAG, "retrieveConversations(), <inviteesVO> cannot be null!!");
            return;
        }

        final String requestId = UUID.randomUUID().toString();

        final JsonRequest req = new JsonRequest("GET_CONVERSATION");
        req.setRequestId(requestId);
        // The request is addressed to the current user's id.
        req.setObjectId(sdk.getUserId());

        List<String> emails = invitees.getEmails();
        if (emails != null && !emails.isEmpty()) {
            req.addDataItem("emails", emails);
        }
        List<String> userIds = invitees.getUserIds();
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("user_ids", userIds);
        }
        List<String> uniqueIds = invitees.getUniqueIds();
        if (uniqueIds != null && !uniqueIds.isEmpty()) {
            req.addDataItem("unique_ids", uniqueIds);
        }
        // Org ids are packed exactly as in startConversation, including the KITKAT string
        // fallback.
        Map<String, List<String>> orgUniqueIds = invitees.getOrgIds();
        if (orgUniqueIds != null && !orgUniqueIds.isEmpty()) {
            List<Map<String, Object>> org_list = new ArrayList<>();
            Set<String> org_ids = orgUniqueIds.keySet();
            for (String orgId : org_ids) {
                Map map = new HashMap<>();
                map.put("org_id", orgId);
                map.put("unique_ids", orgUniqueIds.get(orgId));
                org_list.add(map);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                req.addDataItem("cross_org_unique_ids", JsonHelper.stringify(org_list));
            } else {
                req.addDataItem("cross_org_unique_ids", org_list);
            }
        }
        Log.d(TAG, "retrieveConversations(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // Each returned board becomes a UserBinder carrying only its userboard id and the
                // current user id as object id, with no binder id set. Missing data or a missing
                // boards list completes with an empty list rather than an error.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<UserBinder> binders = new ArrayList<>();
                    JsonResponseData data = response.getDatas();
                    if (data != null) {
                        List<JsonResponseData> boards = data.datasWithKey("boards");
                        if (boards != null) {
                            for (JsonResponseData jBinder : boards) {
                                String id = jBinder.stringValueWithKey("id");
                                UserBinder binder = new UserBinder();
                                binder.setId(id);
                                binder.setObjectId(sdk.getUserId());
                                binders.add(binder);
                            }
                        }
                    }
                    if (callback != null) callback.onCompleted(binders);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void checkIfExistExternalMembers(InviteesVO invitees, OnRestrictCallback callback) {
        // A null invitees object logs and returns without calling the callback.
        if (invitees == null) {
            Log.w(TAG, "checkIfExistExternalMembers(), <inviteesVO> cannot be null");
            return;
        }
        List<String> emails = invitees.getEmails();
        List<String> userIds = invitees.getUserIds();
        List<String> uniqueIds = invitees.getUniqueIds();
        JsonRequest req = new JsonRequest("CONVERSATION_CHECK_USER_ISRESTRICT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        // The three flags record whether anything was added; team ids and org ids play no part in
        // this check.
        boolean hasEmails = false;
        if (emails != null && emails.size() > 0) {
            req.addDataItem("emails", emails);
            hasEmails = true;
        }
        boolean hasUserIds = false;
        if (userIds != null && userIds.size() > 0) {
            req.addDataItem("user_ids", userIds);
            hasUserIds = true;
        }
        boolean hasUniqueIds = false;
        if (uniqueIds != null && uniqueIds.size() > 0) {
            req.addDataItem("unique_ids", uniqueIds);
            hasUniqueIds = true;
        }
        Log.d(TAG, "checkIfExistExternalMembers(), request={}", req);
        // With no emails, user ids or unique ids nothing is sent, and the callback runs
        // synchronously with false and no restricted list.
        if (!hasEmails && !hasUserIds && !hasUniqueIds) {
            if (callback != null) callback.onCompleted(false, null);
            return;
        }
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // A successful reply completes with true and no list. Any other reply completes
                // with false and an InviteesVO holding only the non-empty restricted lists, or an
                // empty InviteesVO when the reply has no data.
                if (response.isRequestSuccess()) {
                    if (callback != null) callback.onCompleted(true, null);
                } else {
                    InviteesVO restrictedInvitees = new InviteesVO();
                    JsonResponseData data = response.getDatas();
                    if (data != null) {
                        List<String> restrictedEmails = data.stringArrayValueWithKey("emails");
                        List<String> restrictedUserIds = data.stringArrayValueWithKey("user_ids");
                        List<String> restrictedUniqueIds = data.stringArrayValueWithKey("unique_ids");
                        if (restrictedEmails != null && restrictedEmails.size() > 0) {
                            restrictedInvitees.setEmails(restrictedEmails);
                        }
                        if (restrictedUserIds != null && restrictedUserIds.size() > 0) {
                            restrictedInvitees.setUserIds(restrictedUserIds);
                        }
                        if (restrictedUniqueIds != null && restrictedUniqueIds.size() > 0) {
                            restrictedInvitees.setUniqueIds(restrictedUniqueIds);
                        }
                    }
                    if (callback != null)
                        callback.onCompleted(false, restrictedInvitees);
                }
            }
        });
    }

    @Override
    public void createBinder(String binderName, final Interactor.Callback<UserBinder> callback) {
        // Delegates with isRestricted false.
        createBinder(binderName, false, callback);
    }

    @Override
    public void createBinder(String binderName, boolean isRestricted, final Interactor.Callback<UserBinder> callback) {
        final String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("CREATE_BOARD");
        req.setRequestId(requestId);
        // A null name is sent as an empty string.
        req.addDataItem("name", binderName == null ? "" : binderName);
        // Exactly one of the two flags is sent, both as true: is_restricted for restricted
        // binders, otherwise is_use_member_avatar_as_cover.
        if (isRestricted) {
            req.addDataItem("is_restricted", true);
        } else {
            req.addDataItem("is_use_member_avatar_as_cover", true);
        }
        Log.d(TAG, "createBinder(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleCreateBinderResponse(response, callback);
            }
        });
    }

    @Override
    public void inviteMembers(UserBinder userBinder, InviteesVO invitees, int accessType, String message, boolean invite_tbd, boolean invite_directly, final Interactor.Callback<Void> callback) {
        // A null binder or null invitees object returns without invoking the callback.
        if (userBinder == null || invitees == null) {
            Log.w(TAG, "inviteMembers(), <binder> or <invitees> cannot be null!");
            return;
        }
        JsonRequest req = new JsonRequest("BOARD_INVITE");
        req.setRequestId(UUID.randomUUID().toString());
        // The request targets the binder id, not the userboard id returned by getId.
        req.setObjectId(userBinder.getBinderId());
        // When the SDK reports notifications off for this binder, the request is flagged silent.
        if (sdk.isSendNotificationOff(userBinder.getBinderId())) {
            req.setSilent(true);
        }

        // access_type is always sent, while the lists below appear only when non-empty; team ids
        // are accepted here and in retrieveSimilarBinders but not in the conversation requests.
        req.addDataItem("access_type", accessType);
        List<String> emails = invitees.getEmails();
        if (emails != null && !emails.isEmpty()) {
            req.addDataItem("emails", emails);
        }
        List<String> userIds = invitees.getUserIds();
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("user_ids", userIds);
        }
        List<String> uniqueIds = invitees.getUniqueIds();
        if (uniqueIds != null && !uniqueIds.isEmpty()) {
            req.addDataItem("unique_ids", uniqueIds);
        }
        List<String> teamIds = invitees.getTeamIds();
        if (teamIds != null && !teamIds.isEmpty()) {
            req.addDataItem("team_ids", teamIds);
        }
        // Org ids are packed as in startConversation, one object per org with its unique ids.
        Map<String, List<String>> orgUniqueIds = invitees.getOrgIds();
        if (orgUniqueIds != null && !orgUniqueIds.isEmpty()) {
            List<Map<String, Object>> org_list = new ArrayList<>();
            Set<String> org_ids = orgUniqueIds.keySet();
            for (String orgId : org_ids) {
                Map map = new HashMap<>();
                map.put("org_id", orgId);
                map.put("unique_ids", orgUniqueIds.get(orgId));
                org_list.add(map);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                req.addDataItem("cross_org_unique_ids", JsonHelper.stringify(org_list));
            } else {
                req.addDataItem("cross_org_unique_ids", org_list);
            }
        }
        // StringUtils.isEmpty covers both null and empty, so either leaves the message out.
        if (!StringUtils.isEmpty(message)) {
            req.addDataItem("message", message);
        }
        // invite_tbd is sent as the email_off option, and invite_directly under its own name.
        req.addOptionItem("email_off", invite_tbd);
        req.addOptionItem("invite_directly", invite_directly);
        Log.d(TAG, "inviteMembers(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                // Success completes with null because the call has no result to return.
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) callback.onCompleted(null);
                } else {
                    if (callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void acceptBinder(UserBinder userBinder, final Interactor.Callback<Void> callback) {
        Log.d(TAG, "acceptBinder()");
        // sendBinderRequest addresses the request to the binder's object id and puts its binder id
        // in the id data item.
        sendBinderRequest(userBinder, "ACCEPT_BOARD", new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "acceptBinder(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) callback.onCompleted(null);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void declineBinder(UserBinder userBinder, final Interactor.Callback<Void> callback) {
        Log.d(TAG, "declineBinder()");
        // Same shape as acceptBinder; only the DECLINE_BOARD command and the log text differ.
        sendBinderRequest(userBinder, "DECLINE_BOARD", new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "declineBinder(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) callback.onCompleted(null);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void deleteBinder(UserBinder userBinder, final Interactor.Callback<Void> callback) {
        // userBinder is dereferenced without a check, so it must not be null.
        final String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("DELETE_BOARD");
        req.setRequestId(requestId);
        // The binder id travels as the object_id data item; no object id is set on the request
        // itself.
        req.addDataItem("object_id", userBinder.getBinderId());

        Log.d(TAG, "deleteBinder(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "deleteBinder(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) callback.onCompleted(null);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void duplicateBinder(UserBinder userBinder, final String binderName, final Interactor.Callback<UserBinder> callback) {
        // Invalid input logs and returns without calling the callback.
        if (userBinder == null) {
            Log.w(TAG, "duplicateBinder(), <userBinder> cannot be null!");
            return;
        }
        if (StringUtils.isEmpty(binderName)) {
            Log.w(TAG, "duplicateBinder(), <newName> cannot be empty!");
            return;
        }

        final String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("DUPLICATE_BOARD");
        req.setRequestId(requestId);
        // Addressed to the current user, with the new name and the source binder id as data.
        req.setObjectId(sdk.getUserId());
        req.addDataItem("name", binderName);
        req.addDataItem("id", userBinder.getBinderId());

        Log.d(TAG, "duplicateBinder(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // The copy comes back as a UserBinder with the new userboard id and the current
                // user as owner; if the reply has no data, the callback gets null on success.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    UserBinder binder = null;
                    JsonResponseData data = response.getDatas();
                    if (data != null) {
                        String id = data.stringValueWithKey("id");
                        binder = new UserBinder();
                        binder.setId(id);
                        binder.setObjectId(sdk.getUserId());
                    }
                    if (callback != null) callback.onCompleted(binder);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void markBinderAsRead(UserBinder userBinder, final Interactor.Callback<Void> callback) {
        // userBinder must not be null; its isOrgPublicBinder flag picks the command.
        final String requestId = UUID.randomUUID().toString();
        JsonRequest req;
        // Org public binders go through buildMarkReadRequest, which makes its own request id.
        // Other binders clear the userboard unread badge, addressed to the binder's object id with
        // the userboard id as data.
        if (userBinder.isOrgPublicBinder()) {
            req = buildMarkReadRequest(userBinder);
        } else {
            req = new JsonRequest("USER_CLEAR_USERBOARD_UNREAD_BADGE");
            req.setRequestId(requestId);
            req.setObjectId(userBinder.getObjectId());
            req.addDataItem("userboard_id", userBinder.getId());
        }

        Log.d(TAG, "markBinderAsRead(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) callback.onCompleted(null);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void mute(UserBinder userBinder, boolean mute, Interactor.Callback<Void> callback) {
        Log.d(TAG, "mute(), userBinder={}, mute={}", userBinder, mute);
        // true maps to level 20 and false to 0; setNotificationLevel does the rest, including the
        // error for a null binder.
        setNotificationLevel(userBinder, mute ? 20 : 0, callback);
    }

    @Override
    public void queryBinder(@NonNull String binderId, Interactor.Callback<UserBinder> callback) {
        // Lookup is delegated to CoreSdkUtils, which receives the caller's callback directly.
        CoreSdkUtils.queryWithBinderId(binderId, callback);
    }

    @Override
    public void queryMeet(@NonNull String meetKey, final Interactor.Callback<UserBinder> callback) {
        // An empty key logs and returns without calling the callback; the NonNull annotation is
        // not enforced at runtime, and isEmpty also treats null as empty.
        if (StringUtils.isEmpty(meetKey)) {
            Log.w(TAG, "queryMeet(), <meetId> cannot be empty!");
            return;
        }

        final String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("USER_QUERY_USERBOARD_BY_MEET_KEY");
        req.setRequestId(requestId);
        req.setObjectId(sdk.getUserId());
        req.addDataItem("meet_key", meetKey);

        Log.d(TAG, "queryMeet(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // Completes with the userboard id and the current user as owner, or with null when
                // the reply has no data.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    UserBinder binder = null;
                    JsonResponseData data = response.getDatas();
                    if (data != null) {
                        String id = data.stringValueWithKey("id");
                        binder = new UserBinder();
                        binder.setId(id);
                        binder.setObjectId(sdk.getUserId());
                    }
                    if (callback != null) callback.onCompleted(binder);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Anonymous meet
     */
    @Override
    public void queryMeetAnonymous(@NonNull String meetKey, String anonymousId, final Interactor.Callback<UserBinder> callback) {
        // Same empty-key rule as queryMeet; only the object id differs.
        if (StringUtils.isEmpty(meetKey)) {
            Log.w(TAG, "queryMeet(), <meetId> cannot be empty!");
            return;
        }

        final String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("USER_QUERY_USERBOARD_BY_MEET_KEY");
        req.setRequestId(requestId);
        //please used anonymousId instead of user id
        req.setObjectId(anonymousId);
        req.addDataItem("meet_key", meetKey);

        Log.d(TAG, "queryMeet(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    UserBinder binder = null;
                    JsonResponseData data = response.getDatas();
                    if (data != null) {
                        String id = data.stringValueWithKey("id");
                        binder = new UserBinder();
                        binder.setId(id);
                        // The returned binder carries the anonymous id as object id, the same
                        // value the request was addressed to, not the SDK user id.
                        binder.setObjectId(anonymousId);
                    }
                    if (callback != null) callback.onCompleted(binder);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void markBinderAsFavorite(UserBinder userBinder, final boolean isFavorite, final Interactor.Callback<Void> callback) {
        Log.d(TAG, "markBinderAsFavorite, binder={}, isFavorite={}", userBinder, isFavorite);
        final String requestId = UUID.randomUUID().toString();
        final JsonRequest req;
        // Org public binders update is_favorite through buildFavoriteRequest. Other binders send
        // FAVORITE_BOARD or UNFAVORITE_BOARD with the userboard id as item and the binder's object
        // id as target.
        if (userBinder.isOrgPublicBinder()) {
            req = buildFavoriteRequest(userBinder, isFavorite);
        } else {
            req = new JsonRequest(isFavorite ? "FAVORITE_BOARD" : "UNFAVORITE_BOARD");
            req.setRequestId(requestId);
            req.setObjectId(userBinder.getObjectId());
            req.setItemId(userBinder.getId());
        }

        Log.d(TAG, "markBinderAsFavorite(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.i(TAG, "markBinderAsFavorite(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) callback.onCompleted(null);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void retrieveBinders(boolean isMyMeet, final Interactor.Callback<Collection<UserBinder>> callback) {
        // Throws right away on a null SDK instead of failing at the first dereference below.
        if (sdk == null) {
            throw new IllegalStateException("mBinderSdk must not be null");
        }
        final String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("RETRIEVE_TIMELINE_V1");

        req.setRequestId(requestId);
        req.setObjectId(sdk.getUserId());
        // isMyMeet adds the except_meet filter.
        if (isMyMeet) req.addFilter("except_meet");

        Log.d(TAG, "retrieveBinders(), request={}", req);
        // The reply is merged into the shared userBinders cache, so the callback also sees entries
        // cached by earlier calls or by the subscription.
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleRetrieveBindersResponse(response, callback);
            }
        });
    }

    @Override
    public void subscribe(boolean isMyMeet, Interactor.Callback<Collection<UserBinder>> callback) {
        // Delegates without org public boards.
        subscribe(isMyMeet, false, callback);
    }

    @Override
    public void subscribe(boolean isMyMeet, boolean isIncludeOrgPublic, final Interactor.Callback<Collection<UserBinder>> callback) {
        if (sdk == null) {
            throw new IllegalStateException("mBinderSdk must not be null");
        }
        // Only one timeline subscription at a time: a new id is made only when none is stored.
        if (StringUtils.isEmpty(binderSubscriptionId)) {
            binderSubscriptionId = UUID.randomUUID().toString();

            // The listener is registered before sendLongRequest so it is in place for the reply.
            // onExecute passes the reply to the caller's callback through
            // handleRetrieveBindersResponse. onResponse sends later pushes to handleBindersUpdate
            // and userBinderCallback, never to the callback passed here.
            sdk.registerSubscribeListener(binderSubscriptionId, new MxBinderSdk.OnSubscribeListener() {
                @Override
                public void onExecute(JsonResponse response, String requestId) {
                    handleRetrieveBindersResponse(response, callback);
                }

                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    handleBindersUpdate(response);
                }
            });

            JsonRequest req = new JsonRequest("RETRIEVE_TIMELINE_V1");

            // The subscription id doubles as the request id.
            req.setRequestId(binderSubscriptionId);
            req.setObjectId(sdk.getUserId());
            req.setSubscribe(true);

            if (isMyMeet) req.addFilter("except_meet");

            // The org public option and the is_org_public_board property are added together, both
            // only when isIncludeOrgPublic is set.
            if (isIncludeOrgPublic) {
                req.addOptionItem("show_org_public_board", true);
            }
            //collect additional properties for display
            ArrayList<String> properties = new ArrayList<String>();
            // is_meet and last_feed_timestamp are requested on every subscription, and
            // handleRetrieveBindersResponse reads each one only when the board carries it.
            properties.add("is_meet");
            properties.add("last_feed_timestamp");
            if (isIncludeOrgPublic) {
                properties.add("is_org_public_board");
            }

            req.addDataItem("properties", properties);

            Log.d(TAG, "subscribe(), request={}", req);
            // Sent as a long request, unlike the one-shot sendRequest calls elsewhere in the
            // class.
            sdk.sendLongRequest(req);

        } else {
            // A second subscribe sends nothing; the callback at once gets the live values view of
            // the current cache.
            Log.w(TAG, "subscribe(), it is already subscribed, please call unsubscribe() first!");
            if (callback != null) callback.onCompleted(userBinders.values());
        }
    }

    @Override
    public void unsubscribe() {
        // The cache is cleared first, even with no active subscription.
        userBinders.clear();
        // Unregisters the listener and drops the id so subscribe can start again; the delta
        // callback is dropped too and must be set again after resubscribing.
        if (!StringUtils.isEmpty(binderSubscriptionId)) {
            sdk.unregisterSubscribeListener(binderSubscriptionId);
            binderSubscriptionId = null;
            userBinderCallback = null;
        }
    }

    @Override
    public void setOnUserBinderCallback(OnUserBinderCallback callback) {
        this.userBinderCallback = callback;
    }

    @Override
    public void subscribeOrgPublicBinders(@NonNull final String userId,
                                          final Interactor.Callback<Collection<OrgPublicBinder>> callback) {
        if (sdk == null) {
            throw new IllegalStateException("mBinderSdk must not be null");
        }
        // Only one org public subscription at a time, guarded by the stored id.
        if (StringUtils.isEmpty(orgPublicSubscriptionId)) {
            orgPublicSubscriptionId = UUID.randomUUID().toString();

            // onExecute fills the cache and reports to the callback; onResponse applies pushes and
            // notifies orgPublicBinderCallback. userId becomes the owner of every OrgPublicBinder
            // built on either path.
            sdk.registerSubscribeListener(orgPublicSubscriptionId, new MxBinderSdk.OnSubscribeListener() {
                @Override
                public void onExecute(JsonResponse response, String requestId) {
                    handleOrgPublicBindersRetrieved(userId, response, callback);
                }

                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    handleOrgPublicBindersUpdate(userId, response);
                }
            });

            JsonRequest req = new JsonRequest("RETRIEVE_LIST");
            req.setRequestId(orgPublicSubscriptionId);
            req.setObjectId(userId);

            // Asks for the org_public_boards property of the given user's list.
            req.addDataItem("property", "org_public_boards");

            req.setSubscribe(true);

            Log.d(TAG, "subscribeOrgPublicBinders(), request={}", req);
            sdk.sendLongRequest(req);

        } else {
            // Unlike subscribe, an existing subscription leaves the callback uncalled.
            Log.w(TAG, "subscribeOrgPublicBinders(), it is already subscribed, please call unsubscribe() first!");
        }
    }

    @Override
    public void unsubscribeOrgPublicBinders() {
        // Clears the cache before the check, so the map is emptied even with no active
        // subscription.
        orgPublicBinders.clear();
        if (!StringUtils.isEmpty(orgPublicSubscriptionId)) {
            sdk.unregisterSubscribeListener(orgPublicSubscriptionId);
            orgPublicSubscriptionId = null;
            orgPublicBinderCallback = null;
        }
    }

    @Override
    public void setOnOrgPublicBinderCallback(OnOrgPublicBinderCallback callback) {
        this.orgPublicBinderCallback = callback;
    }

    @Override
    public void fetchUserBinder(@NonNull String binderId, final Interactor.Callback<UserBinder> callback) {
        // An empty id returns without calling the callback.
        if (StringUtils.isEmpty(binderId)) return;
        final String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("GET_BOARD");
        req.setRequestId(requestId);
        req.setObjectId(sdk.getUserId());
        req.addDataItem("id", binderId);

        Log.d(TAG, "fetchUserBinder: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    UserBinder binder = null;
                    JsonResponseData data = response.getDatas();
                    // Only the first entry of boards is used; an absent or empty list completes
                    // with null on success.
                    List<JsonResponseData> jBinders = data.datasWithKey("boards");
                    if (jBinders != null && !jBinders.isEmpty()) {
                        JsonResponseData jBinder = jBinders.get(0);
                        String id = jBinder.stringValueWithKey("id");
                        binder = new UserBinder();
                        binder.setId(id);
                        binder.setObjectId(sdk.getUserId());
                    }
                    if (callback != null)
                        callback.onCompleted(binder);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void retrieveSimilarBinders(InviteesVO invitees, Interactor.Callback<List<UserBinder>> callback) {
        // A null invitees object throws here, unlike the methods that log and return.
        if (invitees == null) {
            throw new IllegalArgumentException("<invitees> must not be null");
        }
        final String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("GET_SIMILAR_BOARD");

        req.setRequestId(requestId);
        req.setObjectId(sdk.getUserId());

        List<String> emails = invitees.getEmails();
        if (emails != null && !emails.isEmpty()) {
            // Emails go under the key email here, while the other requests use emails; unique ids
            // and org ids are not sent.
            req.addDataItem("email", emails);
        }
        List<String> userIds = invitees.getUserIds();
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("user_ids", userIds);
        }
        List<String> teamIds = invitees.getTeamIds();
        if (teamIds != null && !teamIds.isEmpty()) {
            req.addDataItem("team_ids", teamIds);
        }
        Log.d(TAG, "retrieveSimilarBinders(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<UserBinder> binders = new ArrayList<>();
                    JsonResponseData data = response.getDatas();
                    List<JsonResponseData> boards = data.datasWithKey("boards");
                    if (boards != null) {
                        for (JsonResponseData b : boards) {
                            String id = b.stringValueWithKey("id");
                            UserBinder binder = new UserBinder();
                            binder.setId(id);
                            binder.setObjectId(sdk.getUserId());
                            binders.add(binder);
                        }
                    }
                    if (callback != null) callback.onCompleted(binders);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void setNotificationLevel(final UserBinder userBinder, final int level, final Interactor.Callback<Void> callback) {
        final String requestId = UUID.randomUUID().toString();

        // A null binder fails synchronously with code 404, and no request is sent.
        if (userBinder == null) {
            if (callback != null) callback.onError(404, "no user board.");
            return;
        }

        JsonRequest req = new JsonRequest("UPDATE_NOTIFICATION_LEVEL");
        req.setRequestId(requestId);
        // Addressed to the current user, with the userboard id as item; the level is sent
        // unchanged, for example 20 when it comes from mute(true).
        req.setObjectId(sdk.getUserId());
        req.setItemId(userBinder.getId());
        req.addDataItem("push_notification_level", level);

        Log.d(TAG, "setNotificationLevel: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) callback.onCompleted(null);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void followOrgPublicBinder(@NonNull final String objectId, @NonNull final OrgPublicBinder binder, final Interactor.Callback<Void> callback) {
        final String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("FOLLOW_ORG_PUBLIC_BOARD");
        req.setRequestId(requestId);
        // follow takes the target object id from the caller, while unfollow uses the binder's own
        // object id.
        req.setObjectId(objectId);
        req.setItemId(binder.getId());

        Log.d(TAG, "followOrgPublicBinder(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) callback.onCompleted(null);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void unfollowOrgPublicBinder(@NonNull final OrgPublicBinder binder, final Interactor.Callback<Void> callback) {
        final String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("UNFOLLOW_ORG_PUBLIC_BOARD");
        req.setRequestId(requestId);
        req.setObjectId(binder.getObjectId());
        req.setItemId(binder.getId());

        Log.d(TAG, "followOrgPublicBinder(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) callback.onCompleted(null);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createACDSRBinder(String binderName, String description, long routingChannel, boolean isAcd, boolean isSr, final Interactor.Callback<UserBinder> callback) {
        final String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("ACD_SR_CREATE_REQUEST");
        req.setRequestId(requestId);
        // A null name or description becomes an empty string; the routing channel and both flags
        // are always sent.
        req.addDataItem("name", binderName == null ? "" : binderName);
        req.addDataItem("description", description == null ? "" : description);
        req.addDataItem("routing_channel", routingChannel);
        req.addDataItem("is_acd", isAcd);
        req.addDataItem("is_sr", isSr);

        Log.d(TAG, "createACDSRBinder(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "createACDSRBinder(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    String id = data.stringValueWithKey("id");

                    // As in handleCreateBinderResponse, a cached instance with the same userboard
                    // id is reused; otherwise a new one owned by the current user is built.
                    UserBinder binder = userBinders.get(id);

                    if (binder == null) {
                        binder = new UserBinder();
                        binder.setId(id);
                        binder.setObjectId(sdk.getUserId());
                    }
                    if (callback != null) callback.onCompleted(binder);
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Merges one reply into userBinders and reports the whole cache. Each board yields a fresh
     * UserBinder keyed by its userboard id, so a repeated id replaces the earlier instance, and
     * entries missing from this reply stay. For example, a cache holding a and a reply listing b
     * and a gives a callback over a and b, with a rebuilt.
     */
    private void handleRetrieveBindersResponse(JsonResponse response, Interactor.Callback<Collection<UserBinder>> callback) {
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData data = response.getDatas();
            List<JsonResponseData> boards = data.datasWithKey("boards");
            if (boards != null) {
                for (JsonResponseData b : boards) {
                    String id = b.stringValueWithKey("id");
                    // board_id becomes the inner binder id and real_board_id the binder id, while
                    // id is the cache key.
                    String boardId = b.stringValueWithKey("board_id");
                    String realBoardId = b.stringValueWithKey("real_board_id");

                    UserBinder binder = new UserBinder();
                    binder.setId(id);
                    binder.setObjectId(sdk.getUserId());
                    binder.setBinderId(realBoardId);
                    binder.setInnerBinderId(boardId);
                    // isMeet
                    if (b.hasKey("is_meet")) {
                        boolean isMeet = b.boolValueWithKey("is_meet");
                        binder.setIsMeet(isMeet);
                    }

                    // last feed time
                    if (b.hasKey("last_feed_timestamp")) {
                        long last_feed_time = b.longValueWithKey("last_feed_timestamp");
                        binder.setLastFeedTimestamp(last_feed_time);
                    }

                    userBinders.put(id, binder);
                }
            }
            // Logs every cached entry, not only those from this reply.
            for (UserBinder binder : userBinders.values()) {
                Log.d(TAG, "handleRetrieveListResponse, binder={}, name={}", binder.toString(), binder.getName());
            }
            // Completes with the live values view of the map, which later pushes keep changing.
            if (callback != null) {
                callback.onCompleted(userBinders.values());
            }
        } else {
            // Failure reports code 0 with the whole response as text rather than its error code.
            if (callback != null) {
                callback.onError(0, response.toString());
            }
        }
    }

    /**
     * Builds the org public favorite update: addressed to the current user, with the userboard id
     * as item and is_favorite as data.
     */
    private JsonRequest buildFavoriteRequest(UserBinder userBinder, boolean isFavorite) {
        JsonRequest req = new JsonRequest("UPDATE_ORG_PUBLIC_BOARD");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.setItemId(userBinder.getId());

        req.addDataItem("is_favorite", isFavorite);
        return req;
    }

    /**
     * Same shape as buildFavoriteRequest, with accessed_time set to 0L in place of the favorite
     * flag.
     */
    private JsonRequest buildMarkReadRequest(UserBinder userBinder) {
        JsonRequest req = new JsonRequest("UPDATE_ORG_PUBLIC_BOARD");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.setItemId(userBinder.getId());

        req.addDataItem("accessed_time", 0L);
        return req;
    }

    /**
     * Applies one push to userBinders and reports grouped deltas. ADD reuses a cached entry or
     * creates and caches one. UPDATE touches only known ids. DELETE removes the entry, or builds a
     * stand-alone binder so the listener still learns the id, and other operations are ignored.
     * For example, ADD x, UPDATE cached y and DELETE uncached z give created x, updated y and
     * deleted a new z.
     */
    private void handleBindersUpdate(JsonResponse respond) {
        Log.i(TAG, "handleBindersUpdate, " + respond);
        if (respond.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData data = respond.getDatas();
            List<JsonResponseData> boards = data.datasWithKey("boards");
            if (boards != null) {
                // The lists stay null until their first entry, so a group with nothing in it
                // triggers no callback.
                List<UserBinder> adds = null;
                List<UserBinder> updates = null;
                List<UserBinder> deletes = null;
                for (JsonResponseData binderData : boards) {
                    String id = binderData.stringValueWithKey("id");
                    String action = binderData.stringValueWithKey("operation");
                    if ("ADD".equals(action)) {
                        UserBinder binder = userBinders.get(id);
                        if (binder == null) {
                            binder = new UserBinder();
                            binder.setId(id);
                            binder.setObjectId(sdk.getUserId());
                            userBinders.put(id, binder);
                        }
                        if (adds == null) {
                            adds = new ArrayList<>();
                        }
                        adds.add(binder);
                    } else if ("UPDATE".equals(action)) {
                        UserBinder binder = userBinders.get(id);
                        if (binder != null) {
                            if (updates == null) {
                                updates = new ArrayList<>();
                            }
                            updates.add(binder);
                            // clearCache runs on the same instance that was just queued, so the
                            // listener receives the cleared binder.
                            binder.clearCache();
                        }
                    } else if ("DELETE".equals(action)) {
                        if (deletes == null) {
                            deletes = new ArrayList<>();
                        }
                        UserBinder binder = userBinders.remove(id);
                        if (binder == null) {
                            binder = new UserBinder();
                            binder.setId(id);
                            binder.setObjectId(sdk.getUserId());
                        }
                        deletes.add(binder);
                    }
                }

                // The cache is edited even without a listener. With one, the callbacks fire in the
                // order created, updated, deleted, once for each non-empty group.
                if (this.userBinderCallback != null) {
                    if (adds != null && !adds.isEmpty()) {
                        this.userBinderCallback.onUserBindersCreated(adds);
                    }
                    if (updates != null && !updates.isEmpty()) {
                        this.userBinderCallback.onUserBindersUpdated(updates);
                    }
                    if (deletes != null && !deletes.isEmpty()) {
                        this.userBinderCallback.onUserBindersDeleted(deletes);
                    }
                }
            }
        }
    }

    /**
     * Shared by accept and decline: throws on an empty command, then sends a request addressed to
     * the binder's object id with its binder id as the id data item; userBinder must not be null.
     */
    private <T> void sendBinderRequest(UserBinder userBinder, String command, final MxBinderSdk.OnResponseListener listener) {
        if (StringUtils.isEmpty(command)) {
            throw new IllegalArgumentException("<type> must not be empty");
        }

        String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest(command);
        req.setRequestId(requestId);
        req.setObjectId(userBinder.getObjectId());
        req.addDataItem("id", userBinder.getBinderId());

        Log.d(TAG, "sendRequest(), request={}", req);
        sdk.sendRequest(req, listener);
    }

    /**
     * Shared by startConversation and createBinder. On success it returns the cached UserBinder
     * for the new userboard id when the timeline cache already holds it, so the caller and the
     * cache share one object. Otherwise it builds a new one owned by the current user, and does
     * not add it to the cache.
     */
    private void handleCreateBinderResponse(JsonResponse response, final Interactor.Callback<UserBinder> callback) {
        Log.d(TAG, "handleCreateBinderResponse, " + response);
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData data = response.getDatas();
            String id = data.stringValueWithKey("id");

            UserBinder binder = userBinders.get(id);

            if (binder == null) {
                binder = new UserBinder();
                binder.setId(id);
                binder.setObjectId(sdk.getUserId());
            }
            if (callback != null) callback.onCompleted(binder);
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Rebuilds the org public cache from the first subscription reply. The cache is cleared only
     * when a board list is present. With no data or no list, the callback still completes with
     * whatever the cache holds, and a failure reports code 0 with the response text.
     */
    private void handleOrgPublicBindersRetrieved(String objectId, JsonResponse response,
                                                 Interactor.Callback<Collection<OrgPublicBinder>> callback) {
        Log.d(TAG, "handleRetrieveOrgPublicBinderListResponse, response={}", response);
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData data = response.getDatas();
            if (data == null) {
                Log.w(TAG, "handleRetrieveOrgPublicBinderListResponse unexcpet result, data absent");
            } else {
                List<JsonResponseData> boardList = data.datasWithKey("org_public_boards");
                if (boardList == null) {
                    Log.w(TAG, "handleRetrieveOrgPublicBinderListResponse unexcpet result, boards absent");
                } else {
                    orgPublicBinders.clear();
                    for (JsonResponseData jBinder : boardList) {
                        String binderId = jBinder.stringValueWithKey("id");
                        String binderInnerId = jBinder.stringValueWithKey("board_id");

                        // Entries are keyed by binder id and owned by the subscribing user's id;
                        // board_id becomes the inner binder id.
                        OrgPublicBinder binder = new OrgPublicBinder(objectId, binderId);
                        binder.setInnerBinderId(binderInnerId);
                        orgPublicBinders.put(binderId, binder);
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(orgPublicBinders.values());
            }
        } else {
            Log.w(TAG, "handleRetrieveOrgPublicBinderListResponse error, response={}", response);
            if (callback != null) {
                callback.onError(0, response.toString());
            }
        }
    }

    /**
     * Applies one push to orgPublicBinders. ADD and UPDATE insert only unknown ids and leave known
     * entries untouched, and DELETE removes only known ids. The listener then gets the full
     * collection rather than the changes: with a cache holding a and a push of ADD b and DELETE a,
     * it receives b only. Errors and missing data are only logged.
     */
    private void handleOrgPublicBindersUpdate(String objectId, JsonResponse respond) {
        if (respond.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
            Log.i(TAG, "handleOrgPublicBindersUpdate error, response={}", respond);
        } else {
            JsonResponseData data = respond.getDatas();
            if (data == null) {
                Log.w(TAG, "handleOrgPublicBindersUpdate unexcpet result, data absent");
            } else {
                List<JsonResponseData> boardList = data.datasWithKey("org_public_boards");
                if (boardList == null) {
                    Log.w(TAG, "handleOrgPublicBindersUpdate unexcpet result, boards absent");
                } else {
                    for (JsonResponseData jBinder : boardList) {
                        String binderId = jBinder.stringValueWithKey("id");
                        OrgPublicBinder binder = orgPublicBinders.get(binderId);
                        // isCreate marks an id absent from the cache; the new object is kept only
                        // for ADD or UPDATE and is dropped otherwise.
                        boolean isCreate = false;
                        if (binder == null) {
                            isCreate = true;
                            binder = new OrgPublicBinder(objectId, binderId);
                        }

                        String action = jBinder.stringValueWithKey("operation");
                        if ("ADD".equals(action)) {
                            if (isCreate) orgPublicBinders.put(binderId, binder);

                        } else if ("UPDATE".equals(action)) {
                            if (isCreate) orgPublicBinders.put(binderId, binder);

                        } else if ("DELETE".equals(action)) {
                            if (!isCreate) orgPublicBinders.remove(binderId);
                        }
                    }
                    // The field is read once into a local, so the null check and the call use the
                    // same reference.
                    OnOrgPublicBinderCallback binderCallback = orgPublicBinderCallback;
                    if (binderCallback != null) {
                        binderCallback.onUpdated(orgPublicBinders.values());
                    }
                }
            }
        }
    }
}

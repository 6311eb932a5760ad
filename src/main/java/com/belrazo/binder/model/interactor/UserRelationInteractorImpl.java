/*
 * Wraps relation-related server calls on top of MxBinderSdk. Every request path builds a
 * JsonRequest with a fresh random request id, usually aimed at the signed-in user's id (the org id
 * for internal invites), and maps the JsonResponse to a Callback's onCompleted or onError. init
 * must run first, since every request reads sdk. Retrieve and subscribe responses are merged into
 * the relations map by collectRelations, while subscription pushes go through
 * handleRelationsUpdated, which edits the same map and reports batches to the listener. The create
 * and confirm calls return new UserRelation objects or board ids and leave the map untouched, and
 * cleanup drops the subscription and empties the map.
 */
package com.belrazo.binder.model.interactor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * UserRelationInteractor implementation
 */
public final class UserRelationInteractorImpl implements UserRelationInteractor {

    private static final String TAG = UserRelationInteractorImpl.class.getSimpleName();
    /**
     * Set only by init. retrieve, subscribe and createRelationWithQRToken throw
     * IllegalStateException while it is still null.
     */
    private MxBinderSdk sdk;
    /**
     * Serves as both the key of the active subscribe listener and the request id of its long
     * request. Null or empty means nothing is registered, which clearSubscription checks before
     * unregistering.
     */
    private String subscribeId = null;
    /**
     * Receives add, update and delete batches from handleRelationsUpdated. It may be null, in
     * which case the cache is still updated but nobody is told.
     */
    private OnUserRelationCallback listener;

    /**
     * Cache of relations keyed by relation id, so repeated lists and pushes reuse one UserRelation
     * instance per id. It is filled by collectRelations and ADD pushes, and shrunk only by DELETE
     * pushes and cleanup. retrieve and subscribe hand out its values() view, which follows later
     * changes to the map rather than being a snapshot.
     */
    private final Map<String, UserRelation> relations = new HashMap<>();
    /**
     * {@inheritDoc}
     */
    @Override
    public void init(MxBinderSdk sdk, OnUserRelationCallback listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cleanup() {
        // Clearing the subscription also resets subscribeId, so a later subscribe starts with no
        // listener left registered.
        clearSubscription();

        relations.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void retrieve(final Interactor.Callback<Collection<UserRelation>> callback) {
        if (sdk == null) {
            throw new IllegalStateException("mBinderSdk must not be null");
        }
        // One-shot fetch of the current user's relations property. The result is merged into the
        // cache rather than replacing it.
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("property", "relations");
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // requestId is ignored. Success or failure is read only from the response code.
                handleRelationsResponse(response, callback);
            }

        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void subscribe(final Interactor.Callback<Collection<UserRelation>> callback) {
        if (sdk == null) {
            throw new IllegalStateException("mBinderSdk must not be null");
        }

        // remove previous subscription
        clearSubscription();

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        // A new id per call; the listener registered below and the request sent further down share
        // it.
        subscribeId = UUID.randomUUID().toString();

        // register subscription listener
        sdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {

            @Override
            public void onExecute(JsonResponse resp, String requestId) {
                // onExecute goes through the same handler as retrieve, so the callback receives
                // the merged cache.
                handleRelationsResponse(resp, callback);
            }

            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                // onResponse payloads are treated as change batches and go to the listener, never
                // to the callback passed here.
                handleRelationsUpdated(resp);
            }

        });

        // send subscription request
        req.setRequestId(subscribeId);
        // The listener is already registered under subscribeId before this request is built and
        // sent.
        req.setObjectId(sdk.getUserId());
        req.addDataItem("property", "relations");
        req.setSubscribe(true);
        // sendLongRequest takes no response listener, so every reply is delivered only through the
        // subscribe listener registered above.
        sdk.sendLongRequest(req);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createBelrazoChannel(@NonNull UserRelation relation, boolean resendEmail, final Interactor.Callback<String> callback) {
        // @NonNull is only an annotation, so a null relation is rejected here with
        // IllegalArgumentException before any request is built.
        if (relation == null) {
            throw new IllegalArgumentException("relation cannot be empty!");
        }

        JsonRequest req = new JsonRequest("CONFIRM_RELATION");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("relation_id", relation.getId());
        req.addOptionItem("supress_invite_feed", true);

        if (resendEmail) {
            req.addDataItem("resend_email", true);
        }
        Log.d(TAG, "createBelrazoChannel, req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.i(TAG, "createBelrazoChannel(), response={}", response);
                // On success the board id is read from data.board_id. A success without data still
                // completes, passing null.
                if (response.isRequestSuccess()) {
                    String boardId = null;
                    JsonResponseData data = response.getDatas();
                    if (data != null) {
                        boardId = data.stringValueWithKey("board_id");
                    }
                    if (callback != null) {
                        callback.onCompleted(boardId);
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
    public void createRelationWithQRToken(@NonNull String qrToken, final Interactor.Callback<UserRelation> callback) {
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }
        JsonRequest req = new JsonRequest("CREATE_RELATION_VIA_QR_TOKEN");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("no_relation_board", true);
        // An empty or null qrToken is left out of the request instead of being sent; the overload
        // further down always sends it.
        if (!StringUtils.isEmpty(qrToken)) {
            req.addDataItem("qr_token", qrToken);
        }
        Log.d(TAG, "createRelationWithQRToken, req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                // The relation is built locally from relation_id and is not stored in the
                // relations map. A success without data completes with null.
                if (resp.isRequestSuccess()) {
                    UserRelation relation = null;
                    JsonResponseData data = resp.getDatas();
                    if (data != null) {
                        String id = data.stringValueWithKey("relation_id");
                        relation = new UserRelation(sdk.getUserId(), id);
                    }
                    if (callback != null) {
                        callback.onCompleted(relation);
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
     * {@inheritDoc}
     */
    @Override
    public void createRelation(
            String firstName,
            String lastName,
            String email,
            String uniqueId,
            String phoneNumber,
            final Interactor.Callback<UserRelation> callback) {
        // Rejects the call before any request when both contacts are empty. TextUtils.isEmpty
        // treats null and "" alike, so email "" with phoneNumber null throws.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(phoneNumber)) {
            throw new IllegalArgumentException("Email and phone number cannot be empty at the same time!");
        }
        Log.i(TAG, "createRelation(), email={}, phoneNumber={}", email, phoneNumber);

        JsonRequest req = new JsonRequest("CREATE_RELATION");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        // Only non-empty fields are added, so the request carries just the keys the caller filled
        // in.
        if (!TextUtils.isEmpty(firstName)) {
            req.addDataItem("first_name", firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            req.addDataItem("last_name", lastName);
        }
        if (!TextUtils.isEmpty(email)) {
            req.addDataItem("email", email);
        }
        if (!TextUtils.isEmpty(uniqueId)) {
            req.addDataItem("unique_id", uniqueId);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            req.addDataItem("phone_number", phoneNumber);
        }
        req.addOptionItem("supress_invite_feed", true);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                Log.i(TAG, "createRelation(), response={}", resp);
                // The success and failure handling matches createRelationWithQRToken: a local
                // UserRelation from relation_id, or null when data is missing.
                if (resp.isRequestSuccess()) {
                    UserRelation relation = null;
                    JsonResponseData data = resp.getDatas();
                    if (data != null) {
                        String id = data.stringValueWithKey("relation_id");
                        relation = new UserRelation(sdk.getUserId(), id);
                    }
                    if (callback != null) {
                        callback.onCompleted(relation);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    // create social connection
    @Override
    public void createSocialChannel(
            @NonNull String email,
            String firstName,
            String lastName,
            String phoneNumber,
            String userId,
            int type,
            Interactor.Callback<String> callback) {
        // Passing null for resendInvitation leaves out the resend_invitation_code key, which is
        // what separates a first invite from reInviteSocialChannel.
        sendSocialConnection(email, phoneNumber, type, firstName, lastName, userId, null, callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reInviteSocialChannel(
        @NonNull String relationId,
        String email,
        String phoneNumber,
        int type,
        Interactor.Callback<Void> callback) {
        // Adapts the Void callback to the String callback that sendSocialConnection expects,
        // dropping the returned board id. With no callback, null is passed on and the response is
        // ignored.
        Interactor.Callback<String> cb = null;
        if (null != callback) {
            cb = new Interactor.Callback<String>() {
                @Override
                public void onCompleted(String s) {
                    callback.onCompleted(null);
                }

                @Override
                public void onError(int errorCode, String errorDescription) {
                    callback.onError(errorCode, errorDescription);
                }
            };
        }
        // relationId goes in the userId slot and is sent as user_id. The names are null, so no
        // name keys are sent, and the resend flag is TRUE.
        sendSocialConnection(email, phoneNumber, type, null, null, relationId, Boolean.TRUE, cb);
    }

    // re-send invitation for already existed relation
    @Override
    public void resendInvitationForBelrazoChannel(@NonNull UserRelation relation, boolean resendEmail, boolean resendSMS, final Interactor.Callback<String> callback) {
        if (relation == null) {
            throw new IllegalArgumentException("relation cannot be empty!");
        }

        // Builds the same CONFIRM_RELATION request as createBelrazoChannel, plus the optional
        // resend_sms flag, and returns the board id the same way.
        JsonRequest req = new JsonRequest("CONFIRM_RELATION");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("relation_id", relation.getId());
        req.addOptionItem("supress_invite_feed", true);

        if (resendEmail) {
            req.addDataItem("resend_email", true);
        }
        // The email and SMS flags are independent. With both false, this sends the same request as
        // createBelrazoChannel with resendEmail false.
        if (resendSMS) {
            req.addDataItem("resend_sms", true);
        }
        Log.d(TAG, "resendInvitationForBelrazoChannel, req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                Log.d(TAG, "resendInvitationForBelrazoChannel: response={}", resp);
                if (resp.isRequestSuccess()) {
                    String boardId = null;
                    JsonResponseData data = resp.getDatas();
                    if (data != null) {
                        boardId = data.stringValueWithKey("board_id");
                    }
                    if (callback != null) {
                        callback.onCompleted(boardId);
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
   {@inheritDoc}
     */
    @Override
    public void requestEmailVerification(@NonNull String clientUserId, final Interactor.Callback<Void> callback) {
        // clientUserId is sent as given with no local check. Success completes with null; anything
        // else goes to onError.
        JsonRequest req = new JsonRequest("RESEND_VERIFY_EMAIL");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("client_user_id", clientUserId);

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
     * {@inheritDoc}
     */
    @Override
    public void inviteInternalUser(@Nullable String firstName, @Nullable String lastName,
                                   @Nullable String email, @Nullable String phoneNumber,
                                   final Interactor.Callback<Void> callback) {
        // Same contact rule as createRelation: at least one of email and phoneNumber must be
        // non-empty, or an IllegalArgumentException is thrown.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(phoneNumber)) {
            throw new IllegalArgumentException("Email and phone number cannot be empty at the same time!");
        }
        Log.i(TAG, "inviteInternal(), email={}, phoneNumber={}", email, phoneNumber);

        JsonRequest req = new JsonRequest("INVITE_INTERNAL_USER");
        req.setRequestId(UUID.randomUUID().toString());
        // Unlike the other requests, this one targets the organization id from
        // MyProfileInteractorImpl instead of the user id, and it sets no suppress_invite_feed
        // option.
        final String orgId = MyProfileInteractorImpl.getInstance().getOrgId();
        req.setObjectId(orgId);
        if (!TextUtils.isEmpty(firstName)) {
            req.addDataItem("first_name", firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            req.addDataItem("last_name", lastName);
        }
        if (!TextUtils.isEmpty(email)) {
            req.addDataItem("email", email);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            req.addDataItem("phone_number", phoneNumber);
        }
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                Log.i(TAG, "inviteInternal(), response={}", resp);
                if (resp.isRequestSuccess()) {
                    if (callback != null) {
                        callback.onCompleted(null);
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
     * Shared request builder for createSocialChannel and reInviteSocialChannel. It returns
     * board_id from the success data, or null when the response carries no data.
     */
    private void sendSocialConnection(
            String email, String phoneNumber, int type, String firstName, String lastName,
            String userId, Boolean resendInvitation, final Interactor.Callback<String> callback) {
        JsonRequest req = new JsonRequest("CREATE_SOCIAL_CONNECTION");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("type", type);
        // email is always added, even when empty or null, while the later fields are added only
        // when non-empty. The phone key here is phone_num, not phone_number as in createRelation.
        req.addDataItem("email", email);

        if (!TextUtils.isEmpty(phoneNumber)) {
            req.addDataItem("phone_num", phoneNumber);
        }
        if (!TextUtils.isEmpty(firstName)) {
            req.addDataItem("first_name", firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            req.addDataItem("last_name", lastName);
        }
        if (!TextUtils.isEmpty(userId)) {
            req.addDataItem("user_id", userId);
        }
        // A null Boolean leaves the key out entirely, while TRUE sends it with the value true.
        if (null != resendInvitation) {
            req.addDataItem("resend_invitation_code", resendInvitation);
        }
        Log.d(TAG, "createSocialChannel, req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "createSocialChannel(), response={}", response);
                if (response.isRequestSuccess()) {
                    String boardId = null;
                    JsonResponseData data = response.getDatas();
                    if (data != null) {
                        boardId = data.stringValueWithKey("board_id");
                    }
                    if (callback != null) {
                        callback.onCompleted(boardId);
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
    public void createRelation(final @NonNull String qrToken, final Interactor.Callback<Map.Entry<UserRelation, String>> callback) {
        // Stricter QR-token variant: the token is always sent, and success requires a non-empty
        // relation_id. The result pairs that relation with board_id, which may be null.
        JsonRequest req = new JsonRequest("CREATE_RELATION_VIA_QR_TOKEN");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("no_relation_board", true);
        req.addDataItem("qr_token", qrToken);
        Log.d(TAG, "createRelation, req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                // With no callback, the response is dropped without being logged or parsed.
                if (callback == null) {
                    return;
                }

                if (!resp.isRequestSuccess()) {
                    Log.d(TAG, "createRelation failed, error response[{}] received", resp);
                    callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    return;
                }

                JsonResponseData data = resp.getDatas();
                if (data == null) {
                    Log.d(TAG, "createRelation failed, no data field in response[{}]", resp);
                    // -1 marks failures detected locally: here a success with no data, and below a
                    // success without a relation id.
                    callback.onError(-1, "no relation nor board found");
                    return;
                }

                String relationId = data.stringValueWithKey("relation_id");
                String boardId = data.stringValueWithKey("board_id");
                // Only relation_id is required. A missing board_id still completes, with null as
                // the entry's value.
                if (TextUtils.isEmpty(relationId)) {
                    Log.d(TAG, "createRelation failed, no relation in response[{}]", resp);
                    callback.onError(-1, "no relation found");
                    return;
                }

                UserRelation relation = new UserRelation(sdk.getUserId(), relationId);
                Map.Entry<UserRelation, String> entry = new AbstractMap.SimpleEntry<UserRelation, String>(relation, boardId);
                callback.onCompleted(entry);
            }
        });
    }

    /**
     * Unsubscribe relations
     */
    private void clearSubscription() {
        // The guard makes repeated calls a no-op and keeps unregisterSubscribeListener from being
        // called without an id.
        if (!StringUtils.isEmpty(subscribeId)) {
            sdk.unregisterSubscribeListener(subscribeId);
            subscribeId = null;
        }
    }

    private void handleRelationsUpdated(JsonResponse resp) {
        // Failed pushes are dropped silently, so no error reaches the listener or any callback.
        if (!resp.isRequestSuccess()) {
            return;
        }

        JsonResponseData content = resp.getDatas();
        if (content == null) {
            Log.w(TAG, "handleRelationsUpdated: no response content!");
            return;
        }

        List<JsonResponseData> relArray = content.datasWithKey("relations");
        if (relArray == null) {
            Log.w(TAG, "handleRelationsUpdated: no relations data!");
            return;
        }

        List<UserRelation> addedRelations = null;
        List<UserRelation> updatedRelations = null;
        List<UserRelation> deletedRelations = null;
        // Each entry carries an operation and a relation id. Operations other than ADD, UPDATE and
        // DELETE are skipped without logging.
        for (JsonResponseData relDic : relArray) {
            String operation = relDic.stringValueWithKey("operation");
            String relationId = relDic.stringValueWithKey("id"); // Note: relation id

            if ("ADD".equals(operation)) { // add operation, create or get already stored relation
                // An ADD for an id that is already cached reuses the cached object and still
                // reports it as created.
                UserRelation relation = relations.get(relationId);
                if (relation == null) {
                    relation = new UserRelation(sdk.getUserId(), relationId);
                    relations.put(relationId, relation);
                }
                if (addedRelations == null) {
                    addedRelations = new ArrayList<>();
                }
                addedRelations.add(relation);
            } else if ("UPDATE".equals(operation)) {
                // An UPDATE for an id not in the cache is dropped, so listeners only hear about
                // relations the cache already holds.
                UserRelation relation = relations.get(relationId);
                if (relation != null) {
                    if (updatedRelations == null) {
                        updatedRelations = new ArrayList<>();
                    }
                    updatedRelations.add(relation);
                }
            } else if ("DELETE".equals(operation)) {
                // remove both drops the entry and returns it, so only relations that were cached
                // are reported as deleted.
                UserRelation relation = relations.remove(relationId);
                if (relation != null) {
                    if (deletedRelations == null) {
                        deletedRelations = new ArrayList<>();
                    }
                    deletedRelations.add(relation);
                }
            }
        }

        // The cache edits above take effect whether or not a listener is set.
        if (listener == null) {
            return;
        }

        // Each push yields at most one call per kind, in the order created, updated, deleted.
        // Example: the batch ADD a, UPDATE b (not cached), DELETE a caches a and then removes it,
        // giving onRelationsCreated([a]) and onRelationsDeleted([a]) but no update call.
        if (addedRelations != null && !addedRelations.isEmpty()) {
            listener.onRelationsCreated(addedRelations);
        }
        if (updatedRelations != null && !updatedRelations.isEmpty()) {
            listener.onRelationsUpdated(updatedRelations);
        }
        if (deletedRelations != null && !deletedRelations.isEmpty()) {
            listener.onRelationsDeleted(deletedRelations);
        }
    }

    // Parse the success response, convert to UserRelation
    private void handleRelationsResponse(JsonResponse response, final Interactor.Callback<Collection<UserRelation>> callback) {
        // Success here is read from getCodeType() == SUCCESS rather than isRequestSuccess() as in
        // the other handlers.
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            Log.d(TAG, "handleRelationsResponse: {}", response);
            // The callback gets the whole cache after merging, not just the relations named in
            // this response.
            Collection<UserRelation> relationList = collectRelations(response.getDatas());
            if (callback != null) {
                callback.onCompleted(relationList);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Merges the relations array into the cache and returns the cache's values view. Ids already
     * cached keep their object, and a duplicate id within one array maps to a single entry.
     * Relations cached earlier but absent from this response stay in the map. Null content or a
     * missing array returns the cache unchanged.
     */
    private Collection<UserRelation> collectRelations(JsonResponseData content) {
        if (content != null) {
            List<JsonResponseData> array = content.datasWithKey("relations");
            if (array == null) {
                return relations.values();
            }
            for (JsonResponseData binderDic : array) {
                String relationId = binderDic.stringValueWithKey("id");

                // create relation if not yet stored in {@code relations}
                UserRelation binder = relations.get(relationId);
                if (binder == null) {
                    binder = new UserRelation(sdk.getUserId(), relationId);
                    relations.put(relationId, binder);
                }
            }
        }
        return relations.values();
    }
}

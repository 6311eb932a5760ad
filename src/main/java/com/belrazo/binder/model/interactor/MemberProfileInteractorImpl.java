/*
 * Runs server requests about the UserObject given to init: listing boards shared with that member,
 * looking up the registration status of their email, removing them as a contact and starting a
 * conversation with them. init must be called first with the SDK and the member, since every
 * request reads one or both. Each method builds a JsonRequest with a random request id, sends it,
 * and maps the response to the callback, which may be null. Failures pass the server's error code
 * and description to onError.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MemberProfileInteractorImpl implements MemberProfileInteractor {
    private final static String TAG = "MemberProfileInteractorImpl";
    /**
     * The member the requests are about, set by init; it is protected so subclasses can read it.
     */
    protected UserObject mUserObject;

    private MxBinderSdk sdk;

    @Override
    public void cleanup() {

    }

    @Override
    public void init(MxBinderSdk sdk, UserObject user) {
        this.sdk = sdk;
        this.mUserObject = user;
    }

    @Override
    public void fetchSharedBinders(final Callback<List<UserBinder>> callback) {
        JsonRequest req = new JsonRequest("RETRIEVE_SHARED_BOARDS");
        req.setRequestId(UUID.randomUUID().toString());
        // The request object is the signed-in user, while the data item names the member whose
        // shared boards are wanted.
        req.setObjectId(sdk.getUserId());
        req.addDataItem("user_id", mUserObject.getUserId()); //不能使用id. 要使用user id.
        Log.d(TAG, "fetchSharedBinders(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse jsonResp, String reqId) {
                Log.d(TAG, "fetchSharedBinders(), response={}", jsonResp);
                if (jsonResp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData dataResp = jsonResp.getDatas();
                    List<UserBinder> result = new ArrayList<>();

                    // With no boards key the list stays empty, so onCompleted still gets a list,
                    // never null; each entry carries only its id, with the signed-in user as
                    // object id.
                    List<JsonResponseData> bindersData = dataResp.datasWithKey("boards");
                    if (bindersData != null) {
                        for (JsonResponseData binderData : bindersData) {
                            String binderId = binderData.stringValueWithKey("id");
                            UserBinder userBinder = new UserBinder();
                            userBinder.setId(binderId);
                            userBinder.setObjectId(sdk.getUserId());

                            result.add(userBinder);
                        }
                    }

                    if (callback != null)
                        callback.onCompleted(result);
                } else {
                    if (callback != null)
                        callback.onError(jsonResp.getErrorCode(), jsonResp.getErrorDescription());
                }
            }
        });
    }

    @Override
    public void lookupEmailStatus(final Callback<Integer> callback) {
        JsonRequest req = new JsonRequest("LOOKUP_EMAIL_REGISTER_STATUS");

        // The object id is the signed-in user, while the email looked up is the member's.
        req.setObjectId(sdk.getUserId());
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("email", mUserObject.getEmail());

        Log.d(TAG, "lookupEmailStatus(), request={}", req);

        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse jsonResp, String reqId) {
                Log.d(TAG, "lookupEmailStatus(), response={}", jsonResp);
                if (jsonResp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData dataResp = jsonResp.getDatas();
                    // register_status is passed on as the raw int, without interpretation.
                    int emailStatus = dataResp.intValueWithKey("register_status");

                    if (callback != null)
                        callback.onCompleted(emailStatus);
                } else {
                    if (callback != null)
                        callback.onError(jsonResp.getErrorCode(), jsonResp.getErrorDescription());
                }
            }
        });
    }

    @Override
    public void removeContact(final Callback<UserObject> callback) {
        JsonRequest req = new JsonRequest("DELETE_CONTACT");
        req.setRequestId(UUID.randomUUID().toString());
        // Uses the member's object id as the request object and its id, not its user id, as
        // contact_id.
        req.setObjectId(mUserObject.getObjectId());
        req.addDataItem("contact_id", mUserObject.getId());

        Log.d(TAG, "removeContact(), request={}", req);

        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse jsonResp, String reqId) {
                // Only a finished response reaches the callback, so partial responses produce no
                // call; success completes with null rather than the removed contact.
                if (jsonResp.isRequestDone()) {
                    if (jsonResp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                        if (callback != null)
                            callback.onCompleted(null);
                    } else {
                        if (callback != null)
                            callback.onError(jsonResp.getErrorCode(), jsonResp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void startConversation(UserObject chat, final Callback<UserBinder> callback) {
        JsonRequest req = new JsonRequest("CREATE_CONVERSATION");
        req.setRequestId(UUID.randomUUID().toString());

        String email = chat.getEmail();
        // Email and user id are each sent as a one-element list only when non-empty; a member with
        // both sends both, and one with neither sends only the option.
        if (!StringUtils.isEmpty(email)) {
            List<String> emails = new ArrayList<>();
            emails.add(email);
            req.addDataItem("emails", emails);
        }

        String userId = chat.getUserId();
        if (!StringUtils.isEmpty(userId)) {
            List<String> userIds = new ArrayList<>();
            userIds.add(userId);
            req.addDataItem("user_ids", userIds);
        }

        req.addOptionItem("supress_invite_feed", true);

        Log.d(TAG, "startConversation(), request={}", req);

        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse jsonResp, String reqId) {
                handleConversationResponse(jsonResp, callback);
            }
        });
    }

    /**
     * Builds the conversation's UserBinder from the id in the response, owned under the signed-in
     * user, the same way fetchSharedBinders builds each board.
     */
    private void handleConversationResponse(JsonResponse jsonResp, Callback<UserBinder> callback) {
        if (jsonResp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData dataResp = jsonResp.getDatas();

            String binderId = dataResp.stringValueWithKey("id");

            UserBinder userBinder = new UserBinder();
            userBinder.setId(binderId);
            userBinder.setObjectId(sdk.getUserId());

            if (callback != null)
                callback.onCompleted(userBinder);
        } else {
            if (callback != null)
                callback.onError(jsonResp.getErrorCode(), jsonResp.getErrorDescription());
        }
    }
}

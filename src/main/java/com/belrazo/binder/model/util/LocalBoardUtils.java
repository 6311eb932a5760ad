/*
 * Sends local-board requests to the SDK and turns each asynchronous response into an Interactor
 * callback: creating a 1:1 or ACD board, syncing a board to the server, and deleting one. All
 * calls except deletion share send, which sets a random request id and reports the "board_id" data
 * item; deletion reports only success or failure. The create calls target the signed-in user as
 * object id, while syncLocalBoard and deleteLocalBoard name the board by its id.
 */
package com.belrazo.binder.model.util;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;

import java.util.UUID;

/**
 * Local boards: chats made on this device first and put on the server (synced) when needed.
 * Each call answers with the board's id.
 */
public class LocalBoardUtils {

    /** A local 1:1 conversation with user. */
    public static void createLocalBoard(UserObject user, Interactor.Callback<String> callback) {
        MxBinderSdk sdk = SdkFactory.getBinderSdk();
        JsonRequest req = new JsonRequest("CREATE_LOCAL_BOARD");
        req.setObjectId(sdk.getUserId());
        req.addDataItem("is_conversation", true);
        // is_relation tells whether the peer was passed as a UserRelation rather than a plain
        // UserObject; user must not be null, since getUserId is called on it.
        req.addDataItem("is_relation", user instanceof UserRelation);
        req.addDataItem("peer_user_id", user.getUserId());
        send(req, callback);
    }

    /** A local board for the ACD (routing) channel of the given sequence. */
    public static void createACDBoard(Interactor.Callback<String> callback, String name, long routingChannel) {
        MxBinderSdk sdk = SdkFactory.getBinderSdk();
        JsonRequest req = new JsonRequest("CREATE_LOCAL_BOARD");
        req.setObjectId(sdk.getUserId());
        // No conversation or peer flags are sent here; the board is described by its name and
        // routing channel instead.
        req.addDataItem("is_acd", true);
        req.addDataItem("name", name);
        req.addDataItem("routing_channel", routingChannel);
        send(req, callback);
    }

    /** Puts the local board on the server; answers the server board's id. */
    public static void syncLocalBoard(String boardId, Interactor.Callback<String> callback) {
        JsonRequest req = new JsonRequest("SYNC_LOCAL_BOARD");
        // Unlike the create calls, the object id here is the local board itself, not the user.
        req.setObjectId(boardId);
        send(req, callback);
    }

    public static void deleteLocalBoard(String boardId, final Interactor.Callback<Void> callback) {
        JsonRequest req = new JsonRequest("DELETE_LOCAL_BOARD");
        // deleteLocalBoard does not use send because it has no board id to report, so it sets its
        // own random request id.
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(boardId);
        SdkFactory.getBinderSdk().sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (callback == null) {
                    return;
                }
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    callback.onCompleted(null);
                } else {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    private static void send(JsonRequest req, final Interactor.Callback<String> callback) {
        // The request id is set here, so callers of send need not set one.
        req.setRequestId(UUID.randomUUID().toString());
        SdkFactory.getBinderSdk().sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // A null callback still lets the request go out; only the answer is dropped.
                if (callback == null) {
                    return;
                }
                // Success without data reports null rather than an error; otherwise the "board_id"
                // string is passed on.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    callback.onCompleted(data == null ? null : data.stringValueWithKey("board_id"));
                } else {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }
}

/*
 * Meeting chat message backed by a comment on a binder object. Created time and text are read as
 * properties. getSender() asks the server for the comment's roster entry and keeps the resulting
 * participant in a field.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.meetsdk.ChatMessage;
import com.belrazo.meetsdk.Participant;

import org.apache.commons.lang3.StringUtils;

import java.util.UUID;

public class MxChatMessage extends EntityBase implements ChatMessage {

    private Participant sender;

    public MxChatMessage(MxBinderSdk sdk, String objectId, String commentId) {
        super(sdk, objectId, commentId);
    }

    @Override
    public long getCreatedTime() {
        return super.getPropertyLongValue("created_time");
    }

    @Override
    public String getMessage() {
        // With no SDK attached, an empty string is returned instead of reading the property.
        return mBinderSdk == null ? "" : getProperty("text");
    }

    @Override
    public Participant getSender() {
        JsonRequest request = new JsonRequest("GET_COMMENT_ROSTER");
        // Always generate new UUID
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(mObjectId);
        request.addDataItem("comment_id", mId);
        // The response handler replaces sender only when the roster id differs from the cached
        // one, so repeated responses keep the same SessionRoster instance. A failed response
        // clears it.
        mBinderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse jsonResponse, String requestId) {
                if (jsonResponse.isRequestSuccess()) {
                    JsonResponseData data = jsonResponse.getDatas();
                    String sessionRosterId = data.stringValueWithKey("roster_id");
                    if (sender == null || !StringUtils.equals(((SessionRoster) sender).getId(), sessionRosterId)) {
                        sender = new SessionRoster(mBinderSdk, mObjectId, sessionRosterId);
                    }
                } else {
                    sender = null;
                }
            }
        });
        // Returns whatever sender holds when sendRequest returns. The handler above updates the
        // field when its response is delivered.
        return sender;
    }
}

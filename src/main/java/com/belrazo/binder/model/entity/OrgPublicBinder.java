/*
 * A handle to an org public binder that can update its accessed time on the server. markAsRead
 * sends one UPDATE_ORG_PUBLIC_BOARD request and reports success or the error to an Interactor
 * callback.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;

import java.util.UUID;

/**
 * A public binder of the user's org; innerBinderId names the binder itself.
 */
public class OrgPublicBinder extends EntityBase {
    private String innerBinderId;

    public OrgPublicBinder(String objectId, String id) {
        super(objectId, id);
    }

    public static OrgPublicBinder fromUserBinder(UserBinder userBinder) {
        // The new handle shares the user binder's object id and item id.
        return new OrgPublicBinder(userBinder.getObjectId(), userBinder.getId());
    }

    public void setInnerBinderId(String innerBinderId) {
        this.innerBinderId = innerBinderId;
    }

    /** Sets the binder's accessed time to now. */
    public void markAsRead(final Interactor.Callback<Void> listener) {
        JsonRequest req = new JsonRequest("UPDATE_ORG_PUBLIC_BOARD");
        // Each call gets a fresh random request id, so repeated marks are separate requests.
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(mObjectId);
        req.setItemId(mId);
        // Milliseconds since the epoch, taken from the device clock.
        req.addDataItem("accessed_time", System.currentTimeMillis());
        mBinderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                // A null listener still sends the request; only the reply is ignored.
                if (listener == null) {
                    return;
                }
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // Success carries no value, so the callback gets null.
                    listener.onCompleted(null);
                } else {
                    listener.onError(resp.getErrorCode(), resp.getErrorDescription());
                }
            }
        });
    }
}

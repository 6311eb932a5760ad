/*
 * Adapts the SDK responses for one download to the entity listener. The key names the data field
 * that holds the file path on success.
 */
package com.belrazo.binder.model;

import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;

/**
 * Turns the responses of a property download into OnDownloadListener calls: progress while the
 * request is pending, then the path stored under the property's key, or the error.
 */
public class DownloadAdapter implements MxBinderSdk.OnResponseListener {
    private final String key;
    private final EntityBase.OnDownloadListener listener;

    public DownloadAdapter(String key, EntityBase.OnDownloadListener listener) {
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void onResponse(JsonResponse response, String requestId) {
        // With no listener, every response is ignored.
        if (listener == null) {
            return;
        }
        JsonResponseData data = response.getDatas();
        if (response.isRequestPending()) {
            // Progress reports without data are dropped rather than sent as zeros.
            if (data != null) {
                listener.onProgressUpdate(requestId, data.longValueWithKey("bytes"), data.longValueWithKey("total_bytes"));
            }
        } else if (response.isRequestSuccess()) {
            // A success without data completes with a null path.
            listener.onComplete(requestId, data == null ? null : data.stringValueWithKey(key));
        } else {
            // Any response that is neither pending nor successful counts as an error.
            listener.onError(requestId, response.getErrorCode(), response.getErrorDescription());
        }
    }
}

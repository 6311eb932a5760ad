/*
 * Sends one GET_ORG_GROUP_CAP request through the binder SDK for the signed-in user and turns the
 * reply into a map for the caller. Only the group_cap tags string is parsed, from JSON into a map
 * of names to string values. Each call gives the callback at most one onError or onCompleted, and
 * a failed reply passes on the server's code and description.
 */
package com.belrazo.binder.ui.customization;

import android.text.TextUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * The branding of the org that owns a binder, which may differ from the user's own org.
 */
public class BinderOwnerBranding {

    /**
     * Reads the org's capabilities; the map holds "tags" (tag name to value) when the org has
     * tags. An empty org id is reported as error 404.
     */
    public static void fetchOwnerCap(String orgId, final Interactor.Callback<Map<String, Object>> callback) {
        if (TextUtils.isEmpty(orgId)) {
            callback.onError(404, "No owner org");
            return;
        }
        MxBinderSdk sdk = SdkFactory.getBinderSdk();
        JsonRequest request = new JsonRequest("GET_ORG_GROUP_CAP");
        // Draws a new random id on each call, so no two requests share one.
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("group_id", orgId);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                    return;
                }
                Map<String, Object> caps = new HashMap<>();
                JsonResponseData datas = response.getDatas();
                JsonResponseData groupCap = datas == null ? null : datas.dataWithKey("group_cap");
                String tagsJson = groupCap == null ? null : groupCap.stringValueWithKey("tags");
                // A missing data section, a missing group_cap or empty tags all give an empty map,
                // which is still reported as success.
                if (!TextUtils.isEmpty(tagsJson)) {
                    try {
                        JSONObject json = new JSONObject(tagsJson);
                        Map<String, String> tags = new HashMap<>();
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // optString turns every value into text, so a numeric tag 1 becomes
                            // "1" and a nested object becomes its JSON text.
                            tags.put(key, json.optString(key));
                        }
                        caps.put("tags", tags);
                    } catch (JSONException e) {
                        // unreadable tags leave the map without "tags"
                    }
                }
                callback.onCompleted(caps);
            }
        });
    }
}

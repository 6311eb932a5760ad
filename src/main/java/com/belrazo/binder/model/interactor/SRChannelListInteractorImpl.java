/*
 * Fetches an organization's sr_channels list through the binder SDK and hands it to the caller as
 * ACDChannel objects. retrieveSRChannels checks the org id and sends one asynchronous
 * RETRIEVE_LIST request for the sr_channels property. parseSRChannels then turns the reply into
 * the callback's onCompleted or onError call. The only state is the SDK handle.
 */
package com.belrazo.binder.model.interactor;

import android.text.TextUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.ACDChannel;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SRChannelListInteractorImpl implements SRChannelListInteractor {

    public static final String TAG = SRChannelListInteractorImpl.class.getSimpleName();

    /**
     * SDK handle taken from SdkFactory once, when the interactor is constructed; every request in
     * this class goes through it.
     */
    private MxBinderSdk binderSdk = SdkFactory.getBinderSdk();

    @Override
    public void retrieveSRChannels(String orgId, final Interactor.Callback<List<ACDChannel>> callback) {
        // A null or empty org id fails at once with code 400 and sends nothing; a null callback
        // only means no one is told.
        if (TextUtils.isEmpty(orgId)) {
            if (callback != null) {
                callback.onError(400, "invalid group object");
            }
            return;
        }

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(orgId);
        req.addDataItem("property", "sr_channels");

        Log.i(TAG, "retrieveChannels(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse res, String requestId) {
                // The requestId argument is not used here; each call registers its own listener,
                // so the reply already belongs to this call's callback.
                parseSRChannels(res, callback);
            }
        });
    }

    @Override
    public void cleanup() {

    }

    private void parseSRChannels(JsonResponse res, final Interactor.Callback<List<ACDChannel>> callback) {
        // A null response only logs, so the callback gets neither onCompleted nor onError in that
        // case.
        if (res == null) {
            Log.w(TAG, "no response");
            return;
        }

        if (res.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            // Success with no data, or with no sr_channels entries, still completes with an empty
            // list rather than an error.
            List<ACDChannel> channels = new ArrayList<>();

            JsonResponseData datas = res.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("sr_channels");
                if ((dataList != null) && (!dataList.isEmpty())) {
                    for (JsonResponseData data : dataList) {
                        String channelId = data.stringValueWithKey("id");
                        ACDChannel channel = new ACDChannel();
                        // The channel's object id comes from MyProfileInteractorImpl's org id, not
                        // from the orgId argument of retrieveSRChannels.
                        channel.setObjectId(MyProfileInteractorImpl.getInstance().getOrgId());
                        channel.setId(channelId);

                        channels.add(channel);
                    }
                }
            }

            if (callback != null) {
                callback.onCompleted(channels);
            }
        } else { // failed to retrieve the channel list
            if (callback != null) {
                // Any non-success code type forwards the server's error code and description
                // unchanged.
                callback.onError(res.getErrorCode(), res.getErrorDescription());
            }
        }
    }
}

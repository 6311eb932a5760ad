/*
 * Watches a meeting's join status for one binder. subscribe sends a long-lived
 * SUBSCRIBE_MEET_JOIN_STATUS request under a fresh request id and registers a listener for the
 * pushes. The listener turns those pushes into callbacks for roster joins and leaves and for
 * not-joined, ended and declined events. unsubscribe, also run by cleanup, sends the matching
 * UNSUBSCRIBE request under the same id and drops the listener. init must come first, since both
 * requests read the binder's session key.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.UUID;

public class MeetStatusInteractorImpl implements MeetStatusInteractor {
    private static final String TAG = "MeetStatusInteractorImpl";

    private UserBinder binder;
    /**
     * Taken from SdkFactory when the object is built, not passed to init.
     */
    private MxBinderSdk sdk = SdkFactory.getBinderSdk();
    /**
     * Set by subscribe and cleared by unsubscribe; a null or empty value means no subscription is
     * active, so repeated unsubscribe calls do nothing.
     */
    private String requestId;
    private OnMeetStatusCallback callback;

    @Override
    public void cleanup() {
        unsubscribe();
    }

    @Override
    public void init(UserBinder binder, OnMeetStatusCallback callback) {
        this.binder = binder;
        this.callback = callback;
    }

    @Override
    public void subscribe() {
        JsonRequest request = new JsonRequest("SUBSCRIBE_MEET_JOIN_STATUS");
        // The listener is keyed by this id, and unsubscribe reuses it to end the same subscription
        // and remove that listener.
        requestId = UUID.randomUUID().toString();
        request.setRequestId(requestId);
        request.addDataItem("meet_key", binder.getSessionKey());
        Log.i(TAG, "subscribe(), req={}", request);
        sdk.registerSubscribeListener(requestId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse jsonResp, String reqId) {
                if (jsonResp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData dataResp = jsonResp.getDatas();
                    if (dataResp != null) {
                        //handle join/left;
                        List<JsonResponseData> rosters = dataResp.datasWithKey("rosters");
                        if (rosters != null) {
                            // Each roster entry becomes a new SessionRoster built from the binder
                            // id and the entry's id; operations other than ADD and DELETE are
                            // ignored.
                            for (JsonResponseData roster : rosters) {
                                String id = roster.stringValueWithKey("id");
                                String operation = roster.stringValueWithKey("operation");
                                SessionRoster sessionRoster = new SessionRoster(sdk, binder.getBinderId(), id);
                                if ("ADD".equals(operation)) {
                                    //join
                                    if (callback != null) {
                                        callback.onUserRosterEnter(sessionRoster);
                                    }
                                } else if ("DELETE".equals(operation)) {
                                    //left
                                    if (callback != null) {
                                        callback.onUserRosterLeft(sessionRoster);
                                    }
                                }
                            }
                        }

                        // handle notify or meet status change
                        List<JsonResponseData> events = dataResp.datasWithKey("event");
                        // Events are matched by name, and unknown names pass without a callback;
                        // non-success responses are ignored entirely.
                        if (events != null) {
                            for (JsonResponseData event : events) {
                                String name = event.stringValueWithKey("name");
                                if ("MEET_STATUS_USER_NOT_JOINED".equals(name)) {
                                    if (callback != null) {
                                        callback.onUserNotJoin();
                                    }
                                } else if ("MEET_ENDED".equals(name)) {
                                    if (callback != null) {
                                        callback.onMeetEnded();
                                    }
                                } else if ("MEET_STATUS_USER_DID_DECLINED".equals(name)) {
                                    if (callback != null) {
                                        callback.onUserDeclined();
                                    }
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onExecute(JsonResponse jsonResp, String reqId) {
            }
        });
        // Sent after the listener is registered, so pushes arriving right after the send already
        // find a handler.
        sdk.sendLongRequest(request);
    }

    @Override
    public void unsubscribe() {
        if (!StringUtils.isEmpty(requestId)) {
            JsonRequest request = new JsonRequest("UNSUBSCRIBE_MEET_JOIN_STATUS");
            request.setRequestId(requestId);
            request.addDataItem("meet_key", binder.getSessionKey());
            // No response listener is given, so the outcome of the unsubscribe request is not
            // checked.
            sdk.sendRequest(request, null);
            sdk.unregisterSubscribeListener(requestId);
            requestId = null;
        }

    }
}

/*
 * Sends the signed-in user's meet requests and keeps one UserBinder per user-board id. List reads
 * (retrieveMeetList and the first answer of subscribeMeets) and schedule answers pass ids through
 * getOrCreate; pushes from the subscription go to handleMeetsUpdate, which edits the cache and
 * reports batches to the callback set by setOnUserMeetCallback. Edits on an existing meet (update,
 * accept, decline, delete) target the meet's binder and complete with the meet object passed in.
 * cleanup drops the subscription, callback and cache.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the signed-in user's meets by user-board id, so lists and pushed updates hand out the same
 * UserBinder for a given meet.
 */
public class UserMeetsInteractorImpl implements UserMeetsInteractor {

    private static final String TAG = "UserMeetsInteractorImpl";

    /**
     * Taken from SdkFactory once, at construction; every later request uses this SDK.
     */
    private final MxBinderSdk sdk;
    /**
     * Cache by user-board id; entries stay until a DELETE push or cleanup.
     */
    private final Map<String, UserBinder> meets = new HashMap<>();
    private OnUserMeetCallback meetCallback;
    /**
     * Id of the live subscription, used as its request id and listener key; null when none.
     */
    private String subscribeId;

    public UserMeetsInteractorImpl() {
        sdk = SdkFactory.getBinderSdk();
    }

    @Override
    public void cleanup() {
        // Only an active subscription is unregistered, so cleanup may be called twice.
        if (!StringUtils.isEmpty(subscribeId)) {
            sdk.unregisterSubscribeListener(subscribeId);
            subscribeId = null;
        }
        meetCallback = null;
        meets.clear();
    }

    @Override
    public void setOnUserMeetCallback(OnUserMeetCallback callback) {
        // Null clears it; pushes still update the cache but are reported to nobody.
        this.meetCallback = callback;
    }

    @Override
    public void retrieveMeetList(long from, long to, final Callback<Collection<UserBinder>> callback) {
        // List requests go to the user object, unlike edits, which go to the meet's binder.
        JsonRequest req = new JsonRequest("USER_LOAD_DURATION_MEETINGS");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("from_timestamp", from);
        req.addDataItem("to_timestamp", to);

        Log.d(TAG, "retrieveMeetList(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleMeetsResponse(response, callback);
            }
        });
    }

    @Override
    public void subscribeMeets(final Callback<Collection<UserBinder>> callback) {
        // A repeated call replaces the earlier subscription: its listener is removed before a new
        // id is made.
        if (!StringUtils.isEmpty(subscribeId)) {
            sdk.unregisterSubscribeListener(subscribeId);
        }
        subscribeId = UUID.randomUUID().toString();
        // Registered before the request is sent and under the id the request carries below.
        sdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                handleMeetsResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleMeetsUpdate(response);
            }
        });

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(subscribeId);
        req.setObjectId(sdk.getUserId());
        req.setSubscribe(true);
        req.addDataItem("property", "meets");

        Log.d(TAG, "subscribeMeets(), req={}", req);
        // Long request with no response listener; all answers come through the listener above.
        sdk.sendLongRequest(req);
    }

    @Override
    public void scheduleMeet(String topic, long startTime, long endTime, String timeZone, String binderId, String agenda,
                             boolean autoRecording, String rrule, final Callback<UserBinder> callback) {
        JsonRequest req = new JsonRequest("SCHEDULE_MEET");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        // A null topic is sent as an empty string, so topic is always present.
        req.addDataItem("topic", topic == null ? "" : topic);
        // Times and the recording flag are sent as given.
        req.addDataItem("scheduled_start_time", startTime);
        req.addDataItem("scheduled_end_time", endTime);
        req.addDataItem("auto_recording", autoRecording);
        // Optional strings are sent only when non-empty: with timeZone null and binderId "b1",
        // only board_id of the two is added.
        if (!StringUtils.isEmpty(timeZone)) {
            req.addDataItem("timezone", timeZone);
        }
        if (!StringUtils.isEmpty(binderId)) {
            req.addDataItem("board_id", binderId);
        }
        if (!StringUtils.isEmpty(agenda)) {
            req.addDataItem("agenda", agenda);
        }
        if (!StringUtils.isEmpty(rrule)) {
            req.addDataItem("rrule", rrule);
        }

        Log.i(TAG, "scheduleMeet(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // Unlike edits, a new meet object is built from the id in the reply.
                handleMeetResponse(response, callback);
            }
        });
    }

    @Override
    public void scheduleMeet(String topic, long startTime, long endTime, String timeZone, String binderId, String agenda,
                             boolean autoRecording, Callback<UserBinder> callback) {
        // Passes a null rrule, so no rrule item is sent.
        scheduleMeet(topic, startTime, endTime, timeZone, binderId, agenda, autoRecording, null, callback);
    }

    @Override
    public void updateMeet(final UserBinder meet, String originalBinderId, String topic, long startTime, long endTime,
                           String timeZone, String agenda, boolean autoRecording, String rrule,
                           final Callback<UserBinder> callback) {
        // Unlike scheduleMeet, null strings are left out but empty ones are still sent, and times
        // count only when above zero: startTime 0 and endTime 1700 sends only scheduled_end_time.
        JsonRequest req = newMeetRequest("UPDATE_MEET", meet);
        if (!StringUtils.isEmpty(originalBinderId)) {
            req.addDataItem("original_board_id", originalBinderId);
        }
        if (topic != null) {
            req.addDataItem("topic", topic);
        }
        if (startTime > 0) {
            req.addDataItem("scheduled_start_time", startTime);
        }
        if (endTime > 0) {
            req.addDataItem("scheduled_end_time", endTime);
        }
        if (timeZone != null) {
            req.addDataItem("timezone", timeZone);
        }
        if (agenda != null) {
            req.addDataItem("agenda", agenda);
        }
        if (rrule != null) {
            req.addDataItem("rrule", rrule);
        }
        // The recording flag has no unset value, so it is always sent.
        req.addDataItem("auto_recording", autoRecording);

        Log.i(TAG, "updateMeet(), req={}", req);
        // Completes with the meet passed in; its fields are not refreshed from the reply.
        sendForMeet(req, meet, callback);
    }

    @Override
    public void updateMeet(UserBinder meet, String originalBinderId, long startTime, long endTime, String timeZone,
                           String topic, boolean autoRecording, String rrule, Callback<UserBinder> callback) {
        // Reorders the arguments and passes a null agenda, so this overload never sends agenda.
        updateMeet(meet, originalBinderId, topic, startTime, endTime, timeZone, null, autoRecording, rrule, callback);
    }

    @Override
    public void inviteToMeet(UserBinder meet, String message, InviteesVO invitees, final Callback<Void> callback) {
        // Each invitee list is added only when non-null and non-empty; null invitees sends the
        // message alone, or a bare request if message is empty too.
        JsonRequest req = newMeetRequest("MEET_INVITE", meet);
        if (invitees != null) {
            if (invitees.getEmails() != null && !invitees.getEmails().isEmpty()) {
                req.addDataItem("emails", invitees.getEmails());
            }
            if (invitees.getUserIds() != null && !invitees.getUserIds().isEmpty()) {
                req.addDataItem("user_ids", invitees.getUserIds());
            }
            if (invitees.getUniqueIds() != null && !invitees.getUniqueIds().isEmpty()) {
                req.addDataItem("unique_ids", invitees.getUniqueIds());
            }
            if (invitees.getTeamIds() != null && !invitees.getTeamIds().isEmpty()) {
                req.addDataItem("team_ids", invitees.getTeamIds());
            }
        }
        if (!StringUtils.isEmpty(message)) {
            req.addDataItem("message", message);
        }

        Log.i(TAG, "inviteToMeet(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // Completes with null; the reply body is not read.
                    if (callback != null) callback.onCompleted(null);
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    @Override
    public void acceptMeet(UserBinder meet, Callback<UserBinder> callback) {
        // Accept, decline and delete send no data beyond the meet's binder id.
        sendForMeet(newMeetRequest("ACCEPT_BOARD", meet), meet, callback);
    }

    @Override
    public void declineMeet(UserBinder meet, Callback<UserBinder> callback) {
        sendForMeet(newMeetRequest("DECLINE_BOARD", meet), meet, callback);
    }

    @Override
    public void deleteMeet(UserBinder meet, Callback<UserBinder> callback) {
        sendForMeet(newMeetRequest("DELETE_MEET", meet), meet, callback);
    }

    // A request on the meet's binder.
    private JsonRequest newMeetRequest(String type, UserBinder meet) {
        JsonRequest req = new JsonRequest(type);
        req.setRequestId(UUID.randomUUID().toString());
        // meet must be non-null; the request targets its binder, not the user.
        req.setObjectId(meet.getBinderId());
        return req;
    }

    // Completes with the same meet on success.
    private void sendForMeet(JsonRequest req, final UserBinder meet, final Callback<UserBinder> callback) {
        Log.d(TAG, "sendForMeet(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // Completes with the same object the caller passed, even for delete; the cache
                    // entry is removed only by a DELETE push.
                    if (callback != null) callback.onCompleted(meet);
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    // The reply names the user board of the new meet by "id".
    private void handleMeetResponse(JsonResponse response, Callback<UserBinder> callback) {
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            // A successful reply with no body completes with null.
            UserBinder meet = null;
            JsonResponseData data = response.getDatas();
            if (data != null) {
                // The new meet enters the cache, so a later ADD push for the same id returns this
                // object.
                meet = getOrCreate(data.stringValueWithKey("id"));
            }
            if (callback != null) callback.onCompleted(meet);
        } else if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorDescription());
        }
    }

    private void handleMeetsResponse(JsonResponse response, Callback<Collection<UserBinder>> callback) {
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<UserBinder> result = new ArrayList<>();
            JsonResponseData data = response.getDatas();
            // A missing body or list completes with an empty list.
            List<JsonResponseData> items = data == null ? null : data.datasWithKey("meets");
            if (items != null) {
                for (JsonResponseData item : items) {
                    // Cached meets are reused, and meets absent from this reply stay in the cache.
                    result.add(getOrCreate(item.stringValueWithKey("id")));
                }
            }
            if (callback != null) callback.onCompleted(result);
        } else if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorDescription());
        }
    }

    // Sorts pushed meets into created, updated and deleted, and tells the meet callback in that order.
    private void handleMeetsUpdate(JsonResponse response) {
        if (response == null || response.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
            return;
        }
        List<UserBinder> created = new ArrayList<>();
        List<UserBinder> updated = new ArrayList<>();
        List<UserBinder> deleted = new ArrayList<>();
        JsonResponseData data = response.getDatas();
        List<JsonResponseData> items = data == null ? null : data.datasWithKey("meets");
        if (items != null) {
            for (JsonResponseData item : items) {
                String id = item.stringValueWithKey("id");
                String operation = item.stringValueWithKey("operation");
                // Example: ADD m1, UPDATE m2, DELETE m3 with m3 cached gives one-item created,
                // updated and deleted lists, reported in that order; a DELETE for an uncached id
                // and any other operation are skipped.
                if ("ADD".equals(operation)) {
                    created.add(getOrCreate(id));
                } else if ("UPDATE".equals(operation)) {
                    // The same meet is reported: its cached fields are read again.
                    UserBinder meet = getOrCreate(id);
                    meet.clearCache();
                    updated.add(meet);
                } else if ("DELETE".equals(operation)) {
                    // The cache changes even when no callback is set.
                    UserBinder meet = meets.remove(id);
                    if (meet != null) deleted.add(meet);
                }
            }
        }
        if (meetCallback != null) {
            if (!created.isEmpty()) meetCallback.onMeetsCreated(created);
            if (!updated.isEmpty()) meetCallback.onMeetsUpdated(updated);
            if (!deleted.isEmpty()) meetCallback.onMeetsDeleted(deleted);
        }
    }

    private UserBinder getOrCreate(String id) {
        UserBinder meet = meets.get(id);
        if (meet == null) {
            meet = new UserBinder();
            // The object id is the signed-in user's and the id the user-board id, matching what
            // list replies name.
            meet.setObjectId(sdk.getUserId());
            meet.setId(id);
            meets.put(id, meet);
        }
        return meet;
    }
}

/*
 * Tracks presence status for the current user and other users through a PresenceInteractor, and
 * keeps user-defined status messages as JSON in a profile tag keyed MXPRESENCE_TEMPLATES. Server
 * pushes arrive at the subscribe listener, which passes the current user's entry to self listeners
 * and the whole batch to presentity listeners. Tag callbacks turn template-tag changes into parsed
 * message lists for their listeners. MEPCoreManager feeds connection changes into
 * onNetworkStateUpdated, and while that flag is false, queries about the current user are answered
 * from a cached placeholder instead of the server. The constructor attaches to the interactor and
 * profile, and cleanup detaches from both and drops every listener.
 */
package com.belrazo.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MxTag;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.binder.model.interactor.PresenceInteractorImpl;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Business presence manager, expose the presence status of current user and other contacts.
 */

public final class PresenceManager {

    private static final String TAG = "PresenceManager";

    /**
     * Starts from the SDK connection state at construction and afterwards changes only through
     * onNetworkStateUpdated. Both query methods read it to decide whether the current user's
     * status comes from the server.
     */
    private boolean networkConnected;
    private final String selfUserId;
    private final MyProfileInteractor profileInteractor;
    private final PresenceInteractor presenceInteractor;
    /**
     * Placeholder for the current user, built once in the constructor with status 300 and zero or
     * empty remaining values. It answers offline self queries and is what self listeners receive
     * on disconnection.
     */
    private final PresenceInteractor.PresenceData selfPresence;

    private final Set<SelfListener> selfListeners = new ArraySet<>();
    private final Set<Listener> presentityListeners = new ArraySet<>();
    private final Set<CustomizedMessageListener> customizedMessageListeners = new ArraySet<>();

    private final PresenceInteractor.OnPresenceSubscribeListener presenceSubscribeListener = new PresenceInteractor.OnPresenceSubscribeListener() {

        @Override
        public void onPresenceDatasUpdated(List<PresenceInteractor.PresenceData> dataList) {
            // check if it's my own presence data
            for (PresenceInteractor.PresenceData data : dataList) {
                if (!data.userId.equals(selfUserId)) {
                    continue;
                }
                Log.d(TAG, "Self presence status updated: " + data);
                for (SelfListener listener : selfListeners) {
                    listener.onSelfUpdated(data);
                }
                break;
            }
            for (Listener listener : presentityListeners) {
                listener.onPresentitiesUpdated(dataList);
            }
        }
    };

    private final MyProfileInteractor.OnTagCallback tagCallback = new MyProfileInteractor.OnTagCallback() {

        private void notifyMessagesUpdated(List<CustomizedMessage> messages) {

            for (CustomizedMessageListener listener : customizedMessageListeners) {
                listener.onCustomizedMessageUpdated(messages);
            }
        }

        @Override
        public void onTagCreated(MxTag tag) {
            if (!"MXPRESENCE_TEMPLATES".equals(tag.getKey())) {
                return;
            }
            // Both created and updated tags are reparsed in full, so listeners get the complete
            // current message list rather than a change.
            List<CustomizedMessage> messages = CustomizedMessage.parseMessages(tag.getValue());
            notifyMessagesUpdated(messages);
        }

        @Override
        public void onTagDeleted(MxTag tag) {
            if (!"MXPRESENCE_TEMPLATES".equals(tag.getKey())) {
                return;
            }
            // A deleted template tag is reported as an empty list. Collections.emptyList makes
            // that list immutable, so listeners cannot add to it.
            List<CustomizedMessage> messages = Collections.emptyList();
            notifyMessagesUpdated(messages);
        }

        @Override
        public void onTagupdated(MxTag tag) {

            if (!"MXPRESENCE_TEMPLATES".equals(tag.getKey())) {
                return;
            }
            List<CustomizedMessage> messages = CustomizedMessage.parseMessages(tag.getValue());
            notifyMessagesUpdated(messages);
        }
    };

    /**
     * Listener for receiving updates of presence.
     */
    public interface Listener {
        /**
         * Notifies presentity updated.
         */
        void onPresentitiesUpdated(Collection<PresenceInteractor.PresenceData> datas);
    }

    /**
     * Self listener, receiving the update of presence of current user.
     */
    public interface SelfListener {
        /**
         * Notifies the self presence status updated.
         *
         * @param data Update data.
         */
        void onSelfUpdated(PresenceInteractor.PresenceData data);
    }

    public interface CustomizedMessageListener {
        void onCustomizedMessageUpdated(List<CustomizedMessage> messages);
    }

    /**
     * Customized message model, representing a status user preferred.
     */
    public static final class CustomizedMessage {
        public final int mStatus;
        public final String mTitle;
        public final String mDescription;

        public CustomizedMessage(int status, String title, String description) {
            mStatus = status;
            mTitle = title;
            mDescription = description;
        }

        /**
         * Items missing status or title are skipped, and a missing description becomes the empty
         * string through optString. A JSONException, such as malformed text or a non-integer
         * status, ends parsing and returns the messages read before it. For example, an array
         * whose first item is valid and whose second has status "x" yields one message.
         */
        private static List<CustomizedMessage> parseMessages(String data) {
            List<CustomizedMessage> messages = new ArrayList<>();

            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject jsonItem = array.getJSONObject(i);
                    if (!jsonItem.has("status") || !jsonItem.has("title")) {
                        continue;
                    }

                    int status = jsonItem.getInt("status");
                    String title = jsonItem.getString("title");
                    String desc = jsonItem.optString("description");

                    messages.add(new CustomizedMessage(status, title, desc));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return messages;
        }

        public boolean isOOOMessage() {
            return mStatus == 400;
        }

        /**
         * An empty or null description is left out of the JSON. So status 1, title Busy and
         * description "" become an object with only status and title, and parseMessages reads it
         * back with description "". A JSONException stops the loop, and the array built so far is
         * serialized.
         */
        private static String serializeMessages(List<CustomizedMessage> messages) {
            JSONArray array = new JSONArray();

            try {
                for (CustomizedMessage message : messages) {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("status", message.mStatus);
                    jsonItem.put("title", message.mTitle);
                    if (!TextUtils.isEmpty(message.mDescription)) {
                        jsonItem.put("description", message.mDescription);
                    }
                    array.put(jsonItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return array.toString();
        }
    }

    /**
     * Reads the user id and the connection state once. The subscribe listener and tag callback
     * registered here are removed again by cleanup.
     */
    PresenceManager(MxBinderSdk sdk, MyProfileInteractor profileInteractor) {
        this.selfUserId = sdk.getUserId();

        this.networkConnected = sdk.getConnectionState() == MxBinderSdk.ConnectionState.CONNECTED;

        selfPresence = new PresenceInteractor.PresenceData(selfUserId, 300, 0L, 0L, "", false);

        presenceInteractor = new PresenceInteractorImpl(sdk);
        presenceInteractor.subscribe(presenceSubscribeListener);

        this.profileInteractor = profileInteractor;
        this.profileInteractor.addTagCallback(tagCallback);
    }

    // Variants of presence query
    public <T extends UserObject> void query(@NonNull List<T> users, final Interactor.Callback<Void> callback) {
        Log.d(TAG, "query, users size = {}", (users != null ? users.size() : 0));
        // Keyed by user id, so if two passed users share an id, only the later one is kept and
        // receives the status. Null users and empty ids are skipped and never queried.
        final Map<String, UserObject> userMap = new HashMap<>();

        for (T user : users) {
            if (user == null || TextUtils.isEmpty(user.getUserId())) {
                continue;
            }
            userMap.put(user.getUserId(), user);
        }

        presenceInteractor.query(userMap.keySet(), new Interactor.Callback<List<PresenceInteractor.PresenceData>>() {
            @Override
            public void onCompleted(List<PresenceInteractor.PresenceData> result) {

                // Results are written straight into the passed user objects rather than returned,
                // and the callback just gets null on success. Ids that the server returns but that
                // were not asked for are ignored.
                for (PresenceInteractor.PresenceData data : result) {
                    UserObject user = userMap.get(data.userId);

                    if (user == null) {
                        continue;
                    }

                    // while offline, self uses the cached status
                    if (networkConnected || !selfUserId.equals(user.getUserId())) {
                        user.setPresenceStatus(data.status);
                    } else {
                        user.setPresenceStatus(selfPresence.status);
                    }
                }
                // Clearing the map after use releases its references to the caller's user objects.
                userMap.clear();
                if (callback != null) {
                    callback.onCompleted(null);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Query current status of given user.
     *
     * @param user     User object.
     * @param callback Returns the status data of input user, or null if the server returns none.
     */
    public void query(@NonNull final UserObject user, final Interactor.Callback<PresenceInteractor.PresenceData> callback) {

        // Stays null when the caller passes no callback. In that case the server is still queried
        // but the result goes unobserved, even for the current user while offline.
        Interactor.Callback<List<PresenceInteractor.PresenceData>> dataCallback = null;

        if (callback != null) {

            // while offline, self uses the cached status
            if (networkConnected || !selfUserId.equals(user.getUserId())) {
                dataCallback = new Interactor.Callback<List<PresenceInteractor.PresenceData>>() {
                    @Override
                    public void onCompleted(List<PresenceInteractor.PresenceData> result) {
                        // An empty result is reported as null rather than as an error; otherwise
                        // only the first entry is returned.
                        if (result.isEmpty()) {
                            Log.w(TAG, "User({}) presence status query result empty!", user.getUserId());
                            callback.onCompleted(null);
                        } else {
                            PresenceInteractor.PresenceData data = result.get(0);
                            Log.d(TAG, "User({}) presence status query result: {}", user.getUserId(), data);
                            callback.onCompleted(result.get(0));
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        callback.onError(errCode, errMsg);
                    }
                };
            } else {
                // Answered synchronously from the cached placeholder, with no server call.
                callback.onCompleted(selfPresence);
                return;
            }
        }

        presenceInteractor.query(Collections.singletonList(user.getUserId()), dataCallback);
    }

    /**
     * The listener sets are cleared after the interactor subscription and tag callback are
     * detached, so no further pushes reach them.
     */
    void cleanup() {
        presenceInteractor.unsubscribe(presenceSubscribeListener);
        presenceInteractor.cleanup();
        profileInteractor.removeTagCallback(tagCallback);

        selfListeners.clear();
        presentityListeners.clear();
        customizedMessageListeners.clear();
    }

    /**
     * Deletes the user's customized messages.
     */
    public void deleteCustomizedMessages() {
        // Every tag with the template key is deleted, not only the first. No callback is passed,
        // so the outcome is not observed here.
        List<MxTag> tags = profileInteractor.getTags();
        for (MxTag tag : tags) {
            if ("MXPRESENCE_TEMPLATES".equals(tag.getKey())) {
                profileInteractor.deleteUserTag(tag, null);
            }
        }
    }

    /**
     * Gets user's customized messages.
     *
     * @return returns the user's message list
     */
    public List<CustomizedMessage> getCustomizedMessages() {
        // Uses only the first matching tag; when there is none, a new mutable empty list is
        // returned.
        MxTag tag = findCustomizedMessageTag();
        if (tag != null) {
            return CustomizedMessage.parseMessages(tag.getValue());
        }

        return new ArrayList<>();
    }

    /**
     * Registers a customized message listener.
     */
    public void registerCustomizedMessageListener(CustomizedMessageListener listener) {
        customizedMessageListeners.add(listener);
    }

    /**
     * Unregisters a customized message listener.
     */
    public void unregisterCustomizedMessageListener(CustomizedMessageListener listener) {
        customizedMessageListeners.remove(listener);
    }

    /**
     * Update presence status.
     *
     * @param status   Presence status.
     * @param message  Title of this status.
     * @param note     Note.
     * @param callback Callbacks on update finished.
     */
    public void updateStatus(int status, String message, String note, Interactor.Callback<Void> callback) {
        presenceInteractor.updateStatus(status, message, note, callback);
    }

    /**
     * Update the customized messages.
     *
     * @param messages Customized message list.
     * @param callback Callbacks on update finished.
     */
    public void updateCustomizedMessages(@NonNull List<CustomizedMessage> messages, final Interactor.Callback<Void> callback) {
        // Serializing first lets the same string go either to an update of the existing template
        // tag or to the creation of a new one when none exists yet.
        MxTag tag = findCustomizedMessageTag();
        String data = CustomizedMessage.serializeMessages(messages);
        if (tag != null) {
            profileInteractor.updateUserTag(tag, data, callback);
        } else {
            profileInteractor.createUserTag("MXPRESENCE_TEMPLATES", data, callback);
        }
    }

    /**
     * Gets the tag with key equals to "MXPRESENCE_TEMPLATES".
     *
     * @return returns the tag of "MXPRESENCE_TEMPLATES" if exists, otherwise
     * returns {@code null}.
     */
    private MxTag findCustomizedMessageTag() {
        List<MxTag> tags = profileInteractor.getTags();

        for (MxTag tag : tags) {
            if ("MXPRESENCE_TEMPLATES".equals(tag.getKey())) {
                return tag;
            }
        }

        return null;
    }

    public void turnOnOOO(long startTime, long endTime, int status, String message, Interactor.Callback<Void> callback) {
        presenceInteractor.updateOOOData(startTime, endTime, status, message, callback);
    }

    public void turnOffOOO(Interactor.Callback<Void> callback) {
        // Turning off uses the same updateOOOData call with zero start and end times, status -1
        // and an empty message.
        presenceInteractor.updateOOOData(0L, 0L, -1, "", callback);
    }

    /**
     * Registers a listener for presence updates.
     */
    public void subscribe(Listener listener) {
        presentityListeners.add(listener);
    }

    public void unsubscribe(Listener listener) {
        presentityListeners.remove(listener);
    }

    public void subscribeSelfListener(SelfListener listener) {
        selfListeners.add(listener);
    }

    public void unsubscribeSelfListener(SelfListener listener) {
        selfListeners.remove(listener);
    }

    void onNetworkStateUpdated(boolean connected) {
        Log.d(TAG, "onNetworkStateUpdated: " + connected);
        // Stored before the early return, so later queries see the new state even when no self
        // listener needs refreshing.
        this.networkConnected = connected;
        if (selfListeners.isEmpty()) {
            return;
        }

        if (connected) {
            // network connected, refresh the presence data via a query
            UserObject myUser = new UserObject(selfUserId, null);
            query(myUser, new Interactor.Callback<PresenceInteractor.PresenceData>() {
                @Override
                public void onCompleted(PresenceInteractor.PresenceData result) {
                    if (result == null) {
                        return;
                    }
                    for (SelfListener listener : selfListeners) {
                        listener.onSelfUpdated(result);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {

                }
            });
        } else {
            // for network disconnection, we just update view with cached status
            for (SelfListener listener : selfListeners) {
                listener.onSelfUpdated(selfPresence);
            }
        }
    }
}

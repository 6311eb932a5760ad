package com.belrazo.binder.model.interactor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access to user presence: bulk queries, a shared live subscription, and updates to the current
 * user's status and out-of-office data.
 */
public interface PresenceInteractor {

    /**
     * Do any cleanup work.
     */
    void cleanup();

    /**
     * Bulk query presence status for users with given user ids.
     *
     * @param userIds  user ids to query presence status
     * @param callback the callback with a list of the PresenceData.
     */
    void query(@NonNull Collection<String> userIds, Interactor.Callback<List<PresenceData>> callback);

    /**
     * Subscribe to the users' presence.
     *
     * @param listener the OnPresenceSubscribeListener which will be notified for the update of the members presence.
     */
    void subscribe(OnPresenceSubscribeListener listener);

    /**
     * Unsubscribe/Cancel the subscription.
     *
     * @param listener The same listener used for subscribe.
     */
    void unsubscribe(OnPresenceSubscribeListener listener);

    /**
     * Updates user's OOO data.
     *
     * @param startTime timestamp of start OOO
     * @param endTime   timestamp of end OOO
     * @param index     the index of default(canned) OOO messages
     * @param message   personalized OOO message
     * @param callback  callback of this operation
     */
    void updateOOOData(long startTime, long endTime, int index, String message, Interactor.Callback<Void> callback);

    /**
     * Updates user's presence status and related status message.
     *
     * @param status    status of user
     * @param title     title of status
     * @param message   detail of status
     * @param listener  callback of this operation
     */
    void updateStatus(int status, String title, String message, Interactor.Callback<Void> listener);

    interface OnPresenceSubscribeListener {
        /**
         * Called when the presence status/ooo changed.
         *
         * @param datas List of the changed PresenceData.
         */
        void onPresenceDatasUpdated(List<PresenceData> datas);
    }

    interface OnPresenceQueryCallback {
        /**
         * Called back with a list of the PresenceData info of the queried users.
         *
         * @param datas List of the PresenceData of the queried users.
         */
        void onPresenceDatas(List<PresenceData> datas);
    }

    /**
     * Presence message payload. title is never null. When index is 0 or more a canned message is
     * meant, so any custom text is dropped. For example (null, 2, "away") gives title "", index 2,
     * message "". (null, -1, null) gives message "".
     */
    final class MessageData {
        public final String title;
        public final int index;
        public final String message;

        MessageData(String title, int index, String message) {
            this.title = title == null ? "" : title;
            this.index = index;
            this.message = (this.index >= 0) ? "" : (message == null ? "" : message);
        }

        /**
         * Empty or unparsable input yields ("", -1, ""). A missing "DefaultIndex" means -1, that
         * is, a custom message.
         */
        public static MessageData fromJsonString(String jsonString) {
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String title = jsonObject.optString("title");
                    // A non-numeric "DefaultIndex" throws JSONException, which falls through to
                    // the empty result below.
                    int index = jsonObject.has("DefaultIndex") ? jsonObject.getInt("DefaultIndex") : -1;
                    String message = jsonObject.optString("msg");
                    return new MessageData(title, index, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return new MessageData("", -1, "");
        }

        String toJsonString() {
            JSONObject jsonObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty("title")) {
                    jsonObject.put("title", title);
                }
                // "DefaultIndex" is written only for 0 or more, so fromJsonString reads its
                // absence back as -1.
                if (index >= 0) {
                    jsonObject.put("DefaultIndex", index);
                }
                if (!TextUtils.isEmpty("msg")) {
                    jsonObject.put("msg", message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * Detail presence status with message data
     */
    final class PresenceData {
        public final String userId;
        public final String title;
        public final String message;
        public final int status;
        public final int index;
        public final long startTime;
        public final long endTime;
        public final boolean isCustomized;

        public PresenceData(String userId, int status, long startTime, long endTime, String message, boolean customized) {
            this.userId = userId;
            this.status = status;
            this.startTime = startTime;
            this.endTime = endTime;
            // message here is the JSON payload, not display text; title, index and message are all
            // taken from it.
            MessageData messageData = MessageData.fromJsonString(message);
            this.title = messageData.title;
            this.index = messageData.index;
            this.message = messageData.message;
            this.isCustomized = customized;
        }

        public boolean isDefaultOOOMessage() {
            return index >= 0;
        }

        public boolean isOOO() {
            // 400 is the same out-of-office status used to pick "ooo_message" when parsing.
            return status == 400;
        }

        @Override
        public String toString() {
            return "PresenceData{" +
                    "userId='" + userId + '\'' +
                    ", status=" + status +
                    ", title='" + title + '\'' +
                    ", message='" + message + '\'' +
                    ", index=" + index +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", isCustomized=" + isCustomized +
                    '}';
        }
    }
}

package com.belrazo.mepsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Options for scheduling a meet. Every field starts unset: the times are 0, and the strings and
 * the list are null.
 */
public class MEPScheduleMeetOptions implements Parcelable {
    private List<String> uniqueIDs;
    private String chatID;

    private long startTime;
    private long endTime;
    private String topic;

    /**
     * Get the ID of the chat
     *
     * @return the chat ID
     */
    @Nullable
    public String getChatID() {
        return chatID;
    }

    /**
     * Get end time of Meet
     *
     * @return the end time
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * Get start time of Meet
     *
     * @return the start time
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Get the topic of Meet
     *
     * @return the topic
     */
    @NonNull
    public String getTopic() {
        return topic;
    }

    /**
     * Get list of unique ID of chat
     *
     * @return list of unique ID of chat
     */
    @Nullable
    public List<String> getUniqueIDs() {
        return uniqueIDs;
    }

    /**
     * Set the chat ID
     *
     * @param chatID the chat ID
     */
    public void setChatID(@Nullable String chatID) {
        this.chatID = chatID;
    }

    /**
     * Set end time of Meet.
     *
     * @param endTime the end time
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Set start time of Meet.
     *
     * @param startTime the start time
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    /**
     * updates the topic of Meet
     */
    public void setTopic(@NonNull  String topic) {
        this.topic = topic;
    }

    /**
     * Set the list of unique ID
     *
     * @param uniqueIDs list of chat'unique ID
     */
    public void setUniqueIDs(@Nullable  List<String> uniqueIDs) {
        // The caller's list reference is kept, not copied, so later changes to it show up here.
        this.uniqueIDs = uniqueIDs;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the parcel constructor: list, chat ID,
        // start, end, topic. A new field has to be added in both places.
        dest.writeList(uniqueIDs);
        dest.writeString(chatID);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(topic);
    }

    public MEPScheduleMeetOptions() {
    }

    private MEPScheduleMeetOptions(Parcel in) {
        // A null list written here reads back as null. Otherwise it comes back as a new ArrayList
        // using the default class loader, which is enough for String elements.
        uniqueIDs = in.readArrayList(null);
        chatID = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        topic = in.readString();
    }

    public static final Creator<MEPScheduleMeetOptions> CREATOR = new Creator<MEPScheduleMeetOptions>() {
        @Override
        public MEPScheduleMeetOptions createFromParcel(Parcel in) {
            return new MEPScheduleMeetOptions(in);
        }

        @Override
        public MEPScheduleMeetOptions[] newArray(int size) {
            return new MEPScheduleMeetOptions[size];
        }
    };
}

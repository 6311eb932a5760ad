package com.belrazo.mepsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Options for starting a meet. Both auto flags default to false, and the strings and list start
 * null.
 */
public class MEPStartMeetOptions implements Parcelable {
    private List<String> uniqueIDs;
    private String chatID;

    private String topic;

    private boolean autoJoinAudio;
    private boolean autoStartVideo;

    /**
     * Returns the flag set by setAutoJoinAudio, which is false unless it was set.
     */
    public boolean autoJoinAudio() {
        return autoJoinAudio;
    }

    public boolean autoStartVideo() {
        return autoStartVideo;
    }

    /**
     * Get the chat ID
     *
     * @return chat ID
     */
    @Nullable
    public String getChatID() {
        return chatID;
    }

    /**
     * Get topic of Meet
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
     * @return returns the array of unique IDs
     */
    @Nullable
    public List<String> getUniqueIDs() {
        return uniqueIDs;
    }

    /**
     * Set whether auto join audio
     *
     * @param autoJoinAudio whether to auto join audio
     */
    public void setAutoJoinAudio(boolean autoJoinAudio) {
        this.autoJoinAudio = autoJoinAudio;
    }

    /**
     * Set whether to auto start video
     *
     * @param autoStartVideo whether to auto start video
     */
    public void setAutoStartVideo(boolean autoStartVideo) {
        this.autoStartVideo = autoStartVideo;
    }

    /**
     * updates the chat id
     *
     * @param chatID the chat ID
     */
    public void setChatID(@Nullable String chatID) {
        this.chatID = chatID;
    }


    /**
     * updates the topic of Meet
     */
    public void setTopic(@NonNull String topic) {
        this.topic = topic;
    }


    /**
     * Set the array of unique IDs
     *
     * @param uniqueIDs the array of unique IDs
     */
    public void setUniqueIDs(@Nullable List<String> uniqueIDs) {
        // The caller's list reference is kept, not copied.
        this.uniqueIDs = uniqueIDs;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor: list, chat ID, topic, audio flag,
        // video flag. The flags are written as 1 or 0.
        dest.writeList(this.uniqueIDs);
        dest.writeString(this.chatID);
        dest.writeString(this.topic);
        dest.writeInt(this.autoJoinAudio ? 1 : 0);
        dest.writeInt(this.autoStartVideo ? 1 : 0);
    }

    public MEPStartMeetOptions() {
    }

    private MEPStartMeetOptions(Parcel in) {
        this.uniqueIDs = in.readArrayList(null);
        this.chatID = in.readString();
        this.topic = in.readString();
        // Only 1 reads back as true. Any other value gives false.
        this.autoJoinAudio = in.readInt() == 1;
        this.autoStartVideo = in.readInt() == 1;
    }

    public static final Creator<MEPStartMeetOptions> CREATOR = new Creator<MEPStartMeetOptions>() {
        @Override
        public MEPStartMeetOptions createFromParcel(Parcel in) {
            return new MEPStartMeetOptions(in);
        }

        @Override
        public MEPStartMeetOptions[] newArray(int size) {
            return new MEPStartMeetOptions[size];
        }
    };
}

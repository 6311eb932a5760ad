package com.belrazo.sdk.chat.model;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.model.User;

import java.util.Map;

/**
 * The object represents a chat.
 */
public interface Chat extends Parcelable {

    /**
     * Access MemberStatus
     */
    enum MemberStatus {
        /**
         * Invited status
         */
        INVITED,

        /**
         * Joined status
         */
        MEMBER
    }

    /**
     * The access type of current user in this chat.
     */
    enum MemberAccessType {
        /**
         * not a Binder member
         */
        NONE,
        /**
         * access type of owner, has all access
         */
        OWNER,
        /**
         * access type of editor, can view and edit the content
         */
        EDITOR,
        /**
         * access type of viewer, only view content
         */
        VIEWER
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    String getId();

    /**
     * Gets owner.
     *
     * @return the owner
     */
    User getOwner();

    /**
     * Gets topic.
     *
     * @return the topic
     */
    String getTopic();

    /**
     * Determine whether this is a individual chat or not.
     *
     * @return true/false for individual/group chat
     */
    boolean isIndividualChat();

    /**
     * Gets individual peer member.
     *
     * @return the individual peer member
     */
    ChatMember getIndividualPeerMember();

    /**
     * Get the created time of this chat in milliseconds
     *
     * @return the milliseconds from the Epoch time
     */
    long getCreatedTime();

    /**
     * Gets last feed content.
     *
     * @return the last feed content
     */
    String getLastFeedContent();

    /**
     * Gets last feed member.
     *
     * @return the last feed member
     */
    User getLastFeedMember();

    /**
     * Gets last feed time stamp.
     *
     * @return the last feed time stamp
     */
    long getLastFeedTimeStamp();

    /**
     * Gets unread feed count.
     *
     * @return the unread feed count
     */
    int getUnreadFeedCount();

    /**
     * Gets all the to Dos count, including open & closed to Dos
     *
     * @return the count
     */
    int getTotalTodosCount();

    /**
     * Gets the open to Dos count
     *
     * @return the count
     */
    int getOpenTodosCount();

    /**
     * Gets the count of open to Dos assigned to me
     *
     * @return the count
     */
    int getAssignToMeTodosCount();

    /**
     * The count of the files which need the current user as a signer and is MY TURN
     *
     * @return the count
     */
    long getMyTurnSignFilesCount();

    /**
     * The count of all the files which need signature
     *
     * @return the count
     */
    long getSignFilesCount();

    /**
     * Determines if this object is favorite or not.
     *
     * @return true if favorite
     */
    boolean isFavorite();

    /**
     * Mark if this object is favorite or not.
     *
     * @param isFavorite  if mark as favorite
     * @param apiCallback the listener to get the result.
     */
    void markAsFavorite(boolean isFavorite, @NonNull ApiCallback<Void> apiCallback);

    /**
     * Determines if this object shall be muted or not.
     *
     * @return true if it's being muted
     */
    boolean isMute();

    /**
     * Determines if current user accepted as a chat(binder) member
     *
     * @return true/false for accepted/invited status
     */
    boolean isAccepted();

    /**
     * Fetch the URL of the cover image of this object
     *
     * @param apiCallback the callback to return the URL.
     */
    void fetchCover(@NonNull ApiCallback<String> apiCallback);

    /**
     * if mark as read return succ, the unread feed count should be reset.
     *
     * @param apiCallback the listener to get the result;
     */
    void markAsRead(@NonNull ApiCallback<Void> apiCallback);

    /**
     * Set the muted status of the binder
     *
     * @param isMute is muted or not
     * @param apiCallback the listener to get the result
     */
    void setMute(boolean isMute, @NonNull ApiCallback<Void> apiCallback);

    /**
     * Moves this chat into the given category. The outcome arrives through apiCallback rather than
     * a return value, so callers must wait for it before relying on the new category.
     */
    void moveToCategory(Category category, ApiCallback<Void> apiCallback);

    /**
     * Returns the category this chat is filed under, as set through moveToCategory.
     */
    Category getCategory();

    /**
     * Get the tags for the chat.
     *
     * @return the tags
     */
    Map<String, String> getTags();

    /**
     * Returns the detail object for this chat. Unlike fetchCover or markAsRead, it is returned
     * directly with no callback.
     */
    ChatDetail getChatDetail();
}

/*
 * Each method reports one exceeded limit, with the limit's value where it has one; chat member
 * count and storage carry none.
 */
package com.belrazo.binder.sdk;

/**
 * Told when the user goes past a limit of the plan (members, history, meet time, file size,
 * storage).
 */
public interface UserActionExceededCallback {
    void onChatHistoryExceeded(long maxChatsHistory);

    void onNumberOfChatMemberExceeded();

    void onNumberOfMeetMemberExceeded(long maxMembers);

    /**
     * onMeetWillExpired carries the time left as well as the expiry time, while onMeetExpired
     * carries only the expiry time.
     */
    void onMeetWillExpired(String meetId, long expireTime, long timeLeft);

    void onMeetExpired(String meetId, long expireTime);

    void onSizeOfFileExceeded(String file, long maxFileSize);

    void onStorageExceeded();
}

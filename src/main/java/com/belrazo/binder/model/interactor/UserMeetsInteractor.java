/*
 * Declares the meet calls: setOnUserMeetCallback picks who gets pushed created, updated and
 * deleted meets, each request answers through its own Callback, and cleanup ends the subscription
 * and clears the callback.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.vo.InviteesVO;

import java.util.Collection;
import java.util.List;

/**
 * The signed-in user's meets: listing, subscription, scheduling, updates, invitations and answers.
 * Pushed changes go to the OnUserMeetCallback set here.
 */
public interface UserMeetsInteractor extends Interactor {

    void cleanup();

    void setOnUserMeetCallback(OnUserMeetCallback callback);

    /**
     * from and to are sent unchanged as the timestamps bounding the list.
     */
    void retrieveMeetList(long from, long to, Callback<Collection<UserBinder>> callback);

    void subscribeMeets(Callback<Collection<UserBinder>> callback);

    void scheduleMeet(String topic, long startTime, long endTime, String timeZone, String binderId, String agenda,
                      boolean autoRecording, String rrule, Callback<UserBinder> callback);

    /**
     * Schedules without a recurrence rule; the other overload omits rrule when it is null or
     * empty.
     */
    void scheduleMeet(String topic, long startTime, long endTime, String timeZone, String binderId, String agenda,
                      boolean autoRecording, Callback<UserBinder> callback);

    /**
     * Fields left null, or times at zero or below, are not sent; the original binder id goes only
     * when non-empty, and the recording flag is always sent.
     */
    void updateMeet(UserBinder meet, String originalBinderId, String topic, long startTime, long endTime, String timeZone,
                    String agenda, boolean autoRecording, String rrule, Callback<UserBinder> callback);

    /**
     * Applies only the topic and the recording flag: a zero time and a null string leave a value
     * as it is.
     */
    void updateMeet(UserBinder meet, String originalBinderId, long startTime, long endTime, String timeZone, String topic,
                    boolean autoRecording, String rrule, Callback<UserBinder> callback);

    /**
     * Invitee lists that are null or empty are left out; the callback completes with null.
     */
    void inviteToMeet(UserBinder meet, String message, InviteesVO invitees, Callback<Void> callback);

    void acceptMeet(UserBinder meet, Callback<UserBinder> callback);

    void declineMeet(UserBinder meet, Callback<UserBinder> callback);

    void deleteMeet(UserBinder meet, Callback<UserBinder> callback);

    interface OnUserMeetCallback {
        void onMeetsCreated(List<UserBinder> meets);

        void onMeetsUpdated(List<UserBinder> meets);

        void onMeetsDeleted(List<UserBinder> meets);
    }
}

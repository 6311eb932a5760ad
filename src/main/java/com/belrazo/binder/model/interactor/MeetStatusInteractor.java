/*
 * Declares the watch on one meet: init takes the meet binder and the OnMeetStatusCallback,
 * subscribe and unsubscribe bracket the watch, and cleanup ends it.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserBinder;

/**
 * Watches who joins and leaves a meet, and its status events, through the OnMeetStatusCallback given
 * to init.
 */
public interface MeetStatusInteractor extends Interactor {

    void cleanup();

    void init(UserBinder binder, OnMeetStatusCallback callback);

    void subscribe();

    void unsubscribe();

    interface OnMeetStatusCallback {
        void onUserRosterEnter(SessionRoster roster);

        void onUserRosterLeft(SessionRoster roster);

        void onUserNotJoin();

        void onMeetEnded();

        void onUserDeclined();

        /**
         * Gets the error code and message when the subscription on the meet fails.
         */
        void onSubscribeMeetFailed(int code, String errorMsg);
    }
}

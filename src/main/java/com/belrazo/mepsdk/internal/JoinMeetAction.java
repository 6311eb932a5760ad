/*
 * Joins a meet by its session key through the LiveMeetManager singleton. On success it opens the
 * meet screen from the activity given at construction. A failure is only logged, and a
 * personal-room join does nothing.
 */
package com.belrazo.mepsdk.internal;

import android.app.Activity;
import android.os.Bundle;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.util.Log;

/**
 * Joins the given meet and opens the meet screen once joined.
 */
public class JoinMeetAction {

    private static final String TAG = "JoinMeetAction";

    /**
     * The callback navigates from this activity whenever the join completes, not when invoke
     * returns.
     */
    private final Activity activity;
    private final UserBinder meet;

    public JoinMeetAction(Activity activity, UserBinder meet) {
        this.activity = activity;
        this.meet = meet;
    }

    public void invoke() {
        LiveMeetManager.getInst().joinMeet(meet.getSessionKey(), new LiveMeetManager.OnMeetJoinCallback() {
            @Override
            public void onMeetJoined(String tag) {
                // The Bundle is empty, so the meet screen gets no extras from here.
                Navigator.navigateToMeet(activity, new Bundle());
            }

            // A personal-room join neither navigates nor logs.
            @Override
            public void onPersonalRoomJoined(LiveMeetManager.RoomStatus roomStatus) {
            }

            @Override
            public void onMeetJoinFailed(int errorCode, String errorMessage) {
                // The caller gets no failure signal, and no screen opens.
                Log.w(TAG, "joinMeet: errorCode={}, errorMsg={}", errorCode, errorMessage);
            }
        }, null);
    }
}

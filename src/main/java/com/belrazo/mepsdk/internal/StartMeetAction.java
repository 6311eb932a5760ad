/*
 * Starts a scheduled meet through the LiveMeetManager singleton. Once it starts, it opens the meet
 * screen from the activity given at construction with an empty Bundle. A failure to start is only
 * logged as a warning.
 */
package com.belrazo.mepsdk.internal;

import android.app.Activity;
import android.os.Bundle;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.util.Log;

/**
 * Starts the given scheduled meet and opens the meet screen once started.
 */
public class StartMeetAction {

    private static final String TAG = "StartMeetAction";

    private final Activity activity;
    private final UserBinder meet;

    public StartMeetAction(Activity activity, UserBinder meet) {
        this.activity = activity;
        this.meet = meet;
    }

    public void invoke() {
        // Passes the meet object itself, not just its session key.
        LiveMeetManager.getInst().startScheduledMeet(meet, null, new LiveMeetManager.OnMeetStartCallback() {
            @Override
            public void onMeetStarted(String sessionId) {
                // The session id is not passed on, so the meet screen gets no extras from here.
                Navigator.navigateToMeet(activity, new Bundle());
            }

            @Override
            public void onMeetStartFailed(int errCode, String errMsg) {
                // No error reaches the caller, and no screen opens.
                Log.w(TAG, "startScheduledMeet: errorCode={}, errorMsg={}", errCode, errMsg);
            }
        }, null);
    }
}

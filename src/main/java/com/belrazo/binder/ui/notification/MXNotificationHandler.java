/*
 * Reads the session key from a push intent and asks LiveMeetManager for the matching meet binder.
 * In the callback it asks RingManager for a ring intent and starts it only when one comes back.
 */
package com.belrazo.binder.ui.notification;

import android.content.Context;
import android.content.Intent;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.ring.RingManager;
import com.belrazo.isdk.protocol.JsonDefines;
import com.belrazo.util.Log;

/**
 * Handles pushes that need UI at once: an incoming meet rings.
 */
public class MXNotificationHandler {
    private static final String TAG = "MXNotificationHandler";

    /**
     * Looks up the meet that the push names and opens its ring screen, when it should ring.
     */
    public static void processCallingUI(final Context context, Intent intent) {
        // A missing extra gives a null key, which is passed on unchanged.
        String meetKey = intent.getStringExtra(JsonDefines.MX_GCM_KEY_SESSION_KEY);
        LiveMeetManager.getInst().retrieveMeetBinder(meetKey, true, new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder meet) {
                Intent ringIntent = RingManager.getInstance().getRingIntent(meet);
                // A null ring intent means nothing is shown for this meet.
                if (ringIntent != null) {
                    context.startActivity(ringIntent);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Only the error code is logged, and the message is dropped.
                Log.w(TAG, "processCallingUI: meet not found, code={}", errorCode);
            }
        });
    }
}

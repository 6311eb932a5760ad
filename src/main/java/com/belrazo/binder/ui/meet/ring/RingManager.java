/*
 * Process-wide singleton that decides whether a meet binder should ring and then launches or
 * describes the ring screen. getRingIntent applies the full set of checks (feature flag, binder is
 * a meet, user is not the owner, no meet in progress, not already ringing) and returns a ready
 * intent carrying a parcelled copy of the binder and a ring type. startRing checks only the flag,
 * meet and owner conditions before navigating directly. lastRingCall is a shared, volatile slot
 * that other code sets and reads.
 */
package com.belrazo.binder.ui.meet.ring;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.sdk.MXUIFeatureCustomizeConfigure;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.util.Log;

import org.parceler.Parcels;

public class RingManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RingManager instance;

    public enum RingType {
        NORMAL,
        /**
         * Chosen whenever the binder reports a UC meet; every other meet rings as NORMAL.
         */
        UC // for UC meet
    }

    /**
     * Volatile so a value set on one thread is seen by readers on other threads.
     */
    private volatile UserBinder lastRingCall;

    private RingManager() {
    }

    public static RingManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer one from creating two instances.
        if (instance == null) {
            synchronized (RingManager.class) {
                if (instance == null) {
                    instance = new RingManager();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "RingManager";

    public UserBinder getLastRingCall() {
        return lastRingCall;
    }

    public void setLastRingCall(UserBinder lastRingCall) {
        Log.i(TAG, "setLastRingCall: meet={}", lastRingCall);
        this.lastRingCall = lastRingCall;
    }

    @Nullable
    public Intent getRingIntent(UserBinder binder) {
        // Every condition must hold, otherwise the method returns null; a null application context
        // also yields null.
        if (MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().ringCallEnabled &&
                binder != null &&
                binder.isMeet() && !binder.isOwner() &&
                !LiveMeetManager.isMeetInProgress() &&
                !LiveMeetManager.isAlreadyRinging()) {
            Context ctx = ApplicationDelegate.getContext();
            if (ctx != null) {
                Intent intent = MeetRingActivity.getStartIntent(ctx);
                // Needed because the intent is started from an application context, which has no
                // task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UserBinderVO userBinderVO = new UserBinderVO();
                userBinderVO.copyFrom(binder);
                // The binder is copied into a view object and wrapped with Parceler so it can
                // travel as an intent extra.
                intent.putExtra("UserBinderVO", Parcels.wrap(userBinderVO));
                RingType ringType = binder.isUCMeet() ? RingType.UC : RingType.NORMAL;
                intent.putExtra("ring_type", ringType);
                return intent;
            }
        }
        return null;
    }

    public void startRing(UserBinder binder) {
        if (!MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().ringCallEnabled) {
            Log.w(TAG, "startRing: ring call is disabled!");
            return;
        }
        // Unlike getRingIntent, this path does not check for a meet in progress or an existing
        // ring.
        if (binder == null || !binder.isMeet()) {
            Log.w(TAG, "startRing: not a meet");
            return;
        }
        if (binder.isOwner()) {
            Log.w(TAG, "startRing: you are meet host");
            return;
        }
        RingType ringType = binder.isUCMeet() ? RingType.UC : RingType.NORMAL;
        Navigator.navigateToRing(ApplicationDelegate.getContext(), binder, ringType);
    }
}

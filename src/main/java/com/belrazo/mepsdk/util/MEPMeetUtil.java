/*
 * Decides which meet actions the UI may offer, using a meet binder's status, ownership flags and
 * scheduled start and end times against a 30-minute window around the start. It also opens the
 * meet detail screen and shows the in-progress alert. Each check reads System.currentTimeMillis()
 * itself, so results change as time passes. A null binder yields false, except in isExpiredMeet,
 * which treats null as expired.
 */
package com.belrazo.mepsdk.util;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.flow.meet.MeetFlowDetailsFragment;

import org.parceler.Parcels;

public class MEPMeetUtil {
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, compared with the distance between now and the scheduled
     * start.
     */
    public final static long START_AHEAD_TIME = 30 * 60 * 1000; // 30 minutes, in millisecond

    public static boolean canAcceptMeet(UserBinder binder) {
        // Only status 10 may accept; canJoinMeet requires the status to differ from 10.
        if (binder == null || binder.getStatus() != 10) {
            return false;
        }

        if (binder.isRecurringMeet()) {
            return true;
        }

        long scheduledStartTime = binder.getScheduledStartTime();
        long now = System.currentTimeMillis();
        long scheduledEndTime = binder.getScheduledEndTime();
        // Open any time before the start and up to 30 minutes after it, while the end is still
        // ahead. With start 10:00 and end 11:00, at 10:20 the gap is 20 minutes and it accepts; at
        // 10:40 the gap is 40 and it refuses.
        if (now - scheduledStartTime <= START_AHEAD_TIME && now < scheduledEndTime) {
            return true;
        }

        return false;
    }

    public static boolean canStartMeet(UserBinder binder) {
        if (binder == null) {
            return false;
        }

        long scheduledStartTime = binder.getScheduledStartTime();
        long now = System.currentTimeMillis();
        long scheduledEndTime = binder.getScheduledEndTime();
        // Owner-only and not yet started. For a 10:00 start, at 9:20 start − now is 40 minutes and
        // it refuses; at 9:40 it is 20 and it allows, until the scheduled end.
        if (binder.isOwner() && !binder.isMeetStarted()
                // Allow the meet can be started on time
                && scheduledStartTime - now <= START_AHEAD_TIME
                // Not past the scheduled end time
                && scheduledEndTime > now) {
            return true;
        }

        return false;
    }

    public static boolean canEditMeet(UserBinder binder) {
        if (binder == null) {
            return false;
        }

        long scheduledStartTime = binder.getScheduledStartTime();
        long scheduledEndTime = binder.getScheduledEndTime();
        long now = System.currentTimeMillis();
        // The recurring clause reduces to "not both recurring and ended". Unlike canStartMeet, the
        // time test looks past the start, so editing is allowed any time before it and until 30
        // minutes after it.
        if (binder.isOwner() && !binder.isMeetStarted()
                //For reccuring meeting, hide the Edit button when the series end date is over
                && (!binder.isRecurringMeet() || (binder.isRecurringMeet() && !binder.isMeetEnded()))
                // Allow the meet can be editing 30 minutes after the scheduled start time, then
                // the edit button will be hide.
                && now - scheduledStartTime <= START_AHEAD_TIME
                // Not past the scheduled end time
                && scheduledEndTime > now) {
            return true;
        }

        return false;
    }


    public static boolean canJoinMeet(UserBinder binder) {
        if (binder == null) {
            return false;
        }

        // A started meet is joinable regardless of schedule, owner or status; an ended one never
        // is.
        if (binder.isMeetStarted()) {
            return true;
        }

        boolean ended = binder.isMeetEnded();
        if (ended) {
            return false;
        }

        long scheduledStartTime = binder.getScheduledStartTime();
        long scheduledEndTime = binder.getScheduledEndTime();
        long now = System.currentTimeMillis();

        // Otherwise the window is 30 minutes either side of the start, cut off at the scheduled
        // end, and needs isJBHEnabled().
        boolean show = binder.isJBHEnabled()
                //  Not 30 min before the scheduled time
                && scheduledStartTime - now <= START_AHEAD_TIME
                // and not 30 min after the scheduled start time
                && now - scheduledStartTime <= START_AHEAD_TIME
                // Not past the scheduled end time
                && scheduledEndTime > now;
        if (show && !binder.isOwner() && binder.getStatus() != 10) {
            return true;
        }

        return false;
    }

    public static boolean isExpiredMeet(UserBinder binder) {
        if (binder == null) {
            return true;
        }

        // A binder with no scheduled start that has ended counts as expired without checking the
        // end time.
        if (binder.getScheduledStartTime() == 0 && binder.isMeetEnded()) {
            return true;
        }
        long endTime = binder.getScheduledEndTime();
        return System.currentTimeMillis() > endTime;
    }

    public static boolean isFutureMeet(UserBinder binder) {
        if (binder == null) {
            return false;
        }

        if (binder.isRecurringMeet() && binder.isMeetEnded()) {
            return false;
        }

        long scheduledStartTime = binder.getScheduledStartTime();
        long scheduledEndTime = binder.getScheduledEndTime();
        long now = System.currentTimeMillis();

        // Same timing as canAcceptMeet: true until 30 minutes past the start, and only while now
        // is before the scheduled end.
        boolean show = !(now - scheduledStartTime > START_AHEAD_TIME || now >= scheduledEndTime);
        if (show) {
            return true;
        }

        return false;
    }

    public static boolean isOnlyClientHostInMeet(UserBinder binder) {
        if (binder != null && binder.isOwner() && binder.getMemberCount() == 1 && MyProfileInteractorImpl.getInstance().getCurrentUser().isExternalUser()) {
            return true;
        }

        return false;
    }

    public static void showMeetInProgressAlert(boolean isJoin) {
        MXAlertDialog.showAlert(ApplicationDelegate.getContext(), (isJoin ? ApplicationDelegate.getString(R.string.Msg_Unable_Join_Meet) : ApplicationDelegate.getString(R.string.Msg_Unable_Start_Meet)), null);
    }


    public static void showMeetDetail(Context context, Fragment fragment, UserBinder binder) {
        if(null == binder){
            return;
        }

        // The binder is copied into a UserBinderVO and wrapped with Parceler so it can travel in
        // the Bundle to MeetFlowDetailsFragment.
        UserBinderVO userBinderVO = new UserBinderVO();
        userBinderVO.copyFrom(binder);

        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_meet_from_calendar", Parcels.wrap(userBinderVO));

        UIDevice.showAdaptiveUIForResult(context, fragment, 133, Navigator.getActivity(8),
                MeetFlowDetailsFragment.class.getName(), bundle, MeetFlowDetailsFragment.TAG);
    }
}

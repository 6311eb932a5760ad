/*
 * Declares the callbacks of the schedule-meeting screen; onScheduleFailed carries the error code
 * and message of a failed schedule, while onScheduleSuccess takes no arguments.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.MeetInfo;

import java.util.List;

/**
 * View of the schedule-meeting screen.
 */
public interface ScheduleMeetView extends MvpView {
    void updateUI(MeetInfo meetInfo, String topic);

    void notifyAttendeeItemsAdded(List<ContactInfo> attendees);

    void updatePresenceStatus(List<ContactInfo> users);

    void onScheduleSuccess();

    void onScheduleFailed(int errorCode, String errorMsg);

    void onClose();
}

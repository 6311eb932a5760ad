/*
 * Completes the start time from the time picker. It stores the start on the draft and then resets
 * the end to one hour later, using the calendar shared with StartDateSetListener.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.ui.vo.MeetInfo;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final StartDateSetListener parent;

    StartTimeSetListener(StartDateSetListener startDateSetListener) {
        parent = startDateSetListener;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        parent.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        parent.calendar.set(Calendar.MINUTE, minute);
        parent.fragment.setMeetStartTime(parent.calendar.getTimeInMillis());
        MeetInfo meetInfo = parent.fragment.mMeetInfo;
        if (meetInfo != null) {
            meetInfo.setStartDate(parent.calendar.getTime());
        }
        // The shared calendar is moved forward, so after this it holds the end, not the start.
        // Calendar.add rolls over the day, so a 23:30 start gives an end of 00:30 on the next day.
        // Any end the user chose earlier is overwritten.
        parent.calendar.add(Calendar.HOUR_OF_DAY, 1);
        parent.fragment.setMeetEndTime(parent.calendar.getTimeInMillis());
        meetInfo = parent.fragment.mMeetInfo;
        if (meetInfo != null) {
            meetInfo.setEndDate(parent.calendar.getTime());
        }
    }
}

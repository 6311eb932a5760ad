/*
 * Completes the end time from the time picker: sets hour and minute on the calendar shared with
 * EndDateSetListener, shows the result and stores it as the meeting's end date.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.ui.vo.MeetInfo;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final EndDateSetListener parent;

    EndTimeSetListener(EndDateSetListener endDateSetListener) {
        parent = endDateSetListener;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        parent.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        parent.calendar.set(Calendar.MINUTE, minute);
        // End before start is not blocked here; scheduleMeet rejects such dates later.
        parent.fragment.setMeetEndTime(parent.calendar.getTimeInMillis());
        final MeetInfo meetInfo = parent.fragment.mMeetInfo;
        if (meetInfo != null) {
            meetInfo.setEndDate(parent.calendar.getTime());
        }
    }
}

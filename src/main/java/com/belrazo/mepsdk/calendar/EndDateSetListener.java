/*
 * Handles the day picked for a meeting's end. It writes the day into the calendar built by
 * ScheduleMeetFragment.endTimeClicked and then opens a time picker that reports to
 * EndTimeSetListener. That calendar keeps the old end time's hour and minute, which seed the time
 * picker, and the same object is finished by the time listener.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener {

    final ScheduleMeetFragment fragment;
    final Calendar calendar;

    EndDateSetListener(ScheduleMeetFragment fragment, Calendar calendar) {
        this.fragment = fragment;
        this.calendar = calendar;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        calendar.set(year, month, day);
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new EndTimeSetListener(this), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), false);
        timePickerDialog.enableSeconds(false);
        // The time picker moves in steps of one hour and five minutes, and seconds are turned off.
        timePickerDialog.setTimeInterval(1, 5);
        Calendar startDateCal = Calendar.getInstance(fragment.timeZoneData.getTimeZone());
        startDateCal.setTimeInMillis(fragment.mMeetInfo.getStartDate().getTime());
        timePickerDialog.setAccentColor(OrgBranding.getInstance().getBrandingColor());
        // When the end falls on the start's day, times before the start's clock time are blocked.
        // For example, a 14:30 start makes 14:30 the earliest end. On any later day the whole day
        // is open.
        if (DateFormatUtil.isSameDay(fragment.mMeetInfo.getStartDate().getTime(), calendar.getTimeInMillis())) {
            timePickerDialog.setMinTime(startDateCal.get(Calendar.HOUR_OF_DAY), startDateCal.get(Calendar.MINUTE), startDateCal.get(Calendar.SECOND));
        } else {
            timePickerDialog.setMinTime(0,0,0);
        }
        timePickerDialog.show(fragment.getActivity().getFragmentManager(), "Timepickerdialog");
    }

}

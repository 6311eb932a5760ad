/*
 * Handles the day picked for a meeting's start. It writes the day into the calendar from
 * ScheduleMeetFragment.startTimeClicked and opens a time picker that reports to
 * StartTimeSetListener. The calendar keeps the previous start's hour and minute, which seed the
 * time picker.
 */
package com.belrazo.mepsdk.calendar;

import android.text.format.DateUtils;

import com.belrazo.binder.ui.branding.OrgBranding;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {

    final ScheduleMeetFragment fragment;
    final Calendar calendar;

    StartDateSetListener(ScheduleMeetFragment fragment, Calendar calendar) {
        this.fragment = fragment;
        this.calendar = calendar;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        calendar.set(year, month, day);
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new StartTimeSetListener(this), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), false);
        timePickerDialog.enableSeconds(false);
        timePickerDialog.setTimeInterval(1, 5);
        timePickerDialog.setAccentColor(OrgBranding.getInstance().getBrandingColor());
        Calendar today = Calendar.getInstance(fragment.timeZoneData.getTimeZone());
        // "Today" is judged in the meeting's zone, not the device's. If today is picked, the
        // earliest time is the current clock time: at 14:37 the picker starts at 14:37. Any later
        // day allows from midnight.
        if (today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month
                && today.get(Calendar.DAY_OF_MONTH) == day) {
            timePickerDialog.setMinTime(today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE), today.get(Calendar.SECOND));
        } else {
            timePickerDialog.setMinTime(0,0,0);
        }
        timePickerDialog.show(fragment.getActivity().getFragmentManager(), "Timepickerdialog");
    }

}

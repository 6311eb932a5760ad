/*
 * Final step of the reminder choice. It applies the picked hour and minute to the calendar shared
 * with `ReminderDateSetListener`, stores the result as the fragment's `remindDate` and redraws the
 * reminder row.
 */
package com.belrazo.binder.ui.todo.creation;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

class ReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final ReminderDateSetListener dateListener;

    ReminderTimeSetListener(final ReminderDateSetListener dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // The `second` argument is not applied, so seconds and milliseconds stay as the calendar
        // held them.
        dateListener.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        dateListener.calendar.set(Calendar.MINUTE, minute);
        dateListener.fragment.remindDate = dateListener.calendar.getTimeInMillis();
        dateListener.fragment.setRemindMe();
    }
}

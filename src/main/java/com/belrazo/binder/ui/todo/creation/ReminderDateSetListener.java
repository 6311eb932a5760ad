/*
 * First step of the two-step reminder choice. It stores the picked day in the shared calendar,
 * then opens a time picker whose result `ReminderTimeSetListener` applies to the fragment.
 */
package com.belrazo.binder.ui.todo.creation;

import android.text.format.DateUtils;

import com.belrazo.binder.ui.branding.OrgBranding;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

class ReminderDateSetListener implements DatePickerDialog.OnDateSetListener {
    /**
     * Both fields are package-visible because `ReminderTimeSetListener` reads them to finish the
     * reminder.
     */
    final AddTodoFragment fragment;
    final Calendar calendar;

    ReminderDateSetListener(final AddTodoFragment fragment, final Calendar calendar) {
        this.fragment = fragment;
        this.calendar = calendar;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        // The hour and minute are left as they were, so the time picker opens on the existing
        // reminder's time or the current time.
        calendar.set(year, month, day);
        TimePickerDialog dlg = TimePickerDialog.newInstance(
                new ReminderTimeSetListener(this), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), false);
        dlg.enableSeconds(false);
        // Hours step by 1 and minutes by 5.
        dlg.setTimeInterval(1, 5);
        Calendar now = Calendar.getInstance();
        // This is tested after the day is set, so it reflects the picked day rather than the
        // original one.
        if (DateUtils.isToday(calendar.getTimeInMillis()))
            dlg.setMinTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                    now.get(Calendar.SECOND)); // today: no time earlier than now
        else
            dlg.setMinTime(0, 0, 0); // allow all
        dlg.setAccentColor(OrgBranding.getInstance().getBrandingColor());
        dlg.show(fragment.getActivity().getFragmentManager(), "REMIND_TIME_PICKER_DLG");
    }
}

/*
 * Lists two end options for a repeating meet and writes the choice into the RepeatEntity it read
 * from the arguments. Picking "never" returns at once; picking the date row opens a date picker
 * whose result sets the end to the close of that day and then returns. Reading and returning the
 * entity go through RepeatFragment's static helpers, so both pickers use the same extra key and
 * result format. Cancel closes the screen without a result.
 */
package com.belrazo.binder.ui.calendar;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.ui.base.MXListFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.RepeatEntity;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;

import java.util.Calendar;

/**
 * Picks when a repeating meet stops: never (end type 4) or after the last moment of a chosen day
 * (end type 5), which can be no earlier than the meet's start ("extra_schedule_meet_start_time").
 * The RepeatEntity comes and goes back under "RepeatEntity".
 */
public class RepeatEndFragment extends MXListFragment implements SimpleBarConfigurationFactory, View.OnClickListener {
    /**
     * Read in onViewCreated and changed in place by the clicks, then handed back whole by done.
     */
    private RepeatEntity repeatEntity;
    /**
     * Both the earliest day the picker allows and the day it opens on when no end date is set yet.
     */
    private long startTime;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        repeatEntity = RepeatFragment.readRepeatEntity(args);
        // No arguments give 0; arguments without the key give the current time.
        startTime = args == null ? 0 : args.getLong("extra_schedule_meet_start_time", System.currentTimeMillis());
        // The second row shows the saved end date when there is one, and the generic "on date"
        // label otherwise.
        String onDate = repeatEntity.getEndType() == 5 && repeatEntity.getEndDate() != null
                ? DateUtils.formatDateTime(getContext(), repeatEntity.getEndDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH)
                : getString(R.string.Repeat_On_Date);
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, new String[]{getString(R.string.Never), onDate}));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 1 is checked for an end date and row 0, "never", for every other end type.
        getListView().setItemChecked(repeatEntity.getEndType() == 5 ? 1 : 0, true);
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        // "Never" clears any old end date so a stale date is not sent back, then returns without
        // opening a picker.
        if (position == 0) {
            repeatEntity.setEndType(4);
            repeatEntity.setEndDate(null);
            done();
            return;
        }
        Calendar cal = Calendar.getInstance();
        // The picker opens on the current end date if there is one, else on the meet's start day.
        cal.setTimeInMillis(repeatEntity.getEndDate() != null ? repeatEntity.getEndDate().getTime() : startTime);
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar end = Calendar.getInstance();
                // The end is the last millisecond of the chosen day in local time, so repeats
                // falling on that day are still included; a midnight end would drop them.
                end.set(year, month, dayOfMonth, 23, 59, 59);
                end.set(Calendar.MILLISECOND, 999);
                repeatEntity.setEndType(5);
                repeatEntity.setEndDate(end.getTime());
                done();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // Days before the meet's start cannot be picked.
        dialog.getDatePicker().setMinDate(startTime);
        dialog.show();
    }

    private void done() {
        // Hands the edited entity back through RepeatFragment and closes this screen.
        RepeatFragment.returnRepeatEntity(getActivity(), repeatEntity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_text) {
            // Cancel closes without a result, so the caller's entity stays as it was.
            UIDevice.destroyAdaptiveUI(getActivity());
        }
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean attachedDrawer) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                // No right button is shown, because picking a row already returns the result.
                actionBarView.setTitle(R.string.End_Repeat);
                actionBarView.showLeftButtonAsNormal(R.string.Cancel);
                actionBarView.hideRightButton();
            }
        };
    }
}

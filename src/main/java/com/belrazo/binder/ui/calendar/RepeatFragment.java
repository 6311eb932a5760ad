/*
 * Edits a meet's repeat rule in one list that switches between two modes, tracked by pickingDays.
 * In frequency mode a tap sets the frequency and either returns at once or switches the same list
 * to day picking. In day mode taps only toggle checks, and Done copies the checked day labels into
 * the entity before returning it. The static helpers read the entity from the arguments and return
 * it as an activity result; RepeatEndFragment uses them as well.
 */
package com.belrazo.binder.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.ui.base.MXListFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.RepeatEntity;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;

import org.parceler.Parcels;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks how a meet repeats. The list first offers the frequencies (never, daily, weekly, monthly);
 * never and daily return at once, weekly and monthly go on to the days (week days or days of the
 * month), which Done returns. The RepeatEntity comes and goes back under "RepeatEntity".
 */
public class RepeatFragment extends MXListFragment implements SimpleBarConfigurationFactory, View.OnClickListener {
    private RepeatEntity repeatEntity;
    /**
     * Which list is shown; it decides what taps do, whether Done is shown, and whether done reads
     * the checked rows.
     */
    private boolean pickingDays;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        repeatEntity = readRepeatEntity(getArguments());
        showFrequencies();
    }

    private void showFrequencies() {
        pickingDays = false;
        String[] items = {getString(R.string.Never), getString(R.string.Repeat_Daily), getString(R.string.Repeat_Weekly), getString(R.string.Repeat_Monthly)};
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, items));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The frequency is used directly as the row index, so the item order (never 0, daily 1,
        // weekly 2, monthly 3) must match the stored values.
        getListView().setItemChecked(repeatEntity.getFreqType(), true);
    }

    private void showDays() {
        pickingDays = true;
        List<String> days = dayNames(repeatEntity.getFreqType());
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, days));
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < days.size(); i++) {
            // Days are saved as the labels shown, so a saved day is checked only when its label
            // text matches exactly.
            getListView().setItemChecked(i, repeatEntity.getSelectDays().contains(days.get(i)));
        }
        // The bar is redrawn so the Done button appears now that days can be picked.
        configureBar();
    }

    /**
     * The short week day names from the first day of the week for weekly, 1 to 31 for monthly.
     */
    private static List<String> dayNames(int freqType) {
        List<String> days = new ArrayList<>();
        if (freqType == 2) {
            String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
            int first = Calendar.getInstance().getFirstDayOfWeek();
            for (int i = 0; i < 7; i++) {
                // Short weekday names are indexed 1 to 7 from Sunday; with Monday first (2), i 0
                // gives (1 + 0) % 7 + 1 = 2, Monday, and i 6 gives (1 + 6) % 7 + 1 = 1, Sunday.
                days.add(names[(first - 1 + i) % 7 + 1]);
            }
        } else {
            // Always 31 days, whatever the month.
            for (int day = 1; day <= 31; day++) {
                days.add(String.valueOf(day));
            }
        }
        return days;
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        // In day mode the ListView's multiple choice handles the checks, and the result is only
        // returned through Done.
        if (pickingDays) {
            return;
        }
        if (position != repeatEntity.getFreqType()) {
            // A different frequency clears the old days, since week day names and month days do
            // not mix; tapping the current frequency keeps them.
            repeatEntity.getSelectDays().clear();
        }
        repeatEntity.setFreqType(position);
        // Weekly and monthly need days; never and daily are returned straight away.
        if (position == 2 || position == 3) {
            showDays();
        } else {
            done();
        }
    }

    private void done() {
        if (pickingDays) {
            // The selection is rebuilt from the checked rows, in list order; in frequency mode the
            // days are left untouched.
            repeatEntity.getSelectDays().clear();
            for (int i = 0; i < getListAdapter().getCount(); i++) {
                if (getListView().isItemChecked(i)) {
                    repeatEntity.getSelectDays().add((String) getListAdapter().getItem(i));
                }
            }
        }
        returnRepeatEntity(getActivity(), repeatEntity);
    }

    /** The RepeatEntity given under "RepeatEntity", or a new one that never repeats. */
    static RepeatEntity readRepeatEntity(Bundle args) {
        // The entity is stored as a Parceler parcel under the class's simple name.
        RepeatEntity repeatEntity = args == null ? null : (RepeatEntity) Parcels.unwrap(args.getParcelable(RepeatEntity.class.getSimpleName()));
        return repeatEntity != null ? repeatEntity : new RepeatEntity(0, 4);
    }

    /** Closes the picker handing repeatEntity back under "RepeatEntity". */
    static void returnRepeatEntity(Activity activity, RepeatEntity repeatEntity) {
        Intent data = new Intent();
        // Uses the same key and wrapping as readRepeatEntity, so the caller reads the result the
        // same way.
        data.putExtra(RepeatEntity.class.getSimpleName(), Parcels.wrap(repeatEntity));
        // Closes the screen, sending RESULT_OK and the entity to the caller.
        UIDevice.destroyAdaptiveUIForResult(activity, Activity.RESULT_OK, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right_text) {
            done();
        } else if (v.getId() == R.id.btn_left_text) {
            // Cancel closes without a result, so the changes are dropped.
            UIDevice.destroyAdaptiveUI(getActivity());
        }
    }

    private void configureBar() {
        // The bar is redrawn only when the host is an MXStackActivity; in any other host the bar
        // is left as it was.
        if (getActivity() instanceof MXStackActivity) {
            getBarConfiguration(false).configure(((MXStackActivity) getActivity()).getActionBarView());
        }
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean attachedDrawer) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                actionBarView.setTitle(R.string.Repeat);
                actionBarView.showLeftButtonAsNormal(R.string.Cancel);
                if (pickingDays) {
                    actionBarView.showRightButtonAsNormal(R.string.Done);
                } else {
                    actionBarView.hideRightButton();
                }
            }
        };
    }
}

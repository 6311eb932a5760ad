/*
 * Marks the current date with a background drawable as long as that date is not among the selected
 * days, leaving selected cells to the selection decorators.
 */
package com.belrazo.mepsdk.widget.mxdatepicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.content.ContextCompat;

import com.belrazo.mepsdk.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.List;

/**
 * @brief decorator for today
 * */
public class ToDayDecorator extends SelectedBaseDayDecorator {
    /**
     * This value is captured once, after the base constructor returns, and does not advance if the
     * calendar stays open past midnight.
     */
    private CalendarDay today = CalendarDay.today();
    private LayerDrawable todayDrawable;
    public ToDayDecorator(Context context, List<CalendarDay> days) {
        super(context, days);
        todayDrawable = (LayerDrawable)ContextCompat.getDrawable(context, R.drawable.mxdatepicker_today);
    }

    @Override
    Drawable getSelectionDrawable() {
        return null;
    }

    @Override
    Drawable createDayDrawable(Context context) {
        // The base constructor calls this; returning null leaves the inherited drawable fields
        // unset, and this class never reads them.
        return null;
    }

    @Override
    public void decorate(DayViewFacade facade) {
        facade.setBackgroundDrawable(todayDrawable);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return today != null
                && today.equals(day)
                && !selectedDays.contains(today);
    }
}

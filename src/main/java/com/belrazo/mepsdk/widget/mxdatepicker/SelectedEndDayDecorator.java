/*
 * Marks the last day of a multi-day selection. createDayDrawable runs from the base constructor.
 * It tints the background layer of the end-day drawable faintly and fills the foreground layer
 * with the full color. It then wraps that drawable in a state list, so only checked cells show it.
 * The selection callbacks refill selectedDays, and shouldDecorate compares each cell with the last
 * entry. The logging overrides only trace calls before deferring to the base class.
 */
package com.belrazo.mepsdk.widget.mxdatepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belrazo.mepsdk.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.List;

/***
 * @brief the decorator for the end day in selected range
 * */
public class SelectedEndDayDecorator extends SelectedBaseDayDecorator {
    public SelectedEndDayDecorator(Context context, List<CalendarDay> days, int color) {
        super(context, days, color);
    }

    /***
     * @brief create the layer drawable from the mxdatepicker_end_day drawable
     * */
    @Override
    Drawable createDayDrawable(Context context) {
        layerDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.mxdatepicker_end_day);
        assert layerDrawable != null;
        GradientDrawable backgroundDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.background_dateShapeItem);
        GradientDrawable foregroundDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.forground_dateShapeItem);
        // Alpha 26 of 255 gives about a 10% tint of the same hue; for color 0xFF3366CC the
        // background becomes 0x1A3366CC.
        backgroundDrawable.setColor(Color.argb(26, Color.red(color), Color.green(color), Color.blue(color)));
        foregroundDrawable.setColor(color);

        stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[] {android.R.attr.state_checked}, layerDrawable);
        // An empty state set matches every state, and a StateListDrawable uses the first entry
        // that matches. This fallback must therefore stay after the checked entry, or the checked
        // entry would never show.
        stateDrawable.addState(new int[] { }, createOvalDrawable(Color.TRANSPARENT));
        return layerDrawable;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        Log.d("SelectedEndDayDecorator", "shouldDecorate" + (day != null ? day.toString() : "null"));
        int count = selectedDays.size();
        // A single tapped day leaves count at 1, so this decorator only fires for ranges and the
        // start decorator covers a lone day; with four dates the cell equal to the entry at index
        // 3 is chosen.
        return count > 1 && day.equals(selectedDays.get(count - 1));
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        Log.d("SelectedEndDayDecorator", "onDateSelected(), date: " + (date != null ? date.toString() : "null") + ", selected: " + selected);
        super.onDateSelected(widget, date, selected);
    }

    @Override
    public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {
        Log.d("SelectedEndDayDecorator", "onRangeSelected(), dates size: " + (dates != null ? String.valueOf(dates.size()) : "null"));
        super.onRangeSelected(widget, dates);
    }

    @Override
    Drawable getSelectionDrawable() {
        return stateDrawable;
    }
}

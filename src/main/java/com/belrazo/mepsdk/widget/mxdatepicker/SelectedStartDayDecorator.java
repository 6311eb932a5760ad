/*
 * Draws the first selected day in one of two looks, chosen by how the selection was made.
 * createDayDrawable runs from the base constructor and builds two drawables: a state list around
 * the start-day shape for ranges, and a filled single-day drawable. The base selection callbacks
 * set rangeMode. getSelectionDrawable reads rangeMode each time decorate runs.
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
 * @brief the decorator for the beginning day in selected range
 * */
public class SelectedStartDayDecorator extends SelectedBaseDayDecorator {

    /**
     * This field is assigned inside createDayDrawable while the super constructor runs. It must
     * keep having no initializer, since an initializer would run after super returns and reset it
     * to null.
     */
    private LayerDrawable selectedDrawable;

    public SelectedStartDayDecorator(Context context, List<CalendarDay> days, int color) {
        super(context, days, color);
    }

    /***
     * @brief create the layer drawable from the mxdatepicker_start_day drawable
     * */
    @Override
    Drawable createDayDrawable(Context context) {

        layerDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.mxdatepicker_start_day);
        assert layerDrawable != null;
        GradientDrawable backgroundItem = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.background_dateShapeItem);
        GradientDrawable foregroundItem = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.forground_dateShapeItem);
        backgroundItem.setColor(Color.argb(26, Color.red(color), Color.green(color), Color.blue(color)));
        foregroundItem.setColor(color);

        stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[] {android.R.attr.state_checked}, layerDrawable);
        stateDrawable.addState(new int[] { }, createOvalDrawable(Color.TRANSPARENT));

        // mutate() gives this instance its own drawable state, so recoloring layer 0 does not
        // change other drawables loaded from the same resource.
        selectedDrawable = (LayerDrawable)ContextCompat.getDrawable(context, R.drawable.mxdatepicker_selected_day).mutate();
        GradientDrawable drawable = (GradientDrawable) selectedDrawable.getDrawable(0);
        drawable.setColor(color);
        return layerDrawable;
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        Log.d("SelectedDayDecorator", "onDateSelected(), date: " + (date != null ? date.toString() : "null") + ", selected: " + selected);
        super.onDateSelected(widget, date, selected);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // The first entry is decorated even when it is the only one, which is how a single tapped
        // day gets marked.
        return selectedDays.size() > 0 && day.equals(selectedDays.get(0));
    }

    @Override
    Drawable getSelectionDrawable() {
        // onRangeSelected sets rangeMode to true and onDateSelected sets it back to false. A lone
        // tapped day therefore gets the filled single-day drawable, and the start of a range gets
        // the state list.
        if(rangeMode) {
            return stateDrawable;
        } else {
            return selectedDrawable;
        }
    }
}

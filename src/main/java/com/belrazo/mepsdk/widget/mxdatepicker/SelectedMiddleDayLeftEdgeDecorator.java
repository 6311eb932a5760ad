/*
 * Picks out inner days of a selected range that fall on a Sunday and gives them the left-edge
 * variant of the middle band. The band's background layer is tinted at low alpha and shows only
 * for checked cells, and the day text is black. The rules match the middle-day decorator except
 * the weekday test, which here accepts only Sunday. The weekday decorators therefore never claim
 * the same day.
 */
package com.belrazo.mepsdk.widget.mxdatepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.belrazo.mepsdk.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.List;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

/***
 * @brief the decorator for the middle days in selected range that fall on a Sunday
 * */
public class SelectedMiddleDayLeftEdgeDecorator extends SelectedBaseDayDecorator {
    public SelectedMiddleDayLeftEdgeDecorator(Context context, List<CalendarDay> days, int color) {
        super(context, days, color);
    }

    /***
     * @brief create the layer drawable from the mxdatepicker_middle_day_left_edge drawable
     * */
    @Override
    Drawable createDayDrawable(Context context) {
        layerDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.mxdatepicker_middle_day_left_edge);
        assert layerDrawable != null;
        GradientDrawable backgroundDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.background_dateShapeItem);
        // Only the background layer is tinted; alpha 26 is roughly a tenth of full opacity,
        // keeping the color's hue.
        backgroundDrawable.setColor(Color.argb(26, Color.red(color), Color.green(color), Color.blue(color)));

        stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[] {android.R.attr.state_checked}, layerDrawable);
        // The empty state set matches everything, so it must come after the checked entry to act
        // as the fallback.
        stateDrawable.addState(new int[] { }, createOvalDrawable(Color.TRANSPARENT));
        return layerDrawable;
    }

    @Override
    public void decorate(DayViewFacade facade) {
        super.decorate(facade);
        facade.addSpan(new ForegroundColorSpan(0xFF000000));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        int count = selectedDays.size();
        // For a four-day range Saturday to Tuesday, only the Sunday passes. It is neither the
        // first nor the last entry, it is in the list, and its ISO weekday value is 7.
        return count > 2
                && !day.equals(selectedDays.get(0))
                && !day.equals(selectedDays.get(count - 1))
                && selectedDays.contains(day)
                && LocalDate.of(day.getYear(), day.getMonth() + 1, day.getDay()).getDayOfWeek().getValue() == DayOfWeek.SUNDAY.getValue();
    }

    @Override
    Drawable getSelectionDrawable() {
        return stateDrawable;
    }
}

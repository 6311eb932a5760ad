/*
 * Styles the inner days of a selected range that fall Monday to Friday. It uses the middle-day
 * drawable, whose background layer gets a low-alpha tint and which shows only in the checked
 * state. It also forces the day text to black. Together with the Sunday-only left-edge decorator
 * and the Saturday-only right-edge decorator, every inner day of a range matches exactly one of
 * the three.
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
 * @brief the decorator for the middle weekdays in selected range
 * */
public class SelectedMiddleDayDecorator extends SelectedBaseDayDecorator {
    public SelectedMiddleDayDecorator(Context context, List<CalendarDay> days, int color) {
        super(context, days, color);
    }

    /***
     * @brief create the layer drawable from the mxdatepicker_middle_day drawable
     * */
    @Override
    Drawable createDayDrawable(Context context) {
        layerDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.mxdatepicker_middle_day);
        assert layerDrawable != null;
        GradientDrawable backgroundDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.background_dateShapeItem);
        backgroundDrawable.setColor(Color.argb(26, Color.red(color), Color.green(color), Color.blue(color)));

        stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[] {android.R.attr.state_checked}, layerDrawable);
        stateDrawable.addState(new int[] { }, createOvalDrawable(Color.TRANSPARENT));
        return layerDrawable;
    }

    @Override
    public void decorate(DayViewFacade facade) {
        super.decorate(facade);
        // ARGB 0xFF000000 is fully opaque black, applied to the label of each decorated cell after
        // the selection drawable is set.
        facade.addSpan(new ForegroundColorSpan(0xFF000000));
    }


    @Override
    public boolean shouldDecorate(CalendarDay day) {
        int count = selectedDays.size();
        // At least three days are needed, because with two there is no day between the first and
        // last entries. The ends are excluded so the start and end decorators own them, and
        // contains limits the test to days in the selection.
        if (count > 2
                && !day.equals(selectedDays.get(0))
                && !day.equals(selectedDays.get(count - 1))
                && selectedDays.contains(day)) {
            // getValue uses ISO numbering, Monday 1 to Sunday 7, so 6 and 7 are rejected below; a
            // Wednesday yields 3 and is decorated.
            int dayOfWeek = LocalDate.of(day.getYear(), day.getMonth() + 1, day.getDay()).getDayOfWeek().getValue();
            if (dayOfWeek != DayOfWeek.SATURDAY.getValue()
                    && dayOfWeek != DayOfWeek.SUNDAY.getValue()) {
                return true;
            }
        }
        return false;
    }

    @Override
    Drawable getSelectionDrawable() {
        return stateDrawable;
    }
}

package com.belrazo.mepsdk.widget.mxdatepicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * @brief the base day decorator for the selected days in mxdatepicker
 * */
abstract public class SelectedBaseDayDecorator implements DayViewDecorator, OnDateSelectedListener, OnRangeSelectedListener {

    protected LayerDrawable layerDrawable;
    protected StateListDrawable stateDrawable;
    protected List<CalendarDay> selectedDays;    //the days selected
    protected int color = 0;
    protected boolean rangeMode = false;

    public SelectedBaseDayDecorator(Context context, List<CalendarDay> days) {
        this(context, days, 0);
    }

    protected Drawable createOvalDrawable(@ColorInt int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }

    public SelectedBaseDayDecorator(Context context, List<CalendarDay> days, int color) {
        // A non-empty list is kept by reference, so later selection callbacks clear and refill the
        // caller's list; a null or empty list is replaced by a new private one.
        if(days != null && days.size() > 0) {
            selectedDays = days;
        } else {
            selectedDays = new ArrayList<>(0);
        }
        this.color = color;
        // This runs before subclass field initializers, so a field set in createDayDrawable must
        // have no initializer or it is reset afterwards. Color is assigned first because the
        // drawables read it.
        createDayDrawable(context);
    }

    /***
     * @brief every day item view will call this to check if it should decorate with a different style in month
     * @param day  the day item to decorate
     * @return if the day item should be decorated
     * */
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return false;
    }

    /***
     * @brief the method will be called for the day that need to be decorated
     * @param facade for the decorate day view
     * */
    @Override
    public void decorate(DayViewFacade facade) {
        facade.setSelectionDrawable(getSelectionDrawable());
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // A single-date pick leaves at most that one date in the list and turns range mode off;
        // deselecting leaves the list empty.
        selectedDays.clear();
        rangeMode = false;
        if(selected) {
            selectedDays.add(date);
            if(selectedDays.size() > 1) {
                Collections.sort(selectedDays, new CalendarDayComparator());
            }
        }
    }

    @Override
    public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {
        // Range days are kept in the order the widget gives them; subclasses treat the first as
        // the start and the last as the end.
        selectedDays.clear();
        rangeMode = true;
        if(dates != null) {
            selectedDays.addAll(dates);
        }
    }

    abstract Drawable getSelectionDrawable();
    abstract Drawable createDayDrawable(Context context);
}

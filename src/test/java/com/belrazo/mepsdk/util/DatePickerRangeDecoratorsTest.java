/*
 * Checks which days of a five-day selected range each of the three range decorators claims, by
 * asking every decorator about every day and comparing the days it accepts with the expected day
 * numbers.
 */
package com.belrazo.mepsdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belrazo.mepsdk.widget.mxdatepicker.SelectedMiddleDayDecorator;
import com.belrazo.mepsdk.widget.mxdatepicker.SelectedMiddleDayLeftEdgeDecorator;
import com.belrazo.mepsdk.widget.mxdatepicker.SelectedMiddleDayRightEdgeDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatePickerRangeDecoratorsTest {

    /** Which days of the range the decorator draws, as a string of day-of-month numbers. */
    private static String decorated(DayViewDecorator decorator, List<CalendarDay> range) {
        StringBuilder sb = new StringBuilder();
        for (CalendarDay day : range) {
            if (decorator.shouldDecorate(day)) {
                sb.append(day.getDay()).append(' ');
            }
        }
        // The trim drops the trailing space after the last number, so one match gives "4" and no
        // match gives an empty string.
        return sb.toString().trim();
    }

    @Test
    public void weekendDaysInsideARangeGetTheEdgeShapes() {
        Context context = RuntimeEnvironment.getApplication();
        // Friday 1 March 2024 to Tuesday 5 March 2024 (months count from 0).
        List<CalendarDay> range = new ArrayList<>();
        for (int d = 1; d <= 5; d++) {
            range.add(CalendarDay.from(2024, 2, d));
        }

        // Taken together, the assertions require the Saturday (day 2) to take only the right-edge
        // shape and the Sunday (day 3) to take only the left-edge shape. Day 4 is the only plain
        // middle day, and the range ends, days 1 and 5, match none of the three decorators.
        assertEquals("4", decorated(new SelectedMiddleDayDecorator(context, range, 0xFF1A69D1), range));
        assertEquals("2", decorated(new SelectedMiddleDayRightEdgeDecorator(context, range, 0xFF1A69D1), range));
        assertEquals("3", decorated(new SelectedMiddleDayLeftEdgeDecorator(context, range, 0xFF1A69D1), range));
    }
}

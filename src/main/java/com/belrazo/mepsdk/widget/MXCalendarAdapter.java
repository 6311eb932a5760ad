/*
 * Lays out one fixed-width cell per calendar day for a horizontally scrolling strip, sized so that
 * rowCount cells fill the screen width. getView binds each CalendarListItem, colouring it by
 * whether it is today or has a meeting, and hides dates outside the MXCalendar start/end range. It
 * then reads each cell's on-screen x position to enlarge the cell that spans the screen midpoint
 * and to shade its two neighbours. While binding it records that middle cell's position in
 * centerPosition, which getPositionOfCenterItem hands back to callers.
 */
package com.belrazo.mepsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrazo.binder.ui.vo.CalendarListItem;
import com.belrazo.mepsdk.R;

import java.util.ArrayList;
import java.util.Calendar;

public class MXCalendarAdapter extends BaseAdapter {
    private final Context context;
    private int screenWidth;
    /**
     * Only written when a bound cell is found spanning the screen midpoint, so it keeps its last
     * value (0 before any match) until another cell qualifies.
     */
    private int centerPosition;
    private ArrayList<CalendarListItem> items;
    private MXCalendar calendar;
    /**
     * Cell width in pixels, also used as the step size in all three midpoint tests below.
     */
    public int widthCell;
    private int rowCount;
    /**
     * The context must be an Activity, because it is cast to one to read the display size;
     * rowCount must be non-zero, because it divides the screen width.
     */
    public MXCalendarAdapter(MXCalendar calendar, Context context, ArrayList<CalendarListItem> items, int rowCount) {
        this.context = context;
        this.items = items;

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        this.rowCount = rowCount;
        // Integer division, so any leftover pixels are dropped: a 1080 px screen with rowCount 7
        // gives 154 px cells and 2 px unused.
        widthCell = screenWidth / rowCount;
        this.calendar = calendar;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Integer getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPositionOfCenterItem() {
        return centerPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderDay holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mep_calendar_list_item, parent, false);
            // Each cell is square plus room for two indicator heights, so the indicator strip does
            // not eat into the day text.
            MXTwoWayView.LayoutParams params = new MXTwoWayView.LayoutParams(widthCell, widthCell + context.getResources().getDimensionPixelSize(R.dimen.calendar_day_indicator_height) * 2);
            convertView.setLayoutParams(params);
            holder = new ViewHolderDay();

            holder.txtDayNumber = (TextView) convertView.findViewById(R.id.dayNumber);
            holder.txtWeekName = (TextView) convertView.findViewById(R.id.weekName);
            holder.txtMonthName = (TextView) convertView.findViewById(R.id.monthName);
            holder.layoutBackground = (RelativeLayout) convertView.findViewById(R.id.layoutBackground);
            holder.indicatorView = convertView.findViewById(R.id.indicator_view);
            holder.leftShadowView = convertView.findViewById(R.id.left_shadow_view);
            holder.rightShadowView = convertView.findViewById(R.id.right_shadow_view);
            holder.rightBorderView = convertView.findViewById(R.id.right_border_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderDay) convertView.getTag();
        }
        final CalendarListItem item = items.get(position);
        // Today wins over having a meeting, so today's cell is always drawn in selectColor even
        // when isMeetExist() is true.
        if (calendar.isDatesDaysEquals(item.getDate(), calendar.getToday())) {
            holder.txtWeekName.setTextColor(calendar.selectColor);
            holder.txtMonthName.setTextColor(calendar.selectColor);
            holder.txtDayNumber.setTextColor(calendar.selectColor);
        } else if (item.isMeetExist()) {
            holder.txtWeekName.setTextColor(calendar.normalColor);
            holder.txtMonthName.setTextColor(calendar.normalColor);
            holder.txtDayNumber.setTextColor(calendar.normalColor);
        } else {
            holder.txtWeekName.setTextColor(calendar.outBoundColor);
            holder.txtDayNumber.setTextColor(calendar.outBoundColor);
            holder.txtMonthName.setTextColor(calendar.outBoundColor);
        }
        // Every cell is first set 3 units smaller than the configured sizes, and updateDayState
        // restores full size only for the centre cell; without this reset a recycled view that was
        // once centred would keep the large text.
        holder.txtWeekName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, calendar.getWeekTextSize() - 3);
        holder.txtDayNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, calendar.getDayNumberTextSize() - 3);
        holder.txtMonthName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, calendar.getMonthTextSize() - 3);
        updateDayState(holder, position);
        final Calendar cal = Calendar.getInstance();
        cal.setTime(item.getDate());
        // Default-locale formats: %td is the two-digit day of month, %ta the short weekday name,
        // %tb the short month name.
        holder.txtDayNumber.setText(String.format("%td", cal));
        holder.txtWeekName.setText(String.format("%ta", cal));
        holder.txtMonthName.setText(String.format("%tb", cal));
        // before/after are strict, so the start and end dates themselves stay visible.
        if (item.getDate().before(calendar.getDateStartCalendar()) || item.getDate().after(calendar.getDateEndCalendar())) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        // Marks the cell rowCount/2 positions before the last one; with 100 items and rowCount 7
        // that is 100 - 3 - 1 = 96.
        if (position == getCount() - rowCount / 2 - 1) {
            holder.rightBorderView.setVisibility(View.VISIBLE);
        } else {
            holder.rightBorderView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Replaces the list reference without copying it and triggers a full rebind, which also
     * re-runs the centre detection.
     */
    public void setListDays(final ArrayList<CalendarListItem> listCells) {
        this.items = listCells;
        notifyDataSetChanged();
    }

    /**
     * Relies on the background view's current screen position, so the result reflects where the
     * view sits at the moment getView runs. The first test enlarges text and shows the indicator;
     * the second picks which side shadow to show, or hides both.
     */
    private void updateDayState(final ViewHolderDay dayHolder, int position) {
        if (isNearCenterFromLeft(dayHolder.layoutBackground, position)) {
            dayHolder.txtWeekName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, calendar.getWeekTextSize());
            dayHolder.txtDayNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, calendar.getDayNumberTextSize());
            dayHolder.txtMonthName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, calendar.getMonthTextSize());
            dayHolder.indicatorView.setBackgroundColor(calendar.selectColor);
            dayHolder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            dayHolder.indicatorView.setVisibility(View.GONE);
        }
        if (isNearCenterFromLeft(dayHolder.layoutBackground)) {
            dayHolder.rightShadowView.setVisibility(View.VISIBLE);
            dayHolder.leftShadowView.setVisibility(View.GONE);
        } else if (isNearCenterFromRight(dayHolder.layoutBackground)) {
            dayHolder.rightShadowView.setVisibility(View.GONE);
            dayHolder.leftShadowView.setVisibility(View.VISIBLE);
        } else {
            dayHolder.rightShadowView.setVisibility(View.GONE);
            dayHolder.leftShadowView.setVisibility(View.GONE);
        }
    }

    /**
     * True when the cell's left edge is left of the midpoint and its right edge is past it. With a
     * 1080 px screen (midpoint 540) and 154 px cells, a cell at x 462 reaches 616 and matches, and
     * its position is stored in centerPosition as a side effect.
     */
    private boolean isNearCenterFromLeft(final View view, int position) {
        int[] locationScreen = new int[2];
        view.getLocationOnScreen(locationScreen);
        if (locationScreen[0] < screenWidth / 2) {
            if (locationScreen[0] + widthCell > screenWidth / 2) {
                centerPosition = position;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Matches the cell one slot left of centre: its right edge is before the midpoint but one more
     * cell width would cross it. With midpoint 540 and 154 px cells, x 308 gives 462 < 540 and 616
     * > 540.
     */
    private boolean isNearCenterFromLeft(final View view) {
        int[] locationScreen = new int[2];
        view.getLocationOnScreen(locationScreen);
        if (locationScreen[0] + widthCell < screenWidth / 2) {
            if (locationScreen[0] + 2 * widthCell > screenWidth / 2) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Matches a cell whose left edge is past the midpoint by less than one cell width. With
     * midpoint 540 and 154 px cells, x 616 gives 462 < 540 and 616 > 540, so the left shadow faces
     * the centre cell.
     */
    private boolean isNearCenterFromRight(final View view) {
        int[] locationScreen = new int[2];
        view.getLocationOnScreen(locationScreen);
        if (locationScreen[0] - widthCell < screenWidth / 2) {
            if (locationScreen[0] > screenWidth / 2) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Child views cached in the row's tag so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolderDay {
        public TextView txtDayNumber;
        public TextView txtWeekName;
        public TextView txtMonthName;
        public RelativeLayout layoutBackground;
        public View indicatorView;
        public View leftShadowView;
        public View rightShadowView;
        public View rightBorderView;
    }


}

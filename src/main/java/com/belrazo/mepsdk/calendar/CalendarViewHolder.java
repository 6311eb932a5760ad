/*
 * Binds one CalendarListItem to a fixed-width day cell showing the day of month, the short weekday
 * name and a meet indicator. The constructor looks up the child views, sizes the cell and tints
 * the indicator with the branding colour. onBindViewHolder resets visibility, text, the selection
 * border and the weekend background on each bind, since holders are reused across positions.
 * Clicks are handed to the ItemClickListener given at construction.
 */
package com.belrazo.mepsdk.calendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.CalendarListItem;
import com.belrazo.mepsdk.R;

import java.util.Calendar;

public class CalendarViewHolder extends BaseViewHolder {

    private Context context;

    public View mRootView;

    public TextView mDayNumberTv;

    public TextView mWeekNameTv;

    public ImageView mIndicatorIv;

    public View mBackgroundLayout;

    private ItemClickListener itemClickListener;

    public CalendarViewHolder(Context context, View itemView, int width, int height, ItemClickListener itemClickListener) {
        super(itemView);
        this.context = context;
        this.mRootView = itemView;
        // Width comes from the caller and height wraps content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(params);
        this.mDayNumberTv = (TextView) itemView.findViewById(R.id.tv_day_number);
        this.mWeekNameTv = (TextView) itemView.findViewById(R.id.tv_week_name);
        this.mIndicatorIv = (ImageView) itemView.findViewById(R.id.iv_event_indicator);
        this.mBackgroundLayout = itemView.findViewById(R.id.layoutBackground);

        this.itemClickListener = itemClickListener;
        this.mIndicatorIv.setColorFilter(OrgBranding.getInstance().getBrandingColorFilter());
    }

    @Override
    public void onBindViewHolder(Object item, int position, int selectedPosition) {
        CalendarListItem calendarItem = (CalendarListItem) item;
        // Hidden items collapse and return before anything else is set, so their other views keep
        // whatever an earlier bind left.
        if (calendarItem.isHide()) {
            mRootView.setVisibility(View.GONE);
            return;
        } else {
            mRootView.setVisibility(View.VISIBLE);
        }

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(calendarItem.getDate());
        // %td gives the two-digit day of month and %ta the abbreviated weekday name in the default
        // locale.
        mDayNumberTv.setText(String.format("%td", calendar));
        mWeekNameTv.setText(String.format("%ta", calendar));
        mIndicatorIv.setVisibility(calendarItem.isMeetExist() ? View.VISIBLE : View.INVISIBLE);

       // The selected cell gets the border drawable, which must be a shape for the
       // GradientDrawable cast, stroked 2 dp wide in the branding colour; every other cell loses
       // its border.
       if (position == selectedPosition) {
            mBackgroundLayout.setBackgroundResource(R.drawable.calendar_item_border_bg);
            GradientDrawable gradientDrawable = (GradientDrawable) mBackgroundLayout
                    .getBackground();
            gradientDrawable.setStroke(UIDevice.dip2px(mBackgroundLayout.getContext(), 2),
                    OrgBranding.getInstance().getBrandingColor());
            
        } else {
            mBackgroundLayout.setBackgroundResource(0);
        }

        int weekDay = calendar.get(java.util.Calendar.DAY_OF_WEEK);
        // Saturday and Sunday get the weekend colour; weekdays clear it, because a reused holder
        // may last have shown a weekend.
        if(weekDay == java.util.Calendar.SUNDAY || weekDay == java.util.Calendar.SATURDAY){
            mRootView.setBackgroundColor(context.getResources().getColor(R.color.weekend_item_bg));
        }else {
            mRootView.setBackgroundDrawable(null);
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, pos);
        }
    }

    interface ItemClickListener {
        void onItemClick(View view, int pos);
    }
}

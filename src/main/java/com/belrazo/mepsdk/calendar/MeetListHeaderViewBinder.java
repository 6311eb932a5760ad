/*
 * Styles and fills a day header for the meet list from a row's date: today, later dates and
 * earlier dates get different text colours, and the title is the date with either a Today prefix
 * or the weekday. The info text is shown only for placeholder rows that carry no meet.
 */
package com.belrazo.mepsdk.calendar;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.vo.MeetListChildItem;
import com.belrazo.mepsdk.R;

import java.util.Calendar;
import java.util.Date;

public class MeetListHeaderViewBinder {

    private Context context;

    static class HeaderViewHolder {
        public HeaderViewHolder(View view){
            dateView = (TextView)view.findViewById(R.id.tv_date);
            infoView = (TextView)view.findViewById(R.id.tv_info);
        }
        TextView dateView;
        TextView infoView;
    }

    public MeetListHeaderViewBinder(Context context) {
        this.context = context;
    }

    /**
     * Returns at once for null data; a new HeaderViewHolder is made on every call instead of being
     * kept on the view.
     */
    public void bindView(View view, MeetListChildItem data,int position){
        if(data == null) {
            return;
        }

        HeaderViewHolder headerViewHolder = provideViewHolder(view);
        Date date = data.getDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Background and text colours are set only outside dark mode and are left untouched in
        // dark mode. isToday is checked before the later-than-now test, so a time later today
        // still gets the branding colour.
        if (!AndroidUtils.isDarkMode(context)){
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            if (DateUtils.isToday(date.getTime())) {
                headerViewHolder.dateView.setTextColor(OrgBranding.getInstance().getBrandingColor());
                headerViewHolder.infoView.setTextColor(OrgBranding.getInstance().getBrandingColor());
            } else if (date.getTime() > new Date().getTime()) {
                headerViewHolder.dateView.setTextColor(context.getResources().getColor(R.color.calendar_meet_header_color));
                headerViewHolder.infoView.setTextColor(context.getResources().getColor(R.color.calendar_meet_header_color));
            } else {
                headerViewHolder.dateView.setTextColor(context.getResources().getColor(R.color.calendar_meet_header_disable_color));
                headerViewHolder.infoView.setTextColor(context.getResources().getColor(R.color.calendar_meet_header_disable_color));
            }
        }

        String title = "";
        long milis = date.getTime();
        // Today's title is the Today string plus date and year without the weekday; other days
        // show weekday, date and year, with the hour format taken from
        // AndroidUtils.getSystemHourFormat.
        if (DateUtils.isToday(milis)) {
            String today = context.getResources().getString(R.string.Today);
            String dateString = DateUtils.formatDateTime(context, milis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_CAP_AMPM | AndroidUtils.getSystemHourFormat(context));
            title = today + " " + dateString;
        } else {
            title = DateUtils.formatDateTime(context, milis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | AndroidUtils.getSystemHourFormat(context) | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_CAP_AMPM);
        }
        headerViewHolder.dateView.setText(title);

        if(data.getUserBinder()!=null) {
            headerViewHolder.infoView.setVisibility(View.GONE);
        } else {
            headerViewHolder.infoView.setVisibility(View.VISIBLE);
        }
    }

    public HeaderViewHolder provideViewHolder(View itemView) {
        return new HeaderViewHolder(itemView);
    }
}

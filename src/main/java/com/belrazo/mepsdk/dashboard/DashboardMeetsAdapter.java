/*
 * Shows upcoming meets as fixed-width cards in a RecyclerView and reports taps to a
 * MeetItemClickListener. Every list change (addAll, removeAll, setData, update) ends in sort().
 * sort() drops meets that MEPMeetUtil reports as expired, orders the rest by ascending sort start
 * time and calls notifyDataSetChanged. onBindViewHolder then reads the same `meets` list by
 * position. setData keeps the caller's list object itself, so the expiry filter removes entries
 * from that caller-owned list as well.
 */
package com.belrazo.mepsdk.dashboard;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.util.MEPMeetUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DashboardMeetsAdapter extends RecyclerView.Adapter<DashboardMeetsAdapter.MeetViewHolder> {

    private Context context;

    /**
     * Caches the child views of one inflated mep_ex_item_upcoming_meet row, so binding does not
     * repeat findViewById on every scroll.
     */
    class MeetViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView titleView;
        private TextView infoView;
        private ConstraintLayout dateLayout;
        private TextView monthView;
        private ImageView warningIcon;

        public MeetViewHolder(View itemView) {
            super(itemView);
            monthView = itemView.findViewById(R.id.tv_month);
            dateView = itemView.findViewById(R.id.tv_date);
            titleView = itemView.findViewById(R.id.tv_title);
            infoView = itemView.findViewById(R.id.tv_info);
            dateLayout = itemView.findViewById(R.id.layout_date);
            warningIcon = itemView.findViewById(R.id.iv_meet_warning);
        }
    }


    /**
     * Null until addAll, removeAll or setData runs; getItemCount and sort both treat null as an
     * empty list.
     */
    private List<UserBinder> meets;


    /**
     * May be null; the click handler checks it before calling.
     */
    private MeetItemClickListener listener;

    public DashboardMeetsAdapter(Context mContext, MeetItemClickListener listener) {
        super();

        this.context = mContext;
        this.listener = listener;
    }

    /**
     * New items are appended and then the whole list is filtered and re-sorted, so existing items
     * can move to new positions.
     */
    public void addAll(List<UserBinder> datas) {
        if (meets == null) {
            meets = new ArrayList<>();
        }
        meets.addAll(datas);
        sort();
    }


    @Override
    public int getItemCount() {
        return meets != null ? meets.size() : 0;
    }


    /**
     * Uses List.removeAll, which matches by equals. An empty list is created when none exists so
     * that sort still runs and notifies.
     */
    public void removeAll(List<UserBinder> meets) {
        if (this.meets == null) {
            this.meets = new ArrayList<>();
        }
        this.meets.removeAll(meets);
        sort();
    }

    public void setData(List<UserBinder> meets) {
        this.meets = meets;
        sort();
    }

    /**
     * Expired meets are removed before sorting, so the comparator never sees them and the notified
     * item count already reflects the filtered list.
     */
    public void sort() {
        if (meets == null) {
            return;
        }
        // remove expired meets
        Iterator<UserBinder> iterator = meets.iterator();
        while (iterator.hasNext()) {
            UserBinder meet = iterator.next();
            if (MEPMeetUtil.isExpiredMeet(meet)) {
                iterator.remove();
            }
        }
        Collections.sort(meets, sortComparator);
        notifyDataSetChanged();
    }

    /**
     * The argument is not read; this only re-runs the expiry filter and sort on the current list,
     * and does nothing while no list has been set.
     */
    public void update(List<UserBinder> meets) {
        if (this.meets == null) {
            return;
        }
        sort();
    }

    /**
     * Ascending by BinderUtil.getSortMeetStartTime, decided by the sign of the difference:
     * start1=1000 and start2=500 give 500 > 0, so it returns 1 and binder1 goes after binder2.
     */
    private Comparator<UserBinder> sortComparator = new Comparator<UserBinder>() {
        @Override
        public int compare(UserBinder binder1, UserBinder binder2) {
            long start1 = BinderUtil.getSortMeetStartTime(binder1);
            long start2 = BinderUtil.getSortMeetStartTime(binder2);
            if (start1 == start2) {
                return 0;
            } else if (start1 - start2 > 0) {
                return 1;
            } else {
                return -1;
            }
        }
    };

    @Override
    public void onBindViewHolder(@NonNull MeetViewHolder holder, int position) {
        UserBinder meet = meets.get(position);
        holder.titleView.setText(meet.getName());

        // Display uses getMeetStartTime/getMeetEndTime, while ordering uses getSortMeetStartTime.
        long start = BinderUtil.getMeetStartTime(meet);
        long end = BinderUtil.getMeetEndTime(meet);
        // These flags format only the time of day on a 12-hour clock; x_dash_x joins the start and
        // end times into one range string.
        String startDate = DateUtils.formatDateTime(this.context, start, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
        String endDate = DateUtils.formatDateTime(this.context, end, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
        String timeInfo = ApplicationDelegate.getString(R.string.x_dash_x, startDate, endDate);
        holder.infoView.setText(timeInfo);
        //highlight meets whose only host is a client
        if (MEPMeetUtil.isOnlyClientHostInMeet(meet)) {
            holder.titleView.setTextColor(ApplicationDelegate.getColor(R.color.mxDarkYellow));
            // INVISIBLE keeps the date badge's space, so the title does not shift. Both branches
            // set the colour and both visibilities because holders are recycled: a reused row
            // would otherwise keep the previous meet's warning state.
            holder.dateLayout.setVisibility(View.INVISIBLE);
            holder.warningIcon.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setTextColor(ApplicationDelegate.getColor(R.color.mxGrey90));
            holder.warningIcon.setVisibility(View.GONE);
            holder.dateLayout.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(start);
            // %td gives the two-digit day of month and %tb the abbreviated month name in the
            // default locale, e.g. a meet starting on 5 March gives "05" and "Mar" in English.
            holder.dateView.setText(String.format("%td", calendar));
            holder.monthView.setText(String.format("%tb", calendar));
            // Tints the date badge background with the organisation's branding colour filter.
            holder.dateLayout.getBackground().setColorFilter(OrgBranding.getInstance().getBrandingColorFilter());
        }

        // Card width is the screen width minus two space_larger gaps: a 1080 px screen with a 48
        // px space_larger gives 984 px.
        int contentWidth = (int) (UIDevice.getScreenSize(context).width - context.getResources().getDimensionPixelSize(R.dimen.space_larger) * 2);
        final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the last card gets space_larger as its right margin, which widens the gap after the
        // final item; all other cards use space_small.
        if (position == getItemCount() - 1) {
            layoutParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.space_small), context.getResources().getDimensionPixelSize(R.dimen.space_larger), context.getResources().getDimensionPixelSize(R.dimen.space_small));
        } else {
            layoutParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.space_small), context.getResources().getDimensionPixelSize(R.dimen.space_small), context.getResources().getDimensionPixelSize(R.dimen.space_small));
        }
        holder.itemView.setLayoutParams(layoutParams);
        // A new listener is attached on each bind and captures this position's meet, so a recycled
        // row never reports a stale meet.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (meet != null) {
                    if (listener != null) {
                        listener.onMeetItemClick(meet);
                    }
                }
            }
        });

    }

    @NonNull
    @Override
    public MeetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mep_ex_item_upcoming_meet, parent, false);
        return new MeetViewHolder(view);
    }

    interface MeetItemClickListener {
        void onMeetItemClick(UserBinder binder);
    }
}

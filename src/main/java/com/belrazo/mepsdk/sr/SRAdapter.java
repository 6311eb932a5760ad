/*
 * Lists UserBinder items in a RecyclerView, newest last feed first, and opens SRDetailFragment for
 * a tapped row. setSRBinders replaces and sorts the list. onCreateViewHolder inflates a row and
 * caches its child views in ItemViewHolder, and onBindViewHolder fills those views from the binder
 * at that position. The alpha flag from setAlpha applies to every row but is read only at bind
 * time, so a change shows on rows bound after it.
 */
package com.belrazo.mepsdk.sr;

import android.os.Bundle;
import android.os.Parcelable;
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
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.widget.ExUnreadBadgeTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.parceler.Parcels;

public class SRAdapter extends RecyclerView.Adapter<SRAdapter.ItemViewHolder> {

    /**
     * setSRBinders stores the caller's list reference rather than a copy, so this is the caller's
     * own list object.
     */
    private List<UserBinder> binders = new ArrayList<>();
    /**
     * When true, rows bound afterwards are drawn at 0.5f opacity; otherwise they are drawn at
     * 1.0f.
     */
    private boolean alpha;

    /**
     * Sorts descending by last feed timestamp. With timestamps 200 and 100, Long.compare(100, 200)
     * returns -1, so the 200 binder comes first.
     */
    private final Comparator<UserBinder> feedTimeComparator = new Comparator<UserBinder>() {

        @Override
        public int compare(UserBinder binder1, UserBinder binder2) {
            // newest feed first
            return Long.compare(binder2.getLastFeedTimestamp(), binder1.getLastFeedTimestamp());
        }
    };

    @Override
    public int getItemCount() {
        return binders.size();
    }

    public void setAlpha(boolean alpha) {
        this.alpha = alpha;
    }

    /**
     * Sorts the given list in place, so the caller sees the new order too. A null list makes
     * Collections.sort throw.
     */
    public void setSRBinders(List<UserBinder> srBinders) {
        this.binders = srBinders;
        Collections.sort(this.binders, feedTimeComparator);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        UserBinder srBinder = binders.get(position);
        holder.itemLayout.setAlpha(alpha ? 0.5f : 1.0f);

        holder.titleView.setText(BinderUtil.getDisplayTitle(srBinder));
        int unreadCount = srBinder.getUnreadFeedCount();
        // Unread binders get a synthetic bold title, and the same count also drives the badge
        // below.
        holder.titleView.getPaint().setFakeBoldText(unreadCount > 0);
        // The attachment icon shows only when the inner binder reports a file. GONE also frees the
        // icon's layout space.
        holder.attachmentView.setVisibility(
                srBinder.getInnerBinder().hasFile() ? View.VISIBLE : View.GONE);
        long timestamp = srBinder.getCreatedTime();
        // Both branches format the date the same way. They differ only in the string resource:
        // Submitted_x for today or yesterday, Submitted_on_x for older dates.
        if (DateFormatUtil.isToday(timestamp) || DateFormatUtil.isYesterday(timestamp)) {
            String dateString =
                    DateFormatUtil.formatDate(timestamp, false, true);
            String feedCreateTimeStr =
                    ApplicationDelegate.getString(R.string.Submitted_x, dateString);
            holder.createTimeView.setText(feedCreateTimeStr);
        } else {
            String dateString =
                    DateFormatUtil.formatDate(timestamp, false, true);
            String feedCreateTimeStr =
                    ApplicationDelegate.getString(R.string.Submitted_on_x, dateString);
            holder.createTimeView.setText(feedCreateTimeStr);
        }
        holder.unreadBadge.setUnreadCount(unreadCount);

        // Each bind sets a new listener that replaces the one from the row's previous item. It
        // captures this binder, so a recycled row opens the right item.
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        UserBinderVO userBinderVO = new UserBinderVO();
                        // The binder is copied into a UserBinderVO and wrapped with Parceler so it
                        // fits in the Bundle. SRAttachmentListFragment unwraps its arguments under
                        // the same "UserBinderVO" key.
                        userBinderVO.copyFrom(srBinder);
                        Parcelable wrapped = Parcels.wrap(userBinderVO);
                        args.putParcelable("UserBinderVO", wrapped);
                        UIDevice.showAdaptiveUI(
                                ApplicationDelegate.getContext(),
                                Navigator.getActivity(8),
                                SRDetailFragment.class.getName(),
                                args,
                                SRDetailFragment.TAG);
                    }
                });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView =
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.sr_item_layout, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView createTimeView;
        private ImageView attachmentView;
        private ExUnreadBadgeTextView unreadBadge;
        private ConstraintLayout itemLayout;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.sr_title);
            createTimeView = itemView.findViewById(R.id.sr_create_time);
            attachmentView = itemView.findViewById(R.id.sr_attachment);
            unreadBadge = itemView.findViewById(R.id.tv_unread_count);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }
}

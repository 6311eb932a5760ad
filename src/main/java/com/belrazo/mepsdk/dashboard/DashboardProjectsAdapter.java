/*
 * Lists binders as rows that show a title, a last-activity time, an unread badge and a member
 * cover, and opens the tapped binder through OpenChat. setData replaces the contents, sorts newest
 * first by getSortTime and notifies. addAll and removeAll change the list without sorting or
 * notifying, so their callers must refresh the view themselves. The value from getSortTime drives
 * both the row order and the displayed last-activity text, so the two always agree.
 */
package com.belrazo.mepsdk.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.widget.ExUnreadBadgeTextView;
import com.belrazo.mepsdk.widget.MXCoverView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DashboardProjectsAdapter extends RecyclerView.Adapter<DashboardProjectsAdapter.ProjectViewHolder> {

    private Context context;
    /**
     * When true, the first row gets a space_larger top margin and the last row a space_larger
     * bottom margin instead of space_small.
     */
    private boolean largerMargin = false;

    class ProjectViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView infoView;
        private ExUnreadBadgeTextView unreadBadge;
        public MXCoverView coverView;
        public TextView membersCountView;


        public ProjectViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            infoView = itemView.findViewById(R.id.tv_info);
            unreadBadge = itemView.findViewById(R.id.tv_unread_count);
            coverView = itemView.findViewById(R.id.conversation_settings_cover);
            membersCountView = itemView.findViewById(R.id.tv_members_count);
        }


    }

    /**
     * Starts non-empty-capable (an empty ArrayList), so setData can call clear on it directly.
     */
    private List<UserBinder> binders = new ArrayList<>();

    /**
     * Number of members the cover accounts for; the rest appear as a "+n" label, e.g. 7 members
     * give plus_x with 4.
     */
    public static final int MAX_SHOW_AVATAR_COUNT = 3;


    public DashboardProjectsAdapter(Context mContext) {
        super();
        this.context = mContext;
    }

    /**
     * Appends without sorting or notifying.
     */
    public void addAll(List<UserBinder> datas) {
        if (binders == null) {
            binders = new ArrayList<>();
        }
        binders.addAll(datas);
    }


    @Override
    public int getItemCount() {
        return binders != null ? binders.size() : 0;
    }


    public void removeAll(List<UserBinder> meets) {
        if (this.binders == null) {
            this.binders = new ArrayList<>();
        }
        this.binders.removeAll(meets);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the argument do not
     * reach the adapter. Sorting happens before the notify so that rebinding sees the final order.
     */
    public void setData(List<UserBinder> meets) {
        binders.clear();
        binders.addAll(meets);
        sort();
        notifyDataSetChanged();
    }

    public void setLargerMargin(boolean largerMargin) {
        this.largerMargin = largerMargin;
    }

    /**
     * setCacheEnabled(true) is on for every binder only while the comparator runs its repeated
     * getter calls, and it is switched back off before any binding happens.
     */
    public void sort() {
        for (UserBinder binder : binders) {
            binder.setCacheEnabled(true);
        }
        Collections.sort(binders, comparator);
        for (UserBinder binder : binders) {
            binder.setCacheEnabled(false);
        }
    }


    /**
     * Descending, newest first: t1=2000 and t2=1000 return -1, so `one` is placed before `other`.
     */
    private final Comparator<UserBinder> comparator = new Comparator<UserBinder>() {

        @Override
        public int compare(UserBinder one, UserBinder other) {
            long t1 = getSortTime(one);
            long t2 = getSortTime(other);

            if (t1 < t2) return 1;
            if (t1 > t2) return -1;
            return 0;
        }
    };

    /**
     * A started meet uses its start time and an unstarted meet its creation time. Any other binder
     * uses its last feed timestamp, or, when that is 0 or negative (e.g. no feeds yet), the inner
     * binder's updated time.
     */
    private long getSortTime(UserBinder binder) {
        long time = 0;
        if (binder.isMeet()) {
            if (binder.isMeetStarted()) {
                time = binder.getMeetStartTime();
            } else {
                time = binder.getCreatedTime();
            }
        } else {
            time = binder.getLastFeedTimestamp();
            if (time <= 0) {
                time = binder.getInnerBinder().getUpdatedTime();
            }
        }
        return time;
    }

    @Override
    public void onBindViewHolder(@NonNull ProjectViewHolder holder, int position) {
        UserBinder binder = binders.get(position);
        binder.getOwner();
        holder.titleView.setText(BinderUtil.getDisplayTitle(binder));
        // The same getSortTime value is shown as the last-activity time, so the text matches the
        // row's position in the order.
        holder.infoView.setText(ApplicationDelegate.getString(R.string.Last_activity_on, DateFormatUtil.formatDateTime(getSortTime(binder),false)));
        holder.unreadBadge.setUnreadCount(binder.getUnreadFeedCount());
        updateCover(holder, binder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OpenChat(ApplicationDelegate.getContext(), null).execute(binder);
            }
        });


        // Margins are rebuilt on every bind because holders are recycled across positions.
        final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int leftMargin = context.getResources().getDimensionPixelSize(R.dimen.space_larger);
        int rightMargin = context.getResources().getDimensionPixelSize(R.dimen.space_larger);
        int topMargin = context.getResources().getDimensionPixelSize(R.dimen.space_small);
        int bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.space_small);
        if (largerMargin) {
            // else-if: when there is one item, position 0 is also the last, so only the top margin
            // is enlarged.
            if (position == 0) {
                topMargin = context.getResources().getDimensionPixelSize(R.dimen.space_larger);
            } else if (position == getItemCount() - 1) {
                bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.space_larger);
            }
        }
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        holder.itemView.setLayoutParams(layoutParams);
    }

    @NonNull
    @Override
    public ProjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mep_ex_item_projects, parent, false);
        return new ProjectViewHolder(view);
    }

    /**
     * Shows a "+n" member label only above MAX_SHOW_AVATAR_COUNT, then loads either the binder's
     * own cover or a flat one.
     */
    private void updateCover(final ProjectViewHolder holder, final UserBinder binder) {
        int count = binder.getMemberCount();
        if (count > MAX_SHOW_AVATAR_COUNT) {
            holder.membersCountView.setText(ApplicationDelegate.getString(R.string.plus_x, count - MAX_SHOW_AVATAR_COUNT));
            holder.membersCountView.setVisibility(View.VISIBLE);
        } else {
            holder.membersCountView.setVisibility(View.GONE);
        }
        // Made visible on each bind so a recycled row always shows the cover; hasCover picks
        // loadCover versus loadFlatCover.
        holder.coverView.setVisibility(View.VISIBLE);
        if (!binder.hasCover()) {
            MXCoverViewHelper.loadFlatCover(holder.coverView, binder, false);
        } else {
            MXCoverViewHelper.loadCover(holder.coverView, binder);
        }

    }
}

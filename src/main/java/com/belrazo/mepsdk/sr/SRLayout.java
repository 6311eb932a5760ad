/*
 * Displays a dashboard tile with the number of open service requests and a summed unread badge,
 * and opens the service request list when tapped. Callers feed it binders through setSRBinders for
 * a full replacement or through the notify methods for incremental changes. Every path ends in
 * refreshCounts, which rebuilds both numbers from the held list. initView must run in every
 * constructor because refreshCounts writes to the count and badge views it finds.
 */
package com.belrazo.mepsdk.sr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.widget.ExUnreadBadgeTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Dashboard view showing the open service request count and unread badge.
 */
public class SRLayout extends FrameLayout {

    private TextView openCountView;
    private ExUnreadBadgeTextView unreadBadgeView;
    /**
     * Binders currently counted, held in this view's own list: the elements of each collection
     * passed in are copied in, so later changes to the caller's collection don't show here.
     */
    private List<UserBinder> binders = new ArrayList<>();

    public SRLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SRLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SRLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout to the frame, so the returned view
        // is this layout itself and the click listener below covers the whole tile.
        View view = LayoutInflater.from(context).inflate(R.layout.dashboard_service_request, this);
        openCountView = view.findViewById(R.id.tv_sr_open_count);
        unreadBadgeView = view.findViewById(R.id.tv_unread_count);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UIDevice.showAdaptiveUI(context, Navigator.getActivity(8),
                        SRListFragment.class.getName(), null, SRListFragment.TAG);
            }
        });
    }

    public void notifySRItemAdded(Collection<UserBinder> binders) {
        this.binders.addAll(binders);
        refreshCounts();
    }

    public void notifySRItemDeleted(Collection<UserBinder> binders) {
        // removeAll drops every held element equal to one in the argument, including repeated
        // entries, since the add path never checks for a binder already held.
        this.binders.removeAll(binders);
        refreshCounts();
    }

    public void notifySRItemUpdated(Collection<UserBinder> binders) {
        // Membership is unchanged; only the counts are recomputed from the binders already held.
        refreshCounts();
    }

    public void setSRBinders(List<UserBinder> binders) {
        this.binders.clear();
        this.binders.addAll(binders);
        refreshCounts();
    }

    private void refreshCounts() {
        int openCount = 0;
        int unreadCount = 0;
        // Unread feeds are summed for every binder whatever its status, so a binder that is not
        // counted as open still adds to the badge. Example: statuses 10 and 30 with 2 and 5 unread
        // give an open count of 1 and a badge of 7.
        for (UserBinder binder : this.binders) {
            // routing status 10 and 20 count as open
            if (binder.getRoutingStatus() == 10L
                    || binder.getRoutingStatus() == 20L) {
                ++openCount;
            }
            unreadCount += binder.getUnreadFeedCount();
        }
        // The x_open string is used as a format pattern with the open count as its single
        // argument.
        openCountView.setText(String.format(ApplicationDelegate.getString(R.string.x_open), openCount));
        unreadBadgeView.setUnreadCount(unreadCount);
    }
}

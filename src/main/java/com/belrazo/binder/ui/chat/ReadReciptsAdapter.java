/*
 * Shows who has read a message as a grouped list with a "Read by" group and an "Unread" group,
 * each with a header row and one child row per member. setReadStatuses stores the source list and
 * rebuildGroups splits it by timestamp into the two groups. onUserEnterBinder updates one member's
 * timestamp, regroups and refreshes. The grouped base adapter asks for group and child counts,
 * header presence and layouts, then calls the bind methods, which all index into the shared groups
 * list and rely on group 0 being read and group 1 unread.
 */
package com.belrazo.binder.ui.chat;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.meet.participant.BaseViewHolder;
import com.belrazo.binder.ui.meet.participant.GroupedRecyclerViewAdapter;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReadReciptsAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Source list held by reference; onUserEnterBinder writes new timestamps into its elements in
     * place.
     */
    private List<BinderInteractor.ReadStatus> readStatuses;
    /**
     * Derived from readStatuses by rebuildGroups and empty until the first rebuild, so
     * getGroupCount returns 0 before setReadStatuses or onUserEnterBinder runs.
     */
    private List<ReadStatusGroup> groups = new ArrayList<>();

    public ReadReciptsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        ReadStatusGroup group = groups.get(groupPosition);
        ImageView icon = holder.get(R.id.read_receipts_header_icon);
        TextView title = holder.get(R.id.read_receipts_header_name);
        if (title != null) {
            title.setText(group.getTitle());
        }
        if (icon != null) {
            icon.setImageResource(R.drawable.unread_status);
            // Group 0 is the read group by build order and gets blue; the unread group gets grey.
            // Multiplying by 0xFF000000 zeroes the icon's RGB, and the added colour replaces it,
            // so the icon takes that flat colour and keeps its own alpha.
            if (groupPosition == 0) {
                icon.setColorFilter(new LightingColorFilter(0xFF000000, ApplicationDelegate.getColor(R.color.mxBlue)));
            } else {
                icon.setColorFilter(new LightingColorFilter(0xFF000000, ApplicationDelegate.getColor(R.color.mxGrey60)));
            }
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        BinderInteractor.ReadStatus readStatus = groups.get(groupPosition).getStatuses().get(childPosition);
        BinderMember member = readStatus.member;
        MXAvatarImageView avatar = holder.get(R.id.read_receipts_avatar);
        // Falls back to the member's initials when no cached avatar is drawn.
        avatar.setAvatarPicture2x(UserAvatarUtil.getCachedAvatar2x(member), UserNameUtil.getInitials(member.getFirstName(), member.getLastName()));
        TextView sendBy = holder.get(R.id.read_receipts_name);
        sendBy.setText(UserNameUtil.getMemberFullName(member));
        TextView timestamp = holder.get(R.id.read_receipts_time);
        // Type 1 is returned only for group 0, so only rows in the read group show a time.
        int viewType = getChildViewType(groupPosition, childPosition);
        if (viewType == 1) {
            //  read
            timestamp.setVisibility(View.VISIBLE);
            // An exact time is shown as a full date and time; otherwise a relative "days ago" text
            // is worked out against the current clock.
            if (readStatus.exacttime) {
                timestamp.setText(DateFormatUtil.formatDateTime(readStatus.timestamp, false));
            } else {
                long todayTimeMs = System.currentTimeMillis();
                String daysAgo = DateFormatUtil.formatDaysAgo(todayTimeMs, readStatus.timestamp);
                timestamp.setText(daysAgo);
            }
        } else {
            //  unread
            timestamp.setVisibility(View.GONE);
        }
    }

    @Override
    public int getHeaderLayout(int groupPosition) {
        return R.layout.row_read_receipts_header;
    }

    @Override
    public int getFooterLayout(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.row_read_receipts_child;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // Types 1 and 2 follow the fixed group order from rebuildGroups; any later group position
        // falls back to the base type.
        if (groupPosition == 0) {
            return 1;
        } else if (groupPosition == 1) {
            return 2;
        }
        return super.getChildViewType(groupPosition, childPosition);
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // An empty group gets no header, so when every member has read, the "Unread" header
        // disappears instead of showing an empty section.
        return groups.get(groupPosition).getStatuses().size() != 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<BinderInteractor.ReadStatus> statuses = groups.get(groupPosition).getStatuses();
        return statuses == null ? 0 : statuses.size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * A timestamp above 0 counts as read and 0 or below as unread; input order is kept within each
     * group. For timestamps 500, 0, 200 the read group holds 500 and 200 and the unread group
     * holds 0. A null or empty source still yields both groups, empty, with their headers hidden.
     */
    private void rebuildGroups() {
        groups.clear();

        List<BinderInteractor.ReadStatus> readList = new ArrayList<>();
        List<BinderInteractor.ReadStatus> unreadList = new ArrayList<>();

        if (readStatuses != null && readStatuses.size() > 0) {
            for (BinderInteractor.ReadStatus readStatus : readStatuses) {
                if (readStatus.timestamp > 0) {
                    readList.add(readStatus);
                } else {
                    unreadList.add(readStatus);
                }
            }
        }
        ReadStatusGroup readGroup = new ReadStatusGroup(ApplicationDelegate.getString(R.string.Read_by), readList);
        ReadStatusGroup unReadGroup = new ReadStatusGroup(ApplicationDelegate.getString(R.string.Unread), unreadList);
        groups.add(readGroup);
        groups.add(unReadGroup);
    }

    /**
     * Pairs a header title with the list of statuses shown under it; the list is held by
     * reference.
     */
    static class ReadStatusGroup {

        private String title;
        private List<BinderInteractor.ReadStatus> statuses;

        public ReadStatusGroup(String title, List<BinderInteractor.ReadStatus> statuses) {
            this.title = title;
            this.statuses = statuses;
        }

        public List<BinderInteractor.ReadStatus> getStatuses() {
            return statuses;
        }

        public String getTitle() {
            return title;
        }

    }

    /**
     * Matches on member id. If the member is found with a different timestamp, that timestamp is
     * copied into the existing entry, then the adapter regroups and refreshes. If it is the same,
     * the method returns with no refresh. If no entry matches, or the list is null or empty, the
     * passed status is not added to the list, but the adapter still regroups and refreshes.
     */
    public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {
        if (readStatuses != null && readStatuses.size() > 0) {
            for (BinderInteractor.ReadStatus t : readStatuses) {
                if (t.member.getId().equals(readStatus.member.getId())) {
                    if (t.timestamp != readStatus.timestamp) {
                        t.timestamp = readStatus.timestamp;
                        rebuildGroups();
                        changeDataSet();
                    }
                    return;
                }
            }
        }
        rebuildGroups();
        changeDataSet();
    }

    /**
     * Regroups without calling changeDataSet, unlike onUserEnterBinder.
     */
    public void setReadStatuses(List<BinderInteractor.ReadStatus> readStatuses) {
        this.readStatuses = readStatuses;
        rebuildGroups();
    }
}

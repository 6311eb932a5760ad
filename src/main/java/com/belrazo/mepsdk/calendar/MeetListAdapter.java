/*
 * Holds a flat list of calendar rows, each either carrying a meet (view type 100, bound by
 * MeetListChildViewHolder) or carrying none and standing in for a day (type 101, shown with the
 * empty layout). Callers fill the list with add, insert or setDatas, then call sort or
 * checkTodayHasMeet; only add and remove with isNotify, sort, and update with isNotify refresh the
 * view. Two rows fall on the same day when their CalendarUtils.formatDate strings match. remove
 * and update return a day string only when the affected row was the sole row on that day.
 */
package com.belrazo.mepsdk.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.CalendarUtils;
import com.belrazo.binder.ui.vo.MeetListChildItem;
import com.belrazo.mepsdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MeetListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until add, insert or setDatas runs; setDatas keeps the caller's list itself, so
     * changes made through this adapter also change that list.
     */
    private List<MeetListChildItem> items;
    private Context context;

    /**
     * Orders rows by ascending time, using BinderUtil.getSortMeetStartTime for meet rows and the
     * row date for placeholders. Only the sign of the difference is returned: 5000 against 3000
     * gives 1, and equal times give 0, so rows at the same instant keep their relative order under
     * the stable Collections.sort.
     */
    private Comparator<MeetListChildItem> itemComparator = new Comparator<MeetListChildItem>() {
        @Override
        public int compare(MeetListChildItem meetListChildItem, MeetListChildItem t1) {
            UserBinder userBinder1 = meetListChildItem.getUserBinder();
            long time1 = 0;
            long time2 = 0;
            UserBinder userBinder2 = t1.getUserBinder();
            if (userBinder1 != null) {
                time1 = BinderUtil.getSortMeetStartTime(userBinder1);
            } else {
                time1 = meetListChildItem.getDate().getTime();
            }
            if (userBinder2 != null) {
                time2 = BinderUtil.getSortMeetStartTime(userBinder2);
            } else {
                time2 = t1.getDate().getTime();
            }

            if (time1 == time2) {
                return 0;
            } else {
                return time1 - time2 > 0 ? 1 : -1;
            }
        }
    };

    public MeetListAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        clickListener = listener;
    }

    private View.OnClickListener clickListener;

    /**
     * Appends at the end without keeping time order, so sort is needed afterwards if order
     * matters.
     */
    public void add(MeetListChildItem item, boolean isNotify) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Scans for rows dated today, removing today's placeholder rows and counting today's meet
     * rows; once a placeholder has been removed and a meet found, the scan stops early. If no meet
     * was counted and rows remain, a new placeholder for today is appended at the end, so a later
     * sort must move it into place. An empty list stays empty, and nothing is notified.
     */
    public void checkTodayHasMeet() {
        boolean hasRemovedEmpty = false;
        int todayMeetCount = 0;
        if (items != null) {
            Iterator<MeetListChildItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                MeetListChildItem item = iterator.next();
                String itemDate = CalendarUtils.formatDate(item.getDate().getTime());
                String today = CalendarUtils.formatDate(new Date().getTime());
                if (TextUtils.equals(today, itemDate)) {
                    if (item.getUserBinder() == null) {
                        iterator.remove();
                        hasRemovedEmpty = true;
                    } else {
                        todayMeetCount++;
                        if (hasRemovedEmpty)
                            break;
                    }
                }
            }

            // No meet today: add a placeholder item for today
            if (todayMeetCount == 0 && !items.isEmpty()) {
                Date date = new Date();
                String todayStr = CalendarUtils.formatDate(date.getTime());
                items.add(new MeetListChildItem(date, todayStr, null));
            }
        }
    }

    /**
     * Returns null instead of throwing for a null list or an out-of-range position, which
     * getItemViewType relies on.
     */
    public MeetListChildItem getItem(int position) {
        return items != null && position > -1 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 100 marks a row with a meet; 101 covers placeholders and positions with no row.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position) != null && getItem(position).getUserBinder() != null ?
                100 :
                101;
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public List<MeetListChildItem> getListItems() {
        return items;
    }

    /**
     * Returns the first row on the same day as date, or else the first row dated later: for rows
     * on Mon, Wed and Fri, asking for Tue gives 1. With no match it falls back to the last index,
     * which is -1 for an empty list; a null list also gives -1.
     */
    public int getPositinoByDate(Date date) {
        int ret = -1;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MeetListChildItem item = items.get(i);
                String meetDate = CalendarUtils.formatDate(date.getTime());
                String itemData = CalendarUtils.formatDate(item.getDate().getTime());
                if (TextUtils.equals(meetDate, itemData) || item.getDate().getTime() > date.getTime()) {
                    ret = i;
                    break;
                }
            }
            // Not found insert the meet at last position.
            if (ret == -1) {
                ret = items.size() - 1;
            }
        }
        return ret;
    }

    /**
     * Inserts without sorting or notifying; index must lie between 0 and the current size, or
     * List.addAll throws IndexOutOfBoundsException.
     */
    public void insert(List<MeetListChildItem> tempDataList, int index) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(index, tempDataList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only meet rows need binding; placeholder holders keep the inflated empty layout
        // unchanged.
        switch (getItemViewType(position)) {
            case 100:
                ((MeetListChildViewHolder) viewHolder).onBindViewHolder(items.get(position));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case 100:
                v = LayoutInflater.from(context).inflate(
                        R.layout.mx_meet_list_item, parent, false);
                return new MeetListChildViewHolder(context, v, clickListener);
            default:
                v = LayoutInflater.from(context).inflate(
                        R.layout.mx_meet_list_item_empty, parent, false);
                return new EmptyViewHolder(v);
        }
    }

    /**
     * Counts rows per formatted day over the whole list while looking for the row whose meet
     * equals the given one; if several match, the last one is removed. With two rows on that day
     * the count is 2 and "" is returned, with one it returns the day string. isNotify refreshes
     * the view even when nothing was removed.
     */
    public String remove(UserBinder meet, boolean isNotify) {
        String ret = "";
        if (meet == null)
            return ret;

        MeetListChildItem remove = null;
        if (items != null) {
            HashMap<String, Integer> dates = new HashMap<>();
            for (MeetListChildItem item : items) {
                UserBinder tempMeet = item.getUserBinder();
                String date = CalendarUtils.formatDate(item.getDate().getTime());
                int count = 0;
                if (dates.containsKey(date)) {
                    count = dates.get(date);
                }
                dates.put(date, count + 1);
                if (tempMeet != null && tempMeet.equals(meet)) {
                    remove = item;
                }
            }

            if (remove != null) {
                String removeDate = CalendarUtils.formatDate(remove.getDate().getTime());
                if (dates.get(removeDate) <= 1) {
                    ret = removeDate;
                }
                items.remove(remove);
            }
        }
        if (isNotify) {
            notifyDataSetChanged();
        }
        return ret;
    }

    public void setDatas(List<MeetListChildItem> items) {
        this.items = items;
    }

    /**
     * True when no row carries a meet, which includes an empty or null list.
     */
    public boolean showEmpty() {
        for (int i = 0; i < getItemCount(); i++) {
            int type = getItemViewType(i);
            if (type == 100) {
                return false;
            }
        }
        return true;
    }

    public void sort() {
        Collections.sort(items, itemComparator);
        notifyDataSetChanged();
    }

    /**
     * Finds the matching row as remove does and returns its old day string when it was the only
     * row on that day. The row's date is reset to the day of the meet's sort start time, sent
     * through formatDate and then parseDate, and its day label to the same string. The list is
     * re-sorted and refreshed only when isNotify is set, so otherwise it can stay out of order.
     */
    public String update(UserBinder meet, boolean isNotify) {
        String ret = "";
        if (meet == null)
            return ret;
        MeetListChildItem update = null;
        if (items != null) {
            HashMap<String, Integer> dates = new HashMap<>();
            for (MeetListChildItem item : items) {
                UserBinder tempMeet = item.getUserBinder();
                String date = CalendarUtils.formatDate(item.getDate().getTime());
                int count = 0;
                if (dates.containsKey(date)) {
                    count = dates.get(date);
                }
                dates.put(date, count + 1);
                if (tempMeet != null && tempMeet.equals(meet)) {
                    update = item;
                }
            }

            if (update != null) {
                String updateDate = CalendarUtils.formatDate(update.getDate().getTime());
                if (dates.get(updateDate) <= 1) {
                    ret = updateDate;
                }
                String day = CalendarUtils.formatDate(BinderUtil.getSortMeetStartTime(meet));
                update.setDate(CalendarUtils.parseDate(day));
                update.setDay(day);
            }
        }

        if (isNotify && items != null) {
            sort();
        }
        return ret;
    }
}

/*
 * Horizontal, snapping day strip built on a RecyclerView, whose CalendarListItem days live in
 * dataList and are drawn by holders a ViewHolderInterface supplies. Callers fill and edit the list
 * with setDatas, add, insert, remove and sort, then call notifyDataSetChanged, directly or through
 * the refresh flag, so the inner adapter redraws. Every positional scroll goes through
 * computeScrollX, which turns a target position into a pixel distance. It also moves the
 * selection, tells the listener through onItemSelect and redraws the old and new selected cells.
 * After a user drag comes to rest, the view snaps the first visible cell to the left edge and
 * selects it.
 */
package com.belrazo.mepsdk.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.ui.util.CalendarUtils;
import com.belrazo.binder.ui.vo.CalendarListItem;
import com.belrazo.mepsdk.R;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CalendarView extends RelativeLayout {
    private final static String TAG = CalendarView.class.getSimpleName();
    /** Recycler View */
    private RecyclerView recyclerView;
    /** Adapter */
    private CalendarAdapter adapter;
    /** Layout Manger */
    LinearLayoutManager layoutManager;
    /** Data List */
    private List<CalendarListItem> dataList;
    /** View Holder Interface */
    private ViewHolderInterface viewHolderInterface;
    /** Calendar View Event Listener */
    private CalendarViewEventListener eventListener;
    /** Previous Selected Position */
    private int previousPosition = 0;
    /** Selected Position */
    private int selectedPosition = 0;
    /**
     * Set on any ACTION_MOVE touch and cleared only after a settled drag has been snapped; while
     * true, computeScrollX may round the target one cell forward.
     */
    private boolean isUserDragging = false;
    /**
     * Orders items by ascending date; a null item or one with no date compares as later, so such
     * items sink to the end. Equal times return 0, and Collections.sort is stable, so items with
     * the same time keep their relative order.
     */
    private Comparator<CalendarListItem> dateComparator = new Comparator<CalendarListItem>() {
        @Override
        public int compare(CalendarListItem o1, CalendarListItem o2) {
            if (o1 == null || o1.getDate() == null) {
                return 1;
            }
            if (o2 == null || o2.getDate() == null) {
                return -1;
            }
            long o1Time = o1.getDate().getTime();
            long o2Time = o2.getDate().getTime();
            if (o1Time == o2Time) {
                return 0;
            }
            if (o1Time - o2Time <= 0)
                return -1;
            else
                return 1;
        }
    };

    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Builds the whole view in code as a horizontal list filling this layout. setHasStableIds must
     * come before setAdapter, because RecyclerView throws if stable ids are changed once the
     * adapter has observers.
     */
    private void init(Context context) {
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new CalendarAdapter();
        adapter.setHasStableIds(true);
        setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Only records that a drag happened and forwards the event; returning false leaves
        // scrolling and flinging to the RecyclerView itself.
        recyclerView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    isUserDragging = true;
                }
                if (eventListener != null) {
                    eventListener.onTouch(v, event);
                }
                return false;
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs when scrolling stops after a user drag. isUserDragging is cleared only
                // after smoothScrollToPosition, because computeScrollX reads it to decide whether
                // a mostly hidden first cell gives way to the next one. The smooth scroll ends in
                // another idle state, but with the flag cleared it does not snap again.
                if (isUserDragging && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int firstVisableItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        // computeScrollX overwrites this right away, adding the drag offset.
                        selectedPosition = firstVisableItem;
                        smoothScrollToPosition(firstVisableItem);
                    }

                    isUserDragging = false;
                }
            }
        });
    }

    private void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null && recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    private void setLayoutManager(RecyclerView.LayoutManager layout) {
        if (layout != null && recyclerView != null) {
            recyclerView.setLayoutManager(layout);
        }
    }

    /**
     * Appends to the end, creating the list on first use; passing false lets a caller add many
     * items and refresh once afterwards.
     */
    public void add(CalendarListItem item, boolean isRefreshList) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.add(item);
        if (isRefreshList) {
            notifyDataSetChanged();
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        if (itemDecoration != null && recyclerView != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    public List<CalendarListItem> getDataList() {
        return dataList;
    }

    /**
     * Gives 0 when the layout manager is not a LinearLayoutManager; with one,
     * findFirstVisibleItemPosition yields -1 when no child is laid out.
     */
    public int getFirstItemPosition() {
        int firstVisibleItem = 0;
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
        }
        return firstVisibleItem;
    }

    public int getLastItemPosition() {
        int lastVisibleItem = 0;
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }
        return lastVisibleItem;
    }

    /**
     * Inserts before the element now at position, so 0 prepends and the list size appends;
     * ArrayList.addAll throws IndexOutOfBoundsException outside that range. It always refreshes.
     */
    public void insert(List<CalendarListItem> items, int position) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.addAll(position, items);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the first item whose formatted day string equals date and stops there. An item dated
     * today or later stays in the list and only loses its meet indicator, while a past item is
     * removed. The break right after the removal means the iterator is never advanced over the
     * changed list. With no match, or no list yet, only the optional refresh happens.
     */
    public void remove(String date, boolean isRefreshList) {
        if (dataList != null) {
            Iterator<CalendarListItem> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                CalendarListItem item = iterator.next();
                Date itemDate = item.getDate();
                String itemDayStr = CalendarUtils.formatDate(itemDate.getTime());
                if (TextUtils.equals(date, itemDayStr)) {
                    if (itemDate.after(new Date()) || DateUtils.isToday(itemDate.getTime())) {
                        item.setMeetExist(false);
                    } else {
                        dataList.remove(item);
                    }
                    break;
                }
            }
        }

        if (isRefreshList) {
            notifyDataSetChanged();
        }
    }

    public void scrollBy(int dx) {
        if (recyclerView != null) {
            recyclerView.scrollBy(dx, 0);
        }
    }

    /**
     * Matches items by formatted day, so the time of day is ignored. If cells 3 to 7 are visible,
     * pos 10 is reached with an immediate scrollBy and pos 5 with an animation. Both paths get
     * their distance and the selection update from computeScrollX.
     */
    public void scrollToDate(Date date) {
        if(dataList != null){
            int pos = 0;
            for (CalendarListItem item : dataList) {
                String itemDateStr = CalendarUtils.formatDate(item.getDate().getTime());
                String selectedDateStr = CalendarUtils.formatDate(date.getTime());
                if(TextUtils.equals(selectedDateStr, itemDateStr)){
                    break;
                }
                pos++;
            }
            int firstItemPos = getFirstItemPosition();
            int lastItemPos = getLastItemPosition();
            if(pos < firstItemPos || pos > lastItemPos){
                Log.d(TAG, "onGlobalLayout scrollToPosition pos = " + pos);
                scrollToPosition(pos);
            }else {
                Log.d(TAG, "onGlobalLayout smoothScrollToPosition pos = " + pos);
                smoothScrollToPosition(pos);
            }

        }
    }

    /**
     * Jumps by a pixel distance rather than calling RecyclerView.scrollToPosition, so the target
     * cell lands on the left edge and the selection moves with it.
     */
    public void scrollToPosition(int position) {
        Log.d(TAG, "scrollToPosition position = " + position + " mAdapter = " + adapter.getItemCount());
        if (recyclerView != null) {
            int dx = computeScrollX(position);
            scrollBy(dx);
        }
    }

    /**
     * Keeps the given list itself, not a copy, so later add, insert, remove and sort calls change
     * the caller's list too.
     */
    public void setDatas(List<CalendarListItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setListener(CalendarViewEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setViewHolderInterface(ViewHolderInterface viewHolderInterface) {
        this.viewHolderInterface = viewHolderInterface;
    }

    public void smoothScrollBy(int dx) {
        if (recyclerView != null) {
            recyclerView.smoothScrollBy(dx, 0);
        }
    }

    /**
     * Uses the same distance as scrollToPosition but animates it; this is also the snap step after
     * a drag.
     */
    public void smoothScrollToPosition(int position) {
        Log.d(TAG, "smoothScrollToPosition position = " + position + " mAdapter = " + adapter.getItemCount());
        if (recyclerView != null) {
            int dx = computeScrollX(position);
            smoothScrollBy(dx);
        }
    }

    /**
     * Reorders by the comparator above, then refreshes; positions, and with them item ids, now
     * point to different days.
     */
    public void sort() {
        if (dataList != null) {
            Collections.sort(dataList, dateComparator);
            notifyDataSetChanged();
        }
    }

    /**
     * Pixel distance that brings position to the left edge, with side effects on the selection.
     * With width 100, first visible 3 and childLeft -30, position 5 gives dx = 100*2 - 30 = 170.
     * Only when snapping after a drag: with childLeft -70 the first cell is mostly hidden, so
     * childLeft becomes 30, dx = 230, and cell 6 is the one selected.
     */
    private int computeScrollX(int position) {
        int dx = 0;
        int childLeft = 0;
        // This resource width is used only when no child is laid out; otherwise the first child's
        // actual width replaces it.
        int width = getResources().getDimensionPixelSize(R.dimen.calendar_list_item_width);
        int firstVissibleItem = layoutManager.findFirstVisibleItemPosition();
        View childView = recyclerView.getChildAt(0);
        int offset = 0;

        if (childView != null) {
            childLeft = childView.getLeft();
            width = childView.getWidth();
            // A first child at or beyond one cell width is folded into 0..width-1; with width 100,
            // a childLeft of 250 becomes 50.
            if (childLeft >= width) {
                childLeft = childLeft % width;
            }
        }

        if (isUserDragging && Math.abs(childLeft) > width / 2) {
            offset = 1;
            childLeft += width;
        }
        Log.d(TAG, "getScrollX position = " + position + " width = " + width + " childLeft = " + childLeft);
        Log.d(TAG, "getScrollX FirstVisibleItem = " + firstVissibleItem);
        dx = width * (position - firstVissibleItem) + childLeft;
        selectedPosition = position + offset;
        if (eventListener != null) {
            eventListener.onItemSelect(selectedPosition);
        }
        // The old cell is refreshed before previousPosition is overwritten, so it can drop its
        // highlight; the new cell is refreshed so its holder sees position equal to
        // selectedPosition.
        adapter.notifyItemChanged(previousPosition);
        adapter.notifyItemChanged(selectedPosition);
        previousPosition = selectedPosition;
        Log.d(TAG, "getScrollX x = " + dx);
        return dx;
    }

    /**
     * Reads dataList, selectedPosition and viewHolderInterface from the enclosing view and keeps
     * no state of its own.
     */
    class CalendarAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            if (holder != null) {
                holder.onBindViewHolder(dataList.get(position), position, selectedPosition);
            }
        }

        @Override
        public int getItemCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
            // Holders come only from the ViewHolderInterface, so it must be set before the first
            // layout, or this returns null.
            if (viewHolderInterface != null) {
                return viewHolderInterface.getViewHolder(arg0, arg1);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so an id follows a slot rather than an item; after insert or
            // sort the same id names a different day.
            return position;
        }
    }

    /**
     * Lets the host choose the cell layout and holder type; viewType is passed through unchanged,
     * and this adapter does not override getItemViewType.
     */
    public interface ViewHolderInterface {
        public BaseViewHolder getViewHolder(ViewGroup parent, int viewType);
    }

    /**
     * onTouch receives every touch on the list after drag tracking; onItemSelect receives the new
     * selected position each time computeScrollX runs, including after a drag snap.
     */
    public interface CalendarViewEventListener {
        void onTouch(View v, MotionEvent event);

        void onItemSelect(int position);
    }
}

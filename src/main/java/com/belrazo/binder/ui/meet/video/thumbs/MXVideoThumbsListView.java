/*
 * Shows a horizontally scrolling strip of video thumbnail views, one per roster, laid out side by
 * side and moved by drag, fling or programmatic scroll. Content comes from setRosters and the
 * onRoster* calls, which create, update or remove MXVideoThumbItem children keyed by roster id and
 * keep maxScrollOffset in step, while the adapter methods do nothing. Touch goes to a
 * GestureDetector that either moves the target offset mNextX or starts the Scroller. Each onLayout
 * clamps that offset, shifts all children by the change and reposts itself while the Scroller
 * runs. When a layout finds no animation and no drag, listeners learn that scrolling ended and
 * which items are at least half visible.
 */
package com.belrazo.binder.ui.meet.video.thumbs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.belrazo.binder.ui.meet.video.MXVideoRoster;
import com.belrazo.binder.ui.meet.video.main.MXVideoThumbItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MXVideoThumbsListView extends AdapterView<ListAdapter> {
    private final static String logTag = MXVideoThumbsListView.class.getSimpleName();
    protected ListAdapter mAdapter;
    /**
     * Stays -1 in this class, so tap positions reduce to plain child indexes.
     */
    private int leftViewIndex = -1;
    private int rightViewIndex = 0;
    /**
     * Largest allowed mNextX: total content width minus the view width, or 0 when everything fits.
     */
    private int maxScrollOffset = 0;
    /**
     * X of the first child's left edge; layoutViews adds each dx to it, so it goes negative as
     * content moves left.
     */
    private int displayOffset = 0;
    /**
     * mCurrentX is the offset already applied to the children and mNextX is the target; onLayout
     * moves the children by their difference and then makes the two equal.
     */
    protected int mCurrentX;
    protected int mNextX;
    protected Scroller mItemsScroller;
    private GestureDetector gestureDetector;
    private OnVideoThumbsListListener listListener;
    /**
     * Maps roster id to its thumbnail child for the update and remove calls; it holds only rosters
     * added through onRosterAdded.
     */
    private Map<String, View> viewsByRosterId = new HashMap<>();
    private List<MXVideoRoster> rosters = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;
    private int lastLayoutWidth = 0;
    /**
     * isScrolling marks that onScrollStarted has fired and onScrollEnded is still due; isDragging
     * holds off the end report while a finger is down.
     */
    private boolean isScrolling = false;
    private boolean isDragging = false;
    private int selectedPosition = -1;
    /**
     * Posted while the Scroller is still running, so each frame triggers another onLayout, which
     * advances the animation.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public MXVideoThumbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MXVideoThumbsListView(Context context) {
        super(context);
        initView();
    }

    OnItemChangedListener itemChangedListener;

    public interface OnItemChangedListener {
        void onItemDisplay(MXVideoThumbItem item);

        void onItemHidden(MXVideoThumbItem item);
    }

    public interface OnVideoThumbsListListener {
        void onScrollStarted();

        void onScrollEnded();
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return MXVideoThumbsListView.this.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, so the target offset grows and the
            // content follows the finger.
            synchronized (MXVideoThumbsListView.this) {
                mNextX += (int) distanceX;
            }
            isDragging = true;
            // Only the first onScroll of a drag reports onScrollStarted; dispatchScrollEnded
            // clears the flag again.
            if (!isScrolling) {
                isScrolling = true;
                if (listListener != null) {
                    listListener.onScrollStarted();
                }
            }
            requestLayout();

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return MXVideoThumbsListView.this.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Rect viewRect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int left = child.getLeft();
                int right = child.getRight();
                int top = child.getTop();
                int bottom = child.getBottom();
                viewRect.set(left, top, right, bottom);

                if (viewRect.contains((int) e.getX(), (int) e.getY())) {
                    if (itemClickListener != null) {
                        // With leftViewIndex at -1, pos equals i; for example, a tap on the third
                        // child reports 2 as both position and id.
                        int pos = leftViewIndex + 1 + i;
                        itemClickListener.onItemClick(MXVideoThumbsListView.this, child, pos, pos);
                        // The selection changes only when a click listener is set.
                        selectedPosition = pos;
                        requestLayout();
                    }
                    break;
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean dispatcher = super.onDoubleTap(e);
            Log.d("HoritonztailList", "TTT onDoubleTap e=" + e);
            return dispatcher;
        }
    };

    /**
     * Every event goes to the gesture detector instead of to the children, so the thumbnails
     * themselves receive no touches; the detector's result is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = gestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // Ending a drag clears isDragging and requests a layout, so the next onLayout can report
        // the scroll end, unless a fling has started the Scroller.
        if (isDragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            isDragging = false;
            requestLayout();
        }
        return handled;
    }

    protected boolean onDown(MotionEvent e) {
        // Stops any fling or scrollTo animation so a new touch takes over at the current position.
        forceStopScroll();
        return true;
    }

    public void forceStopScroll() {
        // forceFinished(true) leaves the Scroller at its current x; a layout is requested only
        // when a scroll listener is set.
        mItemsScroller.forceFinished(true);
        if (listListener != null) {
            requestLayout();
        }
    }

    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Velocity is negated because a rightward fling (positive velocity) must lower the offset;
        // the range 0..maxScrollOffset keeps the animation within the content.
        mItemsScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, maxScrollOffset, 0, 0);
        requestLayout();
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A width change, including the first layout, re-measures the children and recomputes the
        // scroll limit; r is compared as the width.
        if (lastLayoutWidth != r) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            }
            updateMaxScrollOffset();
        }
        lastLayoutWidth = r;

        // While the Scroller is animating, its current x replaces any target set by a drag.
        if (mItemsScroller.computeScrollOffset()) {
            mNextX = mItemsScroller.getCurrX();
        }

        // Clamping also stops the Scroller, so a fling that hits either end finishes there.
        if (mNextX < 0) {
            mNextX = 0;
            forceStopScroll();
        }

        if (mNextX > maxScrollOffset) {
            mNextX = maxScrollOffset;
            forceStopScroll();
        }

        // Example: mCurrentX 0 and mNextX 30 give dx -30, which moves every child 30 px left.
        int dx = mCurrentX - mNextX;
        Log.d(logTag, "onLayout currentX=" + mCurrentX + " mNextX=" + mNextX + " dx=" + dx);

        layoutViews(dx);
        mCurrentX = mNextX;
        // A running Scroller schedules another layout pass. Otherwise, unless a finger is down,
        // scroll end and visibility are reported on every such layout, including layouts not
        // caused by scrolling.
        if (!mItemsScroller.isFinished()) {
            post(layoutRunnable);
        } else if (!isDragging) {
            Log.w(logTag, "onLayout scroll is finished");
            dispatchScrollEnded();
        }
    }

    public void onRosterAdded(MXVideoRoster roster) {
        // An existing view for the same roster id is reused, so adding the same roster again
        // creates no duplicate child.
        View child = viewsByRosterId.get(roster.getRosterId());
        int itemWidth = child != null ? child.getMeasuredWidth() : 0;
        if (child == null) {
            // The view is inserted at the roster's index in the list held from setRosters, which
            // expects the rosters before it to be added already.
            int position = rosters.indexOf(roster);
            MXVideoThumbItem item = (MXVideoThumbItem) newView(position);
            viewsByRosterId.put(roster.getRosterId(), item);
            addAndMeasureView(item, position);
            item.setRoster(roster);
            itemWidth = item.getMeasuredWidth();
        }

        // Assumes all thumbnails share one width: 5 rosters of 120 px in a 400 px view give 600 -
        // 400 = 200.
        maxScrollOffset = itemWidth * rosters.size();
        if (maxScrollOffset > getWidth()) {
            maxScrollOffset -= getWidth();
        } else {
            maxScrollOffset = 0;
        }

        refresh();
    }

    public void onRosterUpdated(MXVideoRoster roster) {
        if (roster == null) {
            Log.w(logTag, "onRosterUpdated roster is null");
            return;
        }
        MXVideoThumbItem item = (MXVideoThumbItem) viewsByRosterId.get(roster.getRosterId());
        if (item == null) return;

        item.setRoster(roster);
        // Display is announced again only when the item reports that it needs a refresh and a
        // listener is set.
        if (item.needsRefresh() && itemChangedListener != null) {
            itemChangedListener.onItemDisplay(item);
        }
    }

    public void onRosterRemoved(MXVideoRoster roster) {
        if (roster == null) {
            Log.w(logTag, "onRosterUpdated roster is null");
            return;
        }
        View item = viewsByRosterId.get(roster.getRosterId());
        if (item == null) return;

        // Shrinks the scroll range by the removed view's width, with 0 as the floor.
        maxScrollOffset -= item.getMeasuredWidth();
        if (maxScrollOffset < 0) {
            maxScrollOffset = 0;
        }

        viewsByRosterId.remove(roster.getRosterId());
        // The listener hears onItemHidden before the view is detached.
        if (itemChangedListener != null) {
            itemChangedListener.onItemHidden((MXVideoThumbItem) item);
        }
        removeViewInLayout(item);

        refresh();
    }

    public void scrollTo(int xPosition) {
        // Animates from the current target to xPosition over the Scroller's default duration;
        // onLayout clamps the result to 0..maxScrollOffset.
        mItemsScroller.startScroll(mNextX, 0, xPosition - mNextX, 0);
        requestLayout();
    }

    public void setOnVideoListViewListener(OnVideoThumbsListListener listener) {
        this.listListener = listener;
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.itemChangedListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // do nothing
    }

    /**
     * Replaces all content: if the previous list was non-empty, every child is reported hidden and
     * detached, and the id map is cleared.
     */
    public void setRosters(List<MXVideoRoster> rosters) {
        if (this.rosters != null && this.rosters.size() > 0) {
            viewsByRosterId.clear();
            for (int i = 0; i < getChildCount(); i++) {
                if (itemChangedListener != null) {
                    itemChangedListener.onItemHidden((MXVideoThumbItem) getChildAt(i));
                }
            }
            removeAllViewsInLayout();
        }

        // The list is kept by reference and must be assigned before the loop, because
        // onRosterAdded looks up each roster's index in it; a null list leaves the strip empty.
        this.rosters = rosters;
        if (this.rosters == null)
            return;

        for (MXVideoRoster roster : rosters) {
            onRosterAdded(roster);
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return null;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        Log.d(logTag, "setSelection position=" + position);
        // Only stores the position; it neither lays out again nor notifies anyone.
        selectedPosition = position;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        // do nothing
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        // do nothing
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /**
     * Each thumbnail wraps its content, so the measure pass in addAndMeasureView sets its width.
     */
    protected View newView(int position) {
        Log.d(logTag, "newView position=" + position);
        MXVideoThumbItem view = new MXVideoThumbItem(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void refresh() {
        invalidate();
        requestLayout();
    }

    private void dispatchScrollEnded() {
        Log.d(logTag, "onScrollEnded mLeftViewIndex=" + leftViewIndex + " mRightViewIndex=" + rightViewIndex + " adapter=" + (rosters == null ? 0 : rosters.size()) + " viewCnt=" + getChildCount());
        isScrolling = false;
        if(listListener != null) {
            listListener.onScrollEnded();
        }
        // An item counts as visible when its center lies strictly inside the view: with width 200,
        // an item spanning 150..250 has its center at 200 and is reported hidden.
        for (int i = 0; i < getChildCount() && itemChangedListener != null; i++) {
            MXVideoThumbItem item = (MXVideoThumbItem) getChildAt(i);
            int halfWidth = item.getWidth() / 2;
            if (item.getRight() - halfWidth > 0 && item.getLeft() + halfWidth < getWidth()) {
                itemChangedListener.onItemDisplay(item);
            } else {
                itemChangedListener.onItemHidden(item);
            }
        }
    }

    private void updateMaxScrollOffset() {
        // With no rosters or no children there is nothing to scroll.
        if (rosters == null || rosters.size() <= 0 || getChildCount() <= 0) {
            maxScrollOffset = 0;
            return;
        }
        // Uses the first child's width for every roster, the same uniform-width rule as
        // onRosterAdded.
        int childWidth = getChildAt(0).getMeasuredWidth();
        int contentWidth = rosters.size() * childWidth;
        if (contentWidth > getWidth()) {
            maxScrollOffset = contentWidth - getWidth();
        } else {
            maxScrollOffset = 0;
        }
    }

    /**
     * Both constructors call this; the Scroller and GestureDetector must exist before any touch or
     * layout, because those paths use them without null checks.
     */
    private void initView() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        maxScrollOffset = 0;
        mItemsScroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    private void addAndMeasureView(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // A position past the current child count is skipped, so a child can go only inside the
        // list or at its end.
        if (viewPos > getChildCount()) return;
        addViewInLayout(child, viewPos, params, true);
        // AT_MOST specs let a thumbnail grow no larger than this view.
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    /**
     * Adds dx to displayOffset and lays the children edge to edge from there along the top, so
     * order in the child list is order on screen.
     */
    private void layoutViews(int dx) {
        if (getChildCount() > 0) {
            displayOffset += dx;
            Log.d(logTag, "TAG mDisplayOffset=" + displayOffset);
            int left = displayOffset;
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(index);
                int right = left + child.getMeasuredWidth();
                child.layout(left, 0, right, child.getMeasuredHeight());
                left = right;
            }
        }
    }
}

/*
 * Attaches one ItemTouchHelper whose callback reads this view's flags each time a gesture starts,
 * so drag and swipe can be switched on or off after construction. Drags move rows vertically and
 * report three things to OnItemDragListener: the start position, the current target and the end of
 * the drag. The adapter is only notified of the move, and reordering its data is left to that
 * listener. Swipes go only toward the start and need a SwipeMenuCreator; the menu is rebuilt from
 * the creator each time it is drawn or chosen.
 */
package com.belrazo.binder.ui.pageview.sign.dragrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.ui.pageview.sign.dragrecyclerview.swipemenu.SwipeMenu;
import com.belrazo.binder.ui.pageview.sign.dragrecyclerview.swipemenu.SwipeMenuCreator;
import com.belrazo.binder.ui.pageview.sign.dragrecyclerview.swipemenu.SwipeMenuItem;

/**
 * A list whose rows can be reordered by a long-press drag and swiped to the left. While a row is
 * swiped, its menu items are drawn behind it; a swipe past half the row picks the first item.
 */
public class DragableRecyclerView extends RecyclerView {

    public interface OnItemDragListener {
        /** fromPos is where the drag started, toPos where the row is now. */
        void onMoved(RecyclerView parent, ViewHolder source, int fromPos, ViewHolder target, int toPos, int x, int y);

        void onSelectedChanged(ViewHolder viewHolder, int actionState);

        void onDragCompleted(RecyclerView recyclerView, ViewHolder viewHolder);

        boolean onDragScaleable();
    }

    public interface OnSwipedMenuItemClickListener {
        void onMenuItemClick(int position, Adapter<ViewHolder> adapter, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnItemDragListener mDragListener;
    private OnSwipedMenuItemClickListener mMenuItemClickListener;
    private boolean mSwipeEnable;
    private boolean mLongPressDragEnabled;
    /**
     * Adapter position where the current drag began, or NO_POSITION when no drag is in progress;
     * it is set on drag start or on the first move and cleared in clearView.
     */
    private int mDragStart = NO_POSITION;
    /**
     * One paint reused for every menu background and title drawn behind swiped rows.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DragableRecyclerView(Context context) {
        this(context, null);
    }

    public DragableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ItemTouchHelper(new TouchCallback()).attachToRecyclerView(this);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setSwipeEnable(boolean enable) {
        mSwipeEnable = enable;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        mLongPressDragEnabled = enabled;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        mDragListener = listener;
    }

    public void setOnSwipedMenuItemClickListener(OnSwipedMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    private SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu();
        if (mMenuCreator != null) {
            mMenuCreator.create(menu);
        }
        return menu;
    }

    private class TouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            int drag = mLongPressDragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
            // Without a creator there is no menu to show, so swiping stays off even when it is
            // enabled.
            int swipe = mSwipeEnable && mMenuCreator != null ? ItemTouchHelper.START : 0;
            return makeMovementFlags(drag, swipe);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return mLongPressDragEnabled;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder source, @NonNull ViewHolder target) {
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Covers a drag that started with no drag listener set, since onSelectedChanged
            // records the start only when a listener exists.
            if (mDragStart == NO_POSITION) {
                mDragStart = from;
            }
            recyclerView.getAdapter().notifyItemMoved(from, to);
            if (mDragListener != null) {
                // fromPos is the start of the whole drag, not of this step: dragging row 2 over
                // row 3 and then row 4 reports 2 to 3, then 2 to 4.
                mDragListener.onMoved(recyclerView, source, mDragStart, target, to,
                        (int) target.itemView.getX(), (int) target.itemView.getY());
            }
            return true;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            SwipeMenu menu = createMenu();
            // A completed swipe always picks menu item 0. With no listener or an empty menu, the
            // row is rebound through notifyItemChanged instead.
            if (mMenuItemClickListener != null && !menu.getMenuItems().isEmpty()) {
                mMenuItemClickListener.onMenuItemClick(position, (Adapter<ViewHolder>) getAdapter(), menu, 0);
            } else {
                getAdapter().notifyItemChanged(position);
            }
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && mDragListener != null) {
                mDragStart = viewHolder.getAdapterPosition();
                mDragListener.onSelectedChanged(viewHolder, actionState);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Only a drag leaves mDragStart set, so a swipe that ends here reports no drag
            // completion.
            if (mDragStart != NO_POSITION && mDragListener != null) {
                mDragListener.onDragCompleted(recyclerView, viewHolder);
            }
            mDragStart = NO_POSITION;
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Menu items are drawn only while the row moves left, that is, while dX is negative.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
                View item = viewHolder.itemView;
                float right = item.getRight();
                for (SwipeMenuItem menuItem : createMenu().getMenuItems()) {
                    // Items stack leftward from the row's right edge, each clamped to the revealed
                    // area. With right at 1000, dX of -150 and two 100-pixel items, the first
                    // fills 900..1000 and the second 850..900. Any further item gets zero width.
                    float left = Math.max(right - menuItem.getWidth(), item.getRight() + dX);
                    mPaint.setColor(menuItem.getBackgroundColor());
                    c.drawRect(left, item.getTop(), right, item.getBottom(), mPaint);
                    if (menuItem.getTitle() != null) {
                        mPaint.setColor(menuItem.getTitleColor());
                        mPaint.setTextAlign(Paint.Align.CENTER);
                        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                                menuItem.getTitleSize(), getResources().getDisplayMetrics()));
                        // Subtracting half of ascent plus descent puts the text's visual centre on
                        // the row's middle line.
                        c.drawText(menuItem.getTitle(), (left + right) / 2,
                                (item.getTop() + item.getBottom()) / 2f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
                    }
                    right = left;
                }
            }
            // Called last, so the row itself is translated by dX and slides over the menu just
            // drawn.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}

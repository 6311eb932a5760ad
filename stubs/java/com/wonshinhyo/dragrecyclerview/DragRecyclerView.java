// Stand-in for wonshinhyo's drag-recyclerview (com.wonshinhyo.dragrecyclerview, not on Maven
// Central): a RecyclerView whose items can be dragged to new positions (and swiped away), as its
// a_2 adapter allows.
package com.wonshinhyo.dragrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragRecyclerView extends RecyclerView {

    public DragRecyclerView(Context context) {
        super(context);
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof a_2) {
            final a_2<?> dragAdapter = (a_2<?>) adapter;
            new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
                    int drag = dragAdapter.isDragEnabled()
                            ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
                    int swipe = dragAdapter.isSwipeEnabled() ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
                    return makeMovementFlags(drag, swipe);
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    return dragAdapter.isDragEnabled();
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder from, @NonNull ViewHolder to) {
                    dragAdapter.onMove(from.getAdapterPosition(), to.getAdapterPosition());
                    return true;
                }

                @Override
                public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
                    dragAdapter.onSwiped(viewHolder.getAdapterPosition());
                }
            }).attachToRecyclerView(this);
        }
    }
}

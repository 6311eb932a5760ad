// Stand-in for wonshinhyo's drag-recyclerview (com.wonshinhyo.dragrecyclerview, not on Maven
// Central), with its shortened names: the adapter of a DragRecyclerView over the list d, which
// moves an item when it is dragged and tells the listener.
package com.wonshinhyo.dragrecyclerview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public abstract class a_2<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    /** The items. */
    protected List<T> d;
    private g listener;
    private boolean handleDragEnabled;
    private boolean longPressDragEnabled;
    private boolean swipeEnabled;

    public a_2(Context context, List<T> dataSet) {
        this.context = context;
        this.d = dataSet;
    }

    /** The items in their current order. */
    public List<T> a() {
        return d;
    }

    /** The drag listener. */
    public void a(g listener) {
        this.listener = listener;
    }

    /** Whether a long press starts a drag. */
    public void a(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    /** Whether items can be dragged by their handle. */
    public void b(boolean enabled) {
        handleDragEnabled = enabled;
    }

    /** Whether items can be swiped away. */
    public void c(boolean enabled) {
        swipeEnabled = enabled;
    }

    boolean isDragEnabled() {
        return handleDragEnabled || longPressDragEnabled;
    }

    boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    void onMove(int from, int to) {
        Collections.swap(d, from, to);
        notifyItemMoved(from, to);
        if (listener != null) {
            listener.a(from, to);
        }
    }

    void onSwiped(int position) {
        d.remove(position);
        notifyItemRemoved(position);
        if (listener != null) {
            listener.b(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return d == null ? 0 : d.size();
    }
}

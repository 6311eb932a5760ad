/*
 * The holder behind every row of GroupedRecyclerViewAdapter, through which subclasses reach a
 * row's header, child or footer views.
 */
package com.belrazo.binder.ui.meet.participant;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of GroupedRecyclerViewAdapter: finds a row's views by id once and keeps them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * A view looked up by id is kept here, so later calls skip the findViewById walk. The cast to
     * T is unchecked, so the caller's type must match the view's real class.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = views.get(id);
        // A null from findViewById is stored too, but get then reads null again, so a missing id
        // is looked up afresh on every later call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}

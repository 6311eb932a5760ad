/*
 * The constructor attaches a click listener to every cell's root view, which passes the view and
 * its current adapter position to the subclass's onItemClick. Binding gets the selected position
 * so a subclass can draw the selected cell differently.
 */
package com.belrazo.mepsdk.calendar;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Cell holder of CalendarView: binds an item knowing the selected position, and takes clicks.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(final View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, and it can be -1 (NO_POSITION) while a
                // layout change is pending.
                onItemClick(v, getAdapterPosition());
            }
        });
    }

    public abstract void onBindViewHolder(Object item, int position, int selectedPosition);

    public abstract void onItemClick(View v, int pos);
}

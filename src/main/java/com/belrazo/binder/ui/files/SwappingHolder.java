/*
 * Registers itself with the given MultiSelector as it is built, so later selection changes repaint
 * it. The activated accessors read and write its item view's state.
 */
package com.belrazo.binder.ui.files;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row whose selection in its MultiSelector shows as its activated state.
 */
public class SwappingHolder extends RecyclerView.ViewHolder {

    public SwappingHolder(View itemView, MultiSelector multiSelector) {
        super(itemView);
        multiSelector.track(this);
    }

    public boolean isActivated() {
        return itemView.isActivated();
    }

    public void setActivated(boolean activated) {
        itemView.setActivated(activated);
    }
}

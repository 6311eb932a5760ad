// Stand-in for wonshinhyo's drag-recyclerview (com.wonshinhyo.dragrecyclerview, not on Maven
// Central), with its shortened names: a row of a DragRecyclerView that can be selected through
// the MultiSelector it shares with the other rows; selection shows as the activated state.
package com.wonshinhyo.dragrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.ui.files.MultiSelector;

public class b_2 extends RecyclerView.ViewHolder {
    protected final MultiSelector mMultiSelector;

    public b_2(View itemView, MultiSelector multiSelector) {
        super(itemView);
        mMultiSelector = multiSelector;
    }

    public boolean isActivated() {
        return itemView.isActivated();
    }

    public void setActivated(boolean activated) {
        itemView.setActivated(activated);
    }
}

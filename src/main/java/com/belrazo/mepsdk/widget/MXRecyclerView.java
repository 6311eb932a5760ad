/*
 * Gives a RecyclerView the AdapterContextMenuInfo that AdapterView-based lists provide, so
 * context-menu item handlers can read the adapter position and item id of the pressed child. The
 * info is created in showContextMenuForChild and then handed back by getContextMenuInfo.
 */
package com.belrazo.mepsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MXRecyclerView extends RecyclerView {

    private AdapterView.AdapterContextMenuInfo contextMenuInfo;

    public MXRecyclerView(Context context) {
        super(context);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        int position = getChildAdapterPosition(originalView);
        long id = getChildItemId(originalView);
        // The info must be set before the super call, because the super call starts building the
        // menu, and that reads getContextMenuInfo. The position is NO_POSITION for a child that
        // has no adapter position. The id is NO_ID unless the adapter has stable ids.
        contextMenuInfo = new AdapterView.AdapterContextMenuInfo(originalView, position, id);
        return super.showContextMenuForChild(originalView);
    }

    public MXRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MXRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

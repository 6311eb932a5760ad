/*
 * A CursorAdapter over an image cursor with a _data column. bindView loads each cell's thumbnail
 * and sets its checkbox from the public tick map, which callers fill with cursor positions mapped
 * to file paths. The adapter also acts as the grid's scroll listener: while a fling runs,
 * thumbnails are skipped, and the whole grid is rebound once the fling stops. getSelectedFilePaths
 * reads tick to give the picked paths.
 */
package com.belrazo.binder.ui.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.belrazo.binder.ui.util.ImageRecycler;
import com.belrazo.binder.ui.util.MXImageLoader;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picker's grid: one image of the cursor a cell, ticked when its position is in tick (which
 * maps a position to the image's file path). Images are not loaded while the grid flings.
 */
public class PhotoSelectCursorAdapter extends CursorAdapter implements AbsListView.OnScrollListener {
    /**
     * Keys are cursor positions and values are file paths. The LinkedHashMap keeps insertion
     * order, so getSelectedFilePaths returns paths in the order entries were put. The values must
     * be Strings, because getSelectedFilePaths casts each one.
     */
    public final Map<Integer, Object> tick = new LinkedHashMap<>();
    private boolean flinging;

    public PhotoSelectCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    /** The file path of the image at the position. */
    @Override
    public Object getItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        // super.getItem moves the cursor to the position, and the path is read from that row; it
        // gives null when there is no cursor.
        return cursor == null ? null : cursor.getString(cursor.getColumnIndexOrThrow("_data"));
    }

    public boolean hasSelectedItems() {
        return !tick.isEmpty();
    }

    public List<String> getSelectedFilePaths() {
        List<String> paths = new ArrayList<>();
        for (Object path : tick.values()) {
            paths.add((String) path);
        }
        return paths;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_photo, parent, false);
        ImageRecycler.addAdapterView(this, view);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView image = view.findViewById(R.id.iv_photo);
        // While flinging, a recycled cell keeps whatever image it last showed; the
        // notifyDataSetChanged at the end of the fling loads the right ones.
        if (!flinging) {
            MXImageLoader.load(cursor.getString(cursor.getColumnIndexOrThrow("_data")), null, null, image, true, null,
                    ImageView.ScaleType.CENTER_CROP);
        }
        ((CheckBox) view.findViewById(R.id.chk_photo)).setChecked(tick.containsKey(cursor.getPosition()));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the change away from fling triggers a rebind. For example, FLING to IDLE refreshes
        // the grid, while IDLE to TOUCH_SCROLL does not.
        boolean wasFlinging = flinging;
        flinging = scrollState == SCROLL_STATE_FLING;
        if (wasFlinging && !flinging) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

/*
 * Wraps the thumbnail list view, whose visibility follows the mode: GONE when collapsed and
 * VISIBLE when expanded.
 */
package com.belrazo.binder.ui.meet.video.thumbs;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.belrazo.binder.ui.meet.video.main.MXVideoThumbItem;

/**
 * Holds the strip of participant thumbnails, which can be collapsed away or shown.
 */
public class MXVideoThumbsContainerView extends FrameLayout {
    public enum E_ThumbsViewMode {
        COLLAPSED_MODE,
        EXPANDED_MODE
    }

    private final MXVideoThumbsListView listView;
    private E_ThumbsViewMode viewMode = E_ThumbsViewMode.COLLAPSED_MODE;

    public MXVideoThumbsContainerView(Context context) {
        super(context);
        listView = new MXVideoThumbsListView(context);
        listView.setOnItemChangedListener(new MXVideoThumbsListView.OnItemChangedListener() {
            @Override
            public void onItemDisplay(MXVideoThumbItem item) {
            }

            @Override
            public void onItemHidden(MXVideoThumbItem item) {
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Applies the starting COLLAPSED_MODE, so the list is already gone at the first layout and
        // does not wait for a setViewMode call.
        setViewMode(viewMode);
    }

    public MXVideoThumbsListView getListView() {
        return listView;
    }

    public E_ThumbsViewMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(E_ThumbsViewMode mode) {
        viewMode = mode;
        // Only the list inside is hidden, and the container itself stays visible. MXMainScreenView
        // hides the whole container for full screen.
        listView.setVisibility(mode == E_ThumbsViewMode.EXPANDED_MODE ? View.VISIBLE : View.GONE);
    }
}

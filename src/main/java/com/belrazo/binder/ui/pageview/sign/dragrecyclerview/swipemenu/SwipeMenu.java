/*
 * Holds one row's swipe menu items in the order they were added; a SwipeMenuCreator fills it
 * through addMenuItem.
 */
package com.belrazo.binder.ui.pageview.sign.dragrecyclerview.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind a row when it is swiped.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, not a copy.
        return mItems;
    }
}

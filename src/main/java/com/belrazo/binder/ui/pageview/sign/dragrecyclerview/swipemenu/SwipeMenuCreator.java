/*
 * Implementations add the row's menu items to the SwipeMenu passed in.
 */
package com.belrazo.binder.ui.pageview.sign.dragrecyclerview.swipemenu;

/**
 * Fills the swipe menu shown behind a row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

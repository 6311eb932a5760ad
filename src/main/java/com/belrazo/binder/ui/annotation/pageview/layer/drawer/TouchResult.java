/*
 * Plain holder of two public flags, set per event by a drawer and read by the layer.
 */
package com.belrazo.binder.ui.annotation.pageview.layer.drawer;

/**
 * What a drawer did with a touch event: whether it used it, and whether the layer should show the
 * selected element's context menu.
 */
public class TouchResult {
    public boolean mIsHandled;
    public boolean mIsShowSelectContextMenu;
}

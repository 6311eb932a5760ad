/*
 * A ViewPager with two flags. pagingEnabled gates both touch handlers, while autoReload, once
 * turned off, stays off for the pager's life and is only read back by its host. jumpTo asks the
 * adapter for a page's position and moves there without animation.
 */
package com.belrazo.binder.ui.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.belrazo.binder.model.entity.EntityBase;

/**
 * View pager of the page viewer. Its pages come from a CorePagerAdapter. Swiping can be turned
 * off while a page is being edited, and the host stops reloading the pages of the opened file
 * once it shows a page list of its own (disableAutoReload).
 */
public class CorePager extends ViewPager {
    private boolean autoReload = true;
    private boolean pagingEnabled = true;

    public CorePager(Context context) {
        super(context);
    }

    public CorePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableAutoReload() {
        autoReload = false;
    }

    public boolean isAutoReloadEnabled() {
        return autoReload;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    /**
     * Shows the given page at once; a page the adapter doesn't hold leaves the current one.
     */
    public void jumpTo(EntityBase page) {
        // Without a CorePagerAdapter there is no position lookup, so the call does nothing.
        if (getAdapter() instanceof CorePagerAdapter) {
            int position = ((CorePagerAdapter) getAdapter()).getPagePosition(page);
            if (position != -1) {
                setCurrentItemImmediately(position);
            }
        }
    }

    public void setCurrentItemImmediately(int position) {
        // false turns off the smooth scroll.
        setCurrentItem(position, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off, super isn't called and false is returned, so the pager neither steals
        // nor handles the gesture and its children get the touches.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}

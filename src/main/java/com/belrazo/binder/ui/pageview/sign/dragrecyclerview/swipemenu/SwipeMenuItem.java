/*
 * Holds the look of one swipe menu action: background colour, width, and the title's text, size
 * and colour, which are read back when the menu is drawn.
 */
package com.belrazo.binder.ui.pageview.sign.dragrecyclerview.swipemenu;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * One action of a swipe menu: a coloured box with a title.
 */
public class SwipeMenuItem {
    /**
     * Kept only to resolve colour resources in setBackground.
     */
    private final Context mContext;
    private int mBackgroundColor;
    private int mWidth;
    private String mTitle;
    private int mTitleSize;
    private int mTitleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /**
     * Stores the resolved colour value, not the resource id; until this is called
     * getBackgroundColor returns 0.
     */
    public void setBackground(@ColorRes int colorRes) {
        mBackgroundColor = ContextCompat.getColor(mContext, colorRes);
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /** The title size in sp. */
    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    /**
     * Takes a colour value as it is, unlike setBackground, which takes a resource id.
     */
    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public int getTitleColor() {
        return mTitleColor;
    }
}

/*
 * Lays out its children like a LinearLayout and forwards each later size change to one registered
 * listener, so the owner can react when the visible area shrinks or grows.
 */
package com.belrazo.binder.ui.pageview.annotation.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports its size changes, e.g. when the soft keyboard opens or closes.
 */
public class ResizeLinearLayout extends LinearLayout {

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener mListener;

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An oldh of 0 means the first layout, e.g. 0 to 1200 pixels high, which is skipped; later
        // changes such as 1200 to 700 are reported.
        if (mListener != null && oldh != 0) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
}

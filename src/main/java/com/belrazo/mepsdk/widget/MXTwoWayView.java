/*
 * Adds no behavior to HorizontalScrollView; it has only the constructors for code and for XML
 * inflation.
 */
package com.belrazo.mepsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontally scrolling strip of calendar days; its cells take its LayoutParams.
 */
public class MXTwoWayView extends HorizontalScrollView {

    public MXTwoWayView(Context context) {
        super(context);
    }

    public MXTwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

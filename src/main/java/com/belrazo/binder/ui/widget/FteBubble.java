/*
 * Gives the layout a GradientDrawable background with rounded corners, plus inner padding, both
 * sized in dp and converted with the display density.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bubble of a first-time tip: a rounded dark box around its content.
 */
public class FteBubble extends LinearLayout {

    public FteBubble(Context context) {
        super(context);
        init();
    }

    public FteBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6333333);
        // 8dp radius and 12dp padding; at density 2 they are 16px and 24px.
        bg.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(bg);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }
}

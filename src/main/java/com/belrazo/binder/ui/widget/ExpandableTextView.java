/*
 * Starts at three lines and flips an expanded flag on each tap, switching maxLines between that
 * limit and Integer.MAX_VALUE, which acts as no limit.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView showing a few lines that expands to the whole text, and back, when tapped.
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMaxLines(COLLAPSED_LINES);
        // The view installs its own click listener; calling setOnClickListener later replaces it
        // and ends the toggling.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }
}

/*
 * A horizontal row of an indeterminate spinner and a text label, built in code. The spinner stays
 * hidden until startAnimator, and the label shows only while it has text.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner that a step is being processed, with an optional line of text beside it.
 */
public class ProcessingView extends LinearLayout {
    private final ProgressBar spinner;
    private final TextView label;

    public ProcessingView(Context context) {
        // Chains to the two-argument constructor so both constructors build the same children.
        this(context, null);
    }

    public ProcessingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        // Invisible rather than gone, so the spinner keeps its width and the label does not shift
        // when the spinner appears.
        spinner.setVisibility(View.INVISIBLE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        label = new TextView(context);
        label.setVisibility(View.GONE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void startAnimator() {
        spinner.setVisibility(View.VISIBLE);
    }

    public void setText(CharSequence text) {
        label.setText(text);
        // Null or empty text hides the label entirely, giving up its space as well.
        label.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}

/*
 * Stacks an icon above a centered label to form a call control and dims both together when the
 * control is disabled.
 */
package com.belrazo.binder.ui.call;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A call control: an icon over its label. Disabled, both are dimmed.
 */
public class MeetBgCallButton extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public MeetBgCallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        textView = new TextView(context);
        addView(iconView);
        addView(textView);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The children get the same enabled state, so any state-based drawables or colors they use
        // follow the control.
        iconView.setEnabled(enabled);
        textView.setEnabled(enabled);
        // Alpha applies to the whole control, so icon and label fade together to 40 percent.
        setAlpha(enabled ? 1f : 0.4f);
    }
}

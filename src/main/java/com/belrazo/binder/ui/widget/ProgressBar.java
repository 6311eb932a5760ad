/*
 * Tints both the determinate progress and the indeterminate animation with the org branding color,
 * read once when the bar is constructed. Later branding changes don't reach a bar that already
 * exists.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.belrazo.binder.ui.branding.OrgBranding;

/**
 * ProgressBar drawn in the org's branding color.
 */
public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context) {
        super(context);
        init();
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ColorStateList tint = ColorStateList.valueOf(OrgBranding.getInstance().getBrandingColor());
        setProgressTintList(tint);
        setIndeterminateTintList(tint);
    }
}

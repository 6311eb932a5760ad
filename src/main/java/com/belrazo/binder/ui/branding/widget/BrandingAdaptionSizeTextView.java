/*
 * Shows a branding-colored label on one line, whose text size is scaled down uniformly so the
 * whole text fits the view's width.
 */
package com.belrazo.binder.ui.branding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.widget.TextViewCompat;

/**
 * BrandingTextView (such as the org name) whose text shrinks to fit its width.
 */
public class BrandingAdaptionSizeTextView extends BrandingTextView {

    public BrandingAdaptionSizeTextView(Context context) {
        super(context);
        init();
    }

    public BrandingAdaptionSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // One line makes the autosizer shrink long text to fit the width instead of wrapping it
        // onto more lines.
        setMaxLines(1);
        // Sizes range from 10 sp to 24 sp in 1 sp steps; the largest size at which the text still
        // fits is used.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 24, 1, TypedValue.COMPLEX_UNIT_SP);
    }
}

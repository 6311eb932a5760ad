/*
 * Sets a text view's text color to the org's branding color when it is built.
 */
package com.belrazo.binder.ui.branding.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belrazo.binder.ui.branding.OrgBranding;

/**
 * TextView in the org's branding color.
 */
public class BrandingTextView extends AppCompatTextView {

    public BrandingTextView(Context context) {
        super(context);
        // Runs after the super constructor has read the XML attributes, so it replaces any
        // textColor given in the layout.
        setTextColor(OrgBranding.getInstance().getBrandingColor());
    }

    public BrandingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(OrgBranding.getInstance().getBrandingColor());
    }
}

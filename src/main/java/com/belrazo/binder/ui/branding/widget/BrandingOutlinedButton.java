/*
 * Turns a MaterialButton into an outlined button: transparent fill, a stroke about one dp wide and
 * a label, both in the org's branding color.
 */
package com.belrazo.binder.ui.branding.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.belrazo.binder.ui.branding.OrgBranding;
import com.google.android.material.button.MaterialButton;

/**
 * Outlined MaterialButton in the org's branding color.
 */
public class BrandingOutlinedButton extends MaterialButton {

    public BrandingOutlinedButton(Context context) {
        super(context);
        init();
    }

    public BrandingOutlinedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int color = OrgBranding.getInstance().getBrandingColor();
        // Tint 0 is fully transparent, which leaves only the stroke drawn.
        setBackgroundTintList(ColorStateList.valueOf(0));
        setStrokeColor(ColorStateList.valueOf(color));
        // Density is the pixel size of one dp, cast down: density 2.75 gives a 2 px stroke, and
        // densities below 1 give 0.
        setStrokeWidth((int) getResources().getDisplayMetrics().density);
        setTextColor(color);
    }
}

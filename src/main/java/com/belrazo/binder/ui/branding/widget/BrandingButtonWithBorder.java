/*
 * Draws a button with a transparent fill, a thin rounded outline and a label, both in the org's
 * branding color.
 */
package com.belrazo.binder.ui.branding.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.belrazo.binder.ui.branding.OrgBranding;

/**
 * Button outlined and labelled in the org's branding color.
 */
public class BrandingButtonWithBorder extends AppCompatButton {

    public BrandingButtonWithBorder(Context context) {
        super(context);
        init();
    }

    public BrandingButtonWithBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int color = OrgBranding.getInstance().getBrandingColor();
        // Density converts dp to pixels: at density 2.75 the stroke is 2 px, the cast dropping the
        // fraction, and the corner radius 11 px.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        // Color 0 is fully transparent, so only the stroke shows and the view behind the button
        // stays visible.
        bg.setColor(0);
        bg.setStroke((int) density, color);
        bg.setCornerRadius(4 * density);
        setBackground(bg);
        setTextColor(color);
    }
}

/*
 * Fills a button with the org's branding color and the matching foreground text color, swapping to
 * the disabled color whenever the button is disabled.
 */
package com.belrazo.binder.ui.branding.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import com.belrazo.binder.ui.branding.OrgBranding;

/**
 * Button filled with the org's branding color, greyed while disabled.
 */
public class BrandingBgButton extends AppCompatButton {

    public BrandingBgButton(Context context) {
        super(context);
        init();
    }

    public BrandingBgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        OrgBranding branding = OrgBranding.getInstance();
        // A ColorStateList uses the first state set that matches, so the disabled entry must come
        // first; the empty set matches every state and catches all the rest.
        ViewCompat.setBackgroundTintList(this, new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{branding.getDisabledColor(), branding.getBrandingColor()}));
        // The text color is fixed and does not change with the enabled state; only the background
        // tint does.
        setTextColor(branding.getBrandingForegroundColor());
    }
}

/*
 * Gives a MaterialButton the org's branding color as its background tint and the branding
 * foreground color as its text, set once at construction.
 */
package com.belrazo.binder.ui.branding.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.belrazo.binder.ui.branding.OrgBranding;
import com.google.android.material.button.MaterialButton;

/**
 * MaterialButton filled with the org's branding color.
 */
public class BrandingMaterialButton extends MaterialButton {

    public BrandingMaterialButton(Context context) {
        super(context);
        init();
    }

    public BrandingMaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A single-color list is used for every state, so pressed or disabled states keep the same
        // tint.
        setBackgroundTintList(ColorStateList.valueOf(OrgBranding.getInstance().getBrandingColor()));
        setTextColor(OrgBranding.getInstance().getBrandingForegroundColor());
    }
}

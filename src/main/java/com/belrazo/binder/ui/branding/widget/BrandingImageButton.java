/*
 * Tints an image button's icon with a color filter chosen from its enabled state, recomputing the
 * filter on construction and on every setEnabled call.
 */
package com.belrazo.binder.ui.branding.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belrazo.binder.ui.branding.OrgBranding;

/**
 * ImageButton whose icon is tinted in the org's branding color, or grey while disabled.
 */
public class BrandingImageButton extends AppCompatImageButton {

    public BrandingImageButton(Context context) {
        super(context);
        updateTint();
    }

    public BrandingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateTint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The super call must come first so that updateTint reads the new value from isEnabled.
        super.setEnabled(enabled);
        updateTint();
    }

    private void updateTint() {
        OrgBranding branding = OrgBranding.getInstance();
        // Both filters come from OrgBranding, so the icon's own colors are replaced by the
        // branding or disabled color.
        setColorFilter(isEnabled() ? branding.getBrandingColorFilter() : branding.getDisabledColorFilter());
    }
}

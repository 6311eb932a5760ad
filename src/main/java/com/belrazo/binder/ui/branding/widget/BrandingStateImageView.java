/*
 * Tints an image view by a color filter picked from its enabled and activated states; each state
 * setter calls updateTint after the state changes, so the filter always matches the view's current
 * state.
 */
package com.belrazo.binder.ui.branding.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.belrazo.binder.ui.branding.OrgBranding;

/**
 * ImageView tinted by state: the org's branding color while activated, grey while disabled, the
 * default color otherwise.
 */
public class BrandingStateImageView extends AppCompatImageView {

    public BrandingStateImageView(Context context) {
        super(context);
        updateTint();
    }

    public BrandingStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateTint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Super is called first so that updateTint sees the new enabled value.
        super.setEnabled(enabled);
        updateTint();
    }

    @Override
    public void setActivated(boolean activated) {
        // Super is called first so that updateTint sees the new activated value.
        super.setActivated(activated);
        updateTint();
    }

    private void updateTint() {
        OrgBranding branding = OrgBranding.getInstance();
        // Disabled is checked before activated, so a view that is both shows grey; swapping the
        // checks would show the branding color on a disabled view.
        if (!isEnabled()) {
            setColorFilter(branding.getDisabledColorFilter());
        } else if (isActivated()) {
            setColorFilter(branding.getBrandingColorFilter());
        } else {
            setColorFilter(branding.getDefaultColorFilter());
        }
    }
}

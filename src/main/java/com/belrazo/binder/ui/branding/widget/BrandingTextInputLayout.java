/*
 * Colors a text input layout's hint and box stroke with the org's branding color once at
 * construction, and adds two error setters that pass straight through to the layout's own error
 * methods.
 */
package com.belrazo.binder.ui.branding.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;


import com.belrazo.binder.ui.branding.OrgBranding;
import com.google.android.material.textfield.TextInputLayout;

/**
 * TextInputLayout whose focused hint and box use the org's branding color; errors can be shown in
 * a color of the caller's choice.
 */
public class BrandingTextInputLayout extends TextInputLayout {

    public BrandingTextInputLayout(Context context) {
        super(context);
        init();
    }

    public BrandingTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int color = OrgBranding.getInstance().getBrandingColor();
        // A single-color list, so the hint has the branding color in every state.
        setHintTextColor(ColorStateList.valueOf(color));
        setBoxStrokeColor(color);
    }

    public void setCustomErrorEnabled(boolean enabled) {
        // Turns error display on or off; the error text itself is set through the layout's own
        // error methods.
        setErrorEnabled(enabled);
    }

    public void setCustomErrorColor(int color) {
        // One color for every state, so the error text looks the same focused or not.
        setErrorTextColor(ColorStateList.valueOf(color));
    }
}

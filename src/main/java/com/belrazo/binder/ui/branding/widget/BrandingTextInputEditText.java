/*
 * Tints an input field's underline with the org's branding color and passes the error settings to
 * the nearest enclosing BrandingTextInputLayout, found by walking up the parent chain each time a
 * setter is called.
 */
package com.belrazo.binder.ui.branding.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import com.belrazo.binder.ui.branding.OrgBranding;
import com.google.android.material.textfield.TextInputEditText;

/**
 * TextInputEditText underlined in the org's branding color. The error settings go to the
 * enclosing BrandingTextInputLayout.
 */
public class BrandingTextInputEditText extends TextInputEditText {

    public BrandingTextInputEditText(Context context) {
        super(context);
        init();
    }

    public BrandingTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The tint is one color for all states, so focused and unfocused underlines look the same.
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(OrgBranding.getInstance().getBrandingColor()));
    }

    /**
     * Climbs through every ancestor, not only the direct parent, so the layout is found even with
     * other views between them; null when the field is detached or has no such ancestor.
     */
    private BrandingTextInputLayout findLayout() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof BrandingTextInputLayout)) {
            parent = parent.getParent();
        }
        // Casting null gives null, which the setters below check for.
        return (BrandingTextInputLayout) parent;
    }

    /**
     * Has an effect only once the field sits inside a BrandingTextInputLayout; before it is
     * attached, or with no such ancestor, the call does nothing.
     */
    public void setCustomErrorEnabled(boolean enabled) {
        BrandingTextInputLayout layout = findLayout();
        if (layout != null) {
            layout.setCustomErrorEnabled(enabled);
        }
    }

    /**
     * Does nothing as well when no enclosing layout is found, so call it after the view is
     * attached.
     */
    public void setCustomErrorColor(int color) {
        BrandingTextInputLayout layout = findLayout();
        if (layout != null) {
            layout.setCustomErrorColor(color);
        }
    }
}

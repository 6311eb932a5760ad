/*
 * Styles a transaction action button from a style name, building a new rounded background each
 * time setUIStyle is called; constructors apply the default outlined look until a style is set.
 */
package com.belrazo.binder.ui.branding.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.belrazo.binder.ui.branding.OrgBranding;

/**
 * An action button of a transaction step, styled by the action's style: "primary" filled with
 * the branding color, "danger" filled red, any other outlined in the branding color.
 */
public class TransactionButton extends AppCompatButton {

    public TransactionButton(Context context) {
        super(context);
        // Null matches neither named style, so a new button starts outlined in the branding color.
        setUIStyle(null);
    }

    public TransactionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUIStyle(null);
    }

    /**
     * Names are compared case-sensitively with equals, so null or any other value, such as
     * "Primary", falls to the outlined look.
     */
    public void setUIStyle(String style) {
        int branding = OrgBranding.getInstance().getBrandingColor();
        float density = getResources().getDisplayMetrics().density;
        // A new drawable on each call means switching from outlined to filled leaves no old stroke
        // behind.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(4 * density);
        if ("primary".equals(style)) {
            bg.setColor(branding);
            setTextColor(OrgBranding.getInstance().getBrandingForegroundColor());
        } else if ("danger".equals(style)) {
            bg.setColor(0xFFD9342B);
            setTextColor(0xFFFFFFFF);
        } else {
            // Transparent fill plus a stroke about one dp wide, cast down, gives the outlined
            // look.
            bg.setColor(0);
            bg.setStroke((int) density, branding);
            setTextColor(branding);
        }
        setBackground(bg);
    }
}

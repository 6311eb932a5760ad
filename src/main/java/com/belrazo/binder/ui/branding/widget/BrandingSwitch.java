/*
 * Tints a switch so that, while checked, its thumb is the org's branding color and its track a
 * half-transparent version of it; unchecked it uses fixed colors.
 */
package com.belrazo.binder.ui.branding.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.belrazo.binder.ui.branding.OrgBranding;

/**
 * Switch whose "on" thumb and track use the org's branding color.
 */
public class BrandingSwitch extends SwitchCompat {

    public BrandingSwitch(Context context) {
        super(context);
        init();
    }

    public BrandingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int color = OrgBranding.getInstance().getBrandingColor();
        // The checked state comes first because the empty set matches every state and would
        // otherwise hide it.
        int[][] states = {{android.R.attr.state_checked}, {}};
        setThumbTintList(new ColorStateList(states, new int[]{color, 0xFFF1F2F4}));
        // The mask keeps the RGB of the branding color and ORing in 0x80000000 sets alpha to 128
        // of 255, so 0xFF1E88E5 gives 0x801E88E5.
        setTrackTintList(new ColorStateList(states, new int[]{(color & 0x00FFFFFF) | 0x80000000, 0xFFBFC3C8}));
    }
}

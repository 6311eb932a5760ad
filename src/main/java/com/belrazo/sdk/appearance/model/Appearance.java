/*
 * Holds two navigation bar colour ints, both starting at -1. The setters store any int without
 * checks, so setting -1 again returns a colour to the unset state.
 */
package com.belrazo.sdk.appearance.model;

/**
 * Colors of a screen's navigation bar. -1 means unset, so the org branding applies.
 */
public class Appearance {
    private int navBackgroundColor = -1;
    private int navForegroundColor = -1;

    public int getNavBackgroundColor() {
        return navBackgroundColor;
    }

    public void setNavBackgroundColor(int navBackgroundColor) {
        this.navBackgroundColor = navBackgroundColor;
    }

    public int getNavForegroundColor() {
        return navForegroundColor;
    }

    public void setNavForegroundColor(int navForegroundColor) {
        this.navForegroundColor = navForegroundColor;
    }
}

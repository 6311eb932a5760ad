/*
 * Makes lighter and darker shades of an ARGB color by moving each RGB channel toward white or
 * black; alpha is always kept unchanged.
 */
package com.belrazo.binder.ui.branding.utils;

import android.graphics.Color;

/**
 * Lighter and darker shades of a color; factor is the share moved toward white or black.
 */
public class ColorUtils {

    public static int lighter(int color, float factor) {
        // Simplifies to red * (1 - factor) + factor * 255: red 100 with factor 0.5 gives 50 +
        // 127.5, cut to 177; factor 0 leaves the channel, factor 1 gives 255.
        int r = (int) ((Color.red(color) * (1 - factor) / 255 + factor) * 255);
        int g = (int) ((Color.green(color) * (1 - factor) / 255 + factor) * 255);
        int b = (int) ((Color.blue(color) * (1 - factor) / 255 + factor) * 255);
        return Color.argb(Color.alpha(color), r, g, b);
    }

    public static int darker(int color, float factor) {
        // Each channel is scaled toward 0: red 200 with factor 0.25 gives 150, and factor 1 gives
        // black with the original alpha.
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * (1 - factor)),
                (int) (Color.green(color) * (1 - factor)), (int) (Color.blue(color) * (1 - factor)));
    }
}

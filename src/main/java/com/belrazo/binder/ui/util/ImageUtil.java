/*
 * Draws one bitmap onto a copy of another.
 */
package com.belrazo.binder.ui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Image compositing.
 */
public class ImageUtil {

    /**
     * A copy of the image with the watermark drawn in its bottom-right corner.
     */
    public static Bitmap createWatermark(Bitmap image, Bitmap watermark) {
        if (image == null) {
            return null;
        }
        // A mutable copy is needed for drawing on it with a Canvas, and it leaves the input image
        // unchanged.
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        if (watermark != null) {
            // Offsets align the corners, e.g. a 200x100 mark on a 1000x800 image is drawn at (800,
            // 700).
            new Canvas(result).drawBitmap(watermark, result.getWidth() - watermark.getWidth(),
                    result.getHeight() - watermark.getHeight(), null);
        }
        return result;
    }
}

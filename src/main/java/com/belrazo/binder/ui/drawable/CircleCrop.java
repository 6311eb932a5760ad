/*
 * A Glide bitmap transformation that first crops the image to a circle with Glide's helper, then
 * strokes one or more concentric rings over its edge. The border width and color feed the disk
 * cache key, equals and hashCode, so Glide caches each width and color pair separately and treats
 * equal pairs as the same transformation.
 */
package com.belrazo.binder.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation: the image cropped to a circle inside a border ring.
 */
public class CircleCrop extends BitmapTransformation {
    private final int borderWidth;
    private final int borderColor;

    public CircleCrop(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        return drawRings(circle, new int[]{borderWidth}, new int[]{borderColor});
    }

    /**
     * Draws the rings onto the circle image, the first outermost.
     */
    static Bitmap drawRings(Bitmap circle, int[] widths, int[] colors) {
        // Draws on the cropped bitmap itself when it is mutable, otherwise on a mutable ARGB_8888
        // copy.
        Bitmap result = circle.isMutable() ? circle : circle.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        float radius = Math.min(result.getWidth(), result.getHeight()) / 2f;
        float inset = 0;
        // colors must have at least as many entries as widths.
        for (int i = 0; i < widths.length; i++) {
            paint.setStrokeWidth(widths[i]);
            paint.setColor(colors[i]);
            // Strokes are centered on their radius, so each circle is pulled in by half its width
            // to keep the ring inside the bitmap. For a 100 px bitmap with widths 4 then 2, the
            // circles have radius 48 and 45, covering 46 to 50 and 44 to 46.
            canvas.drawCircle(result.getWidth() / 2f, result.getHeight() / 2f, radius - inset - widths[i] / 2f, paint);
            inset += widths[i];
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("CircleCrop" + borderWidth + ":" + borderColor).getBytes());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCrop && ((CircleCrop) o).borderWidth == borderWidth
                && ((CircleCrop) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return 31 * borderWidth + borderColor;
    }
}

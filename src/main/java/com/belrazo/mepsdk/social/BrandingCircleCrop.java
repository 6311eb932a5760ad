/*
 * Glide bitmap transformation. It crops the image to a circle, copies that into a fresh ARGB_8888
 * bitmap (desaturated when disabled), and centres the initials on top. The cache key, equals and
 * hashCode all derive from enabled and initials, so Glide reuses results only for a matching pair.
 */
package com.belrazo.mepsdk.social;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.belrazo.binder.ui.branding.OrgBranding;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation for a channel icon: the image cropped to a circle, with the given initials
 * drawn over it in the branding colour, and grey when the channel is disabled.
 */
class BrandingCircleCrop extends BitmapTransformation {
    private final boolean enabled;
    private final String initials;

    BrandingCircleCrop(boolean enabled, String initials) {
        this.enabled = enabled;
        // Null is stored as empty, so equals, the cache key and the drawing step never see null.
        this.initials = initials == null ? "" : initials;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // Drawing into a new bitmap, rather than reusing the circle, lets the grey filter apply
        // while copying.
        Bitmap result = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (!enabled) {
            ColorMatrix grey = new ColorMatrix();
            // Saturation 0 turns every pixel grey while keeping its brightness.
            grey.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(grey));
        }
        canvas.drawBitmap(circle, 0, 0, paint);
        if (!initials.isEmpty()) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(enabled ? OrgBranding.getInstance().getBrandingColor() : 0xFF999999);
            text.setTextAlign(Paint.Align.CENTER);
            // The text size is 40% of the bitmap height, e.g. 40 px on a 100 px icon.
            text.setTextSize(result.getHeight() / 2.5f);
            // The baseline is the centre minus the mean of descent and ascent, which centres the
            // glyphs vertically. Ascent is negative: with ascent -30 and descent 8 the baseline
            // lands 11 px below centre.
            canvas.drawText(initials, result.getWidth() / 2f,
                    result.getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Must encode every field used in equals, so cached outputs of differing transformations
        // never collide.
        messageDigest.update(("BrandingCircleCrop" + enabled + ":" + initials).getBytes());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BrandingCircleCrop && ((BrandingCircleCrop) o).enabled == enabled
                && ((BrandingCircleCrop) o).initials.equals(initials);
    }

    @Override
    public int hashCode() {
        return ("BrandingCircleCrop" + enabled + ":" + initials).hashCode();
    }
}

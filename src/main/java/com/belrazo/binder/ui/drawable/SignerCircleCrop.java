/*
 * Glide transformation that crops the loaded bitmap to a circle and passes it to
 * CircleCrop.drawRings with two widths and two colors, outer ring first. The four ring values are
 * the transformation's whole identity. The disk cache key, equals and hashCode are all built from
 * them, so two instances with equal values count as the same transformation.
 */
package com.belrazo.binder.ui.drawable;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation for a signer's avatar: a circle with an outer ring (the signer's color)
 * and an inner ring.
 */
public class SignerCircleCrop extends BitmapTransformation {
    private final int outerWidth;
    private final int outerColor;
    private final int innerWidth;
    private final int innerColor;

    public SignerCircleCrop(int outerWidth, int outerColor, int innerWidth, int innerColor) {
        this.outerWidth = outerWidth;
        this.outerColor = outerColor;
        this.innerWidth = innerWidth;
        this.innerColor = innerColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // circleCrop returns a circular bitmap of the requested output size and takes that bitmap
        // from the pool.
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        return CircleCrop.drawRings(circle, new int[]{outerWidth, innerWidth}, new int[]{outerColor, innerColor});
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key changes with every ring value, so images cached with other rings are not reused.
        messageDigest.update(("SignerCircleCrop" + outerWidth + ":" + outerColor + ":" + innerWidth + ":" + innerColor).getBytes());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SignerCircleCrop)) {
            return false;
        }
        SignerCircleCrop other = (SignerCircleCrop) o;
        return other.outerWidth == outerWidth && other.outerColor == outerColor
                && other.innerWidth == innerWidth && other.innerColor == innerColor;
    }

    @Override
    public int hashCode() {
        return ((outerWidth * 31 + outerColor) * 31 + innerWidth) * 31 + innerColor;
    }
}

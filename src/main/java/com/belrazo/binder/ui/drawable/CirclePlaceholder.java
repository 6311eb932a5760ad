/*
 * Draws a disc sized to the bounds and, when initials are present, centres them on it in white.
 * One paint serves both the disc and the text, so draw sets its color before each use; setAlpha
 * and setColorFilter act on that same paint.
 */
package com.belrazo.binder.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * A grey circle with a person's initials, shown until the avatar is loaded.
 */
public class CirclePlaceholder extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String initials;

    public CirclePlaceholder(String initials) {
        this.initials = initials;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect b = getBounds();
        // The radius follows the shorter side, so bounds of 100×60 give a radius of 30 and the
        // circle stays inside them.
        float radius = Math.min(b.width(), b.height()) / 2f;
        paint.setColor(0xFFBFC3C8);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint);
        if (!TextUtils.isEmpty(initials)) {
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(radius * 0.8f);
            // The baseline is moved down by half of ascent plus descent, which centres the glyphs
            // vertically; the text size is 0.8 of the radius.
            canvas.drawText(initials, b.exactCenterX(), b.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws a circular badge: a white disc, a colored disc inset inside it that leaves a white ring,
 * and an icon bitmap centered on top. The size and position come from the drawable's bounds. The
 * icon is decoded from the application's resources by resource id on each draw call.
 */
package com.belrazo.binder.ui.pageview.sign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.ui.app.ApplicationDelegate;

public class CompletedBadge extends Drawable {
    private Paint whitePaint;
    private Paint fillPaint;
    /**
     * Set again at the start of each draw from the current bounds, so its value is only meaningful
     * after a draw.
     */
    private int radius;
    private int iconRes;

    public CompletedBadge(int color, int iconRes){
        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        this.iconRes = iconRes;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The radius comes from the shorter side of the bounds and the center sits at the bounds
        // center. On 48x40 bounds the radius is 20 and the badge is centered within the bounds.
        Rect bounds = getBounds();
        radius = Math.min(bounds.width(), bounds.height()) / 2;
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, whitePaint);
        // Insetting the colored disc by 4 pixels leaves a white ring 4 pixels wide. On 48x40
        // bounds the disc radii are 20 and 16.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius - 4 , fillPaint);

        Bitmap bitmap = BitmapFactory.decodeResource(ApplicationDelegate.getContext().getResources(),iconRes);
        // Subtracting half the bitmap's size centers it, using integer division. A 24x24 icon on
        // bounds centered at (24,20) is drawn at (12,8).
        canvas.drawBitmap(bitmap, bounds.centerX() - bitmap.getWidth() / 2,
                bounds.centerY() - bitmap.getHeight()/2, new Paint());
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circles are left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}

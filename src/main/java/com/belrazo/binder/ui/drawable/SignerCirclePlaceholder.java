/*
 * Paints an optional bitmap as a disc that fills the shorter side of the bounds. It then strokes
 * two concentric rings inside the rim, the outer one on the edge and the inner one just within it.
 * The picture is drawn through a shader and the rings through a stroke paint whose width and color
 * are reset for each ring.
 */
package com.belrazo.binder.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A signer's placeholder avatar: the picture in a circle with the outer and inner rings of
 * SignerCircleCrop.
 */
public class SignerCirclePlaceholder extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap bitmap;
    private final int outerWidth;
    private final int outerColor;
    private final int innerWidth;
    private final int innerColor;

    public SignerCirclePlaceholder(Bitmap bitmap, int outerWidth, int outerColor, int innerWidth, int innerColor) {
        this.bitmap = bitmap;
        this.outerWidth = outerWidth;
        this.outerColor = outerColor;
        this.innerWidth = innerWidth;
        this.innerColor = innerColor;
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix m = new Matrix();
            // Each axis is scaled on its own to fill the bounds, so the bitmap's aspect ratio is
            // not kept; the translate then moves it to the bounds' corner.
            m.setScale(b.width() / (float) bitmap.getWidth(), b.height() / (float) bitmap.getHeight());
            m.postTranslate(b.left, b.top);
            shader.setLocalMatrix(m);
            paint.setShader(shader);
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint);
        }
        ringPaint.setStrokeWidth(outerWidth);
        ringPaint.setColor(outerColor);
        // A stroke is centred on its path, so the outer circle sits half its width inside the rim:
        // with radius 50 and outer width 4 it is drawn at 48 and covers 46 to 50.
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius - outerWidth / 2f, ringPaint);
        ringPaint.setStrokeWidth(innerWidth);
        ringPaint.setColor(innerColor);
        // The inner ring starts where the outer ring ends: with an inner width of 2 its circle
        // lies at 50 - 4 - 1 = 45 and covers 44 to 46.
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius - outerWidth - innerWidth / 2f, ringPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // Alpha is set on both paints, so the rings fade together with the picture.
        ringPaint.setAlpha(alpha);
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

/*
 * Stores initials and border settings and decides in onDraw what to paint: the image through the
 * parent's drawing when a drawable is set, otherwise a filled circle with centred initials. The
 * border ring is drawn last, over either one, and each setter invalidates so the change shows.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.io.File;

/**
 * A round avatar: the picture file when there is one, else the initials on a grey circle, with an
 * optional border ring.
 */
public class MXAvatarImageView extends RoundedImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String initials;
    private int borderWidth;
    private int borderColor = Color.WHITE;
    private boolean presenceShown = true;

    public MXAvatarImageView(Context context) {
        super(context);
    }

    public MXAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatarPicture(String path) {
        // Keeps the initials given last.
        setAvatarPicture(path, initials);
    }

    /**
     * Shows the picture at path; when there is none, the initials.
     */
    public void setAvatarPicture(String path, String initials) {
        this.initials = initials;
        // The picture is used only when the path names an existing file; otherwise the drawable is
        // cleared so onDraw falls back to initials.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            setImageDrawable(null);
        }
        invalidate();
    }

    /**
     * The same, for the double-size picture.
     */
    public void setAvatarPicture2x(String path, String initials) {
        setAvatarPicture(path, initials);
    }

    /**
     * Shows a drawable resource; 0 clears the picture.
     */
    public void setAvatarPictureResource(int resId) {
        // Initials are dropped, so a 0 resource leaves a plain grey circle.
        initials = null;
        setImageResource(resId);
    }

    public void setBorder(int width, int color) {
        borderWidth = width;
        borderColor = color;
        invalidate();
    }

    public void setBorderWidth(int width) {
        setBorder(width, borderColor);
    }

    public void showPresence(boolean show) {
        presenceShown = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Radius is half the shorter side, so the circle fits non-square views.
        float radius = Math.min(cx, cy);
        if (getDrawable() == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFBFC3C8);
            canvas.drawCircle(cx, cy, radius, paint);
            if (!TextUtils.isEmpty(initials)) {
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(radius * 0.8f);
                // Subtracting half of ascent plus descent centres the glyphs on cy; text size is
                // 0.8 of the radius, 19.2px for a 48px view.
                canvas.drawText(initials, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
            }
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            // Pulling the radius in by half the stroke keeps the ring inside the view; radius 24
            // and width 4 draw at 22, covering 20 to 24.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, paint);
        }
    }
}

/*
 * Places a bitmap from the downloaded file in a box and draws it, optionally keeping the bitmap's
 * aspect. generatePath() works out the drawing box mActual* from the box and the file's pixel
 * size, and builds the path over the full box, so hit tests and handles cover the whole box.
 * translate() and copyWithElement() rebuild both; draw() rebuilds them only when no path exists
 * yet, then decodes the file and scales the bitmap into mActual*.
 */
package com.am.svg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;

import java.io.File;

/**
 * An "image" element: a picture (a drawn signature, a stamp) placed in a box on the page. href
 * names the resource; localLink is its downloaded file. With mKeepRatio the picture is drawn in
 * the mActual* box, which keeps the picture's aspect inside the element's box.
 */
public class SvgImageElement extends SvgElement {
    /** Colour of the selection border; the branding colour replaces it. */
    public static int mSelectedStrokeColor = Color.parseColor("#5392FF");

    protected float x;
    protected float y;
    protected float width;
    protected float height;
    protected String href;
    /**
     * When set, generatePath() fits the picture into the box without distortion; otherwise the
     * picture fills the box.
     */
    protected boolean mKeepRatio;
    /**
     * When set, the selected state adds a border in mSelectedStrokeColor.
     */
    protected boolean mDrawBorder;
    protected float mActualX;
    protected float mActualY;
    protected float mActualWidth;
    protected float mActualHeight;

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public float getHeight() { return height; }
    public void setHeight(float height) { this.height = height; }
    public String getHref() { return href; }
    public void setHref(String href) { this.href = href; }

    /**
     * Shrinks the box to the drawable area when it is larger, then moves it inside that area.
     */
    public void adjustSizeToMakeItInScope() {
        RectF scope = AnnotationDataMgr.getInstance().getDrawableRectF();
        if (scope == null) {
            return;
        }
        // Example: scope (0,0,300,200) and a box at y 180 with height 50 keep height 50 and set y
        // to max(0, min(180, 150)) = 150. The path and mActual* follow only at the next
        // generatePath().
        width = Math.min(width, scope.width());
        height = Math.min(height, scope.height());
        x = Math.max(scope.left, Math.min(x, scope.right - width));
        y = Math.max(scope.top, Math.min(y, scope.bottom - height));
    }

    protected static boolean fileIsExists(String path) {
        // A null path counts as missing, so callers need not check it first.
        return path != null && new File(path).exists();
    }

    @Override
    public void generatePath() {
        // Starts from the full box, so a missing or unreadable file still leaves a usable drawing
        // box.
        mActualX = x;
        mActualY = y;
        mActualWidth = width;
        mActualHeight = height;
        if (mKeepRatio && fileIsExists(localLink)) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Reads only the pixel size, without decoding the pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localLink, bounds);
            // A failed read leaves the sizes at zero or below, and the full box is kept.
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                // The smaller scale fits both sides: a box 200 by 100 and a picture 400 by 400
                // give scale 0.25, a 100 by 100 picture placed at x + 50, y.
                float scale = Math.min(width / bounds.outWidth, height / bounds.outHeight);
                mActualWidth = bounds.outWidth * scale;
                mActualHeight = bounds.outHeight * scale;
                mActualX = x + (width - mActualWidth) / 2;
                mActualY = y + (height - mActualHeight) / 2;
            }
        }
        path = new Path();
        path.addRect(x, y, x + width, y + height, Path.Direction.CCW);
    }

    @Override
    public void translate(float dx, float dy) {
        // Moves the box itself, then rebuilds so the path and mActual* follow.
        x += dx;
        y += dy;
        generatePath();
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, false, getOutboxPaint());
    }

    @Override
    public void drawSelected(Canvas canvas) {
        draw(canvas, true, getOutboxPaint());
    }

    public void draw(Canvas canvas, boolean selected, Paint paint) {
        if (path == null) {
            generatePath();
        }
        if (selected) {
            // Selection first fills the box with the given paint, behind the bitmap.
            canvas.drawRect(x, y, x + width, y + height, paint);
            if (mDrawBorder) {
                Paint border = getStrokePaint();
                // Sets the colour on the cached stroke paint, so later uses of that paint by this
                // element keep it.
                border.setColor(mSelectedStrokeColor);
                canvas.drawRect(x, y, x + width, y + height, border);
            }
        }
        // The file is decoded on every draw; with no file or a failed decode only the selection
        // parts are drawn.
        Bitmap bitmap = fileIsExists(localLink) ? BitmapFactory.decodeFile(localLink) : null;
        if (bitmap != null) {
            // Coordinates are truncated to whole pixels, and the whole bitmap is scaled into this
            // rectangle.
            Rect dst = new Rect((int) mActualX, (int) mActualY, (int) (mActualX + mActualWidth), (int) (mActualY + mActualHeight));
            canvas.drawBitmap(bitmap, null, dst, mPaint);
        }
    }

    @Override
    public void copyWithElement(SvgElement other) {
        super.copyWithElement(other);
        if (other instanceof SvgImageElement) {
            SvgImageElement image = (SvgImageElement) other;
            x = image.x;
            y = image.y;
            width = image.width;
            height = image.height;
            href = image.href;
            // localLink is copied with the box so the copy draws the same file; mKeepRatio and
            // mDrawBorder are not copied.
            localLink = image.localLink;
            generatePath();
        }
    }
}

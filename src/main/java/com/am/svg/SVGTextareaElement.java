/*
 * Holds a text box and its font settings, keeps two copies of the box in step, and draws the text
 * line by line inside it. generatePath() reconciles area* and temp* through the synced snapshot,
 * so callers may change either copy and then call it; translate() and draw() both call it first.
 * initPaint() turns the font strings into the cached text paint that draw() then measures and
 * paints with. The element is valid only while it has text.
 */
package com.am.svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;

/**
 * A "textArea" element: text laid out in a box, with its font and alignment. area* is the box as
 * read or set; temp* is the box while it is moved or resized in the editor. generatePath() takes
 * whichever of the two was changed last.
 */
public class SVGTextareaElement extends SvgElement {
    protected float areaX;
    protected float areaY;
    protected float areaWidth;
    protected float areaHeight;
    protected float tempX;
    protected float tempY;
    protected float tempWidth;
    protected float tempHeight;
    protected String contents;
    protected String fontname;
    protected String fontWeight;
    protected String fontStyle;
    protected String align;
    protected String verticalAlign;
    /** The font size. */
    protected float weight = 12.0F;
    /**
     * When set, draw() shortens the text with an ellipsis at the end so it fits the box width.
     */
    protected boolean mAutoTruncate;
    /**
     * When set, draw() turns line breaks into spaces so the text stays on one line.
     */
    protected boolean mSingleLine;
    /**
     * Corner radius of the background; draw() paints that background only when this is above zero.
     */
    protected float mBackgroundRound;
    protected Paint mTextPaint;
    /**
     * The temp box as it was at the last generatePath(), in the order tempX, tempY, tempWidth,
     * tempHeight; any difference means temp* was changed since.
     */
    private final float[] synced = new float[4];

    public float getX() { return areaX; }
    public void setX(float x) { this.areaX = x; }
    public float getY() { return areaY; }
    public void setY(float y) { this.areaY = y; }
    public float getWidth() { return areaWidth; }
    public void setWidth(float width) { this.areaWidth = width; }
    public float getHeight() { return areaHeight; }
    public void setHeight(float height) { this.areaHeight = height; }
    public String getContents() { return contents; }
    public void setContents(String contents) { this.contents = contents; }
    public String getFontname() { return fontname; }
    public void setFontname(String fontname) { this.fontname = fontname; }
    public String getFontWeight() { return fontWeight; }
    public void setFontWeight(String fontWeight) { this.fontWeight = fontWeight; }
    public String getFontStyle() { return fontStyle; }
    public void setFontStyle(String fontStyle) { this.fontStyle = fontStyle; }
    public String getAlign() { return align; }
    public void setAlign(String align) { this.align = align; }
    public String getVerticalAlign() { return verticalAlign; }
    public void setVerticalAlign(String verticalAlign) { this.verticalAlign = verticalAlign; }
    public float getWeight() { return weight; }
    public void setWeight(float weight) { this.weight = weight; }

    /**
     * Any value other than "middle" draws from the top, so false clears the alignment to null.
     */
    public void setVerticalCenter(boolean center) {
        this.verticalAlign = center ? "middle" : null;
    }

    @Override
    public void generatePath() {
        // When temp* changed since the last sync it wins and is copied to area*; otherwise area*,
        // which setters or adjustSizeToMakeItInScope() may have changed, is copied to temp*.
        // Example: area (10,10,100,50) with temp and synced all zero takes the else branch and
        // sets temp to the area; after tempX += 5 the next call finds 15 ≠ 10 and sets areaX to
        // 15. If both copies changed, temp* wins.
        if (tempX != synced[0] || tempY != synced[1] || tempWidth != synced[2] || tempHeight != synced[3]) {
            areaX = tempX;
            areaY = tempY;
            areaWidth = tempWidth;
            areaHeight = tempHeight;
        } else {
            tempX = areaX;
            tempY = areaY;
            tempWidth = areaWidth;
            tempHeight = areaHeight;
        }
        // Records the reconciled box so the next call can tell which copy changed.
        synced[0] = tempX;
        synced[1] = tempY;
        synced[2] = tempWidth;
        synced[3] = tempHeight;
        // A fresh rectangle over area*; getBounds(), the handles and hit tests all read it.
        path = new Path();
        path.addRect(areaX, areaY, areaX + areaWidth, areaY + areaHeight, Path.Direction.CCW);
    }

    @Override
    public void translate(float x, float y) {
        // The first call takes in any pending change to area* so the offset lands on the current
        // box; the second copies the moved temp* box into area* and rebuilds the path.
        generatePath();
        tempX += x;
        tempY += y;
        generatePath();
    }

    /**
     * Shrinks the box to the drawable area when it is larger, then moves it inside that area.
     */
    public void adjustSizeToMakeItInScope() {
        RectF scope = AnnotationDataMgr.getInstance().getDrawableRectF();
        if (scope == null) {
            return;
        }
        // Example: scope (0,0,200,100) and a box at x 180 with width 50 keep width 50 and set x to
        // max(0, min(180, 150)) = 150. The path is not rebuilt here; the next generatePath() picks
        // the change up through its else branch.
        areaWidth = Math.min(areaWidth, scope.width());
        areaHeight = Math.min(areaHeight, scope.height());
        areaX = Math.max(scope.left, Math.min(areaX, scope.right - areaWidth));
        areaY = Math.max(scope.top, Math.min(areaY, scope.bottom - areaHeight));
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(contents);
    }

    @Override
    public ShapeDrawStyle getShapeDrawStyle() {
        return ShapeDrawStyle.Text;
    }

    public void initPaint() {
        if (mTextPaint == null) {
            mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // The two flags are OR'd, so "bold" with "italic" gives both; any other value leaves that
        // flag off.
        int style = ("bold".equals(fontWeight) ? Typeface.BOLD : 0) | ("italic".equals(fontStyle) ? Typeface.ITALIC : 0);
        mTextPaint.setTypeface(Typeface.create(fontname, style));
        mTextPaint.setTextSize(weight);
        // Without a fill colour the text uses a fixed default colour.
        mTextPaint.setColor(fillColor != null ? fillColor : 0xFF000000);
        // Any align value other than "right" or "center" aligns left.
        mTextPaint.setTextAlign("right".equals(align) ? Paint.Align.RIGHT : "center".equals(align) ? Paint.Align.CENTER : Paint.Align.LEFT);
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, false);
    }

    public void draw(Canvas canvas, boolean selected) {
        // Rebuilds the path first so the box used below includes any pending move.
        generatePath();
        if (mBackgroundRound > 0) {
            canvas.drawRoundRect(getBounds(), mBackgroundRound, mBackgroundRound, getOutboxPaint());
        }
        // The rounded background above is drawn even when there is no text; only the text step is
        // skipped.
        if (TextUtils.isEmpty(contents)) {
            return;
        }
        initPaint();
        String text = mSingleLine ? contents.replace('\n', ' ') : contents;
        if (mAutoTruncate) {
            // The whole text, line breaks included, is measured as one string against the box
            // width.
            text = TextUtils.ellipsize(text, new android.text.TextPaint(mTextPaint), areaWidth, TextUtils.TruncateAt.END).toString();
        }
        // Paint alignment anchors text at the x passed, so x is the box's right edge, centre or
        // left edge to match.
        float textX = mTextPaint.getTextAlign() == Paint.Align.RIGHT ? areaX + areaWidth
                : mTextPaint.getTextAlign() == Paint.Align.CENTER ? areaX + areaWidth / 2 : areaX;
        String[] lines = text.split("\n");
        // ascent is negative, so this is the full line height; with, say, ascent -11 and descent 3
        // it is 14.
        float lineHeight = mTextPaint.descent() - mTextPaint.ascent();
        // Middle alignment centres the block of lines in the box: with height 50 and two lines of
        // 14 the block starts at areaY + 11; any other value starts at the top.
        float top = "middle".equals(verticalAlign) ? areaY + (areaHeight - lineHeight * lines.length) / 2 : areaY;
        for (int i = 0; i < lines.length; i++) {
            // Subtracting ascent moves each baseline down from the top of its line; lines that run
            // past the box bottom are still drawn.
            canvas.drawText(lines[i], textX, top + i * lineHeight - mTextPaint.ascent(), mTextPaint);
        }
    }

    @Override
    public void drawSelected(Canvas canvas) {
        draw(canvas, true);
        // The selection frame follows the path's bounds, and the corner handles are drawn after
        // it.
        RectF bounds = getBounds();
        canvas.drawRect(bounds, getStrokePaint());
        drawSelectPoint(canvas);
    }

    @Override
    public void copyWithElement(SvgElement other) {
        // The base copies id, style and colours; the box and text follow only when the source is
        // also a text area, and the path is then rebuilt from the copied area box unless temp*
        // changed since the last sync.
        super.copyWithElement(other);
        if (other instanceof SVGTextareaElement) {
            SVGTextareaElement t = (SVGTextareaElement) other;
            areaX = t.areaX;
            areaY = t.areaY;
            areaWidth = t.areaWidth;
            areaHeight = t.areaHeight;
            contents = t.contents;
            fontname = t.fontname;
            fontWeight = t.fontWeight;
            fontStyle = t.fontStyle;
            align = t.align;
            verticalAlign = t.verticalAlign;
            weight = t.weight;
            generatePath();
        }
    }
}

/*
 * Draws a sign field as a rounded box whose look is chosen by the sign stage held in
 * AnnotationDataMgr. In stage 2 it paints a white box with a faint border, a tinted icon picked by
 * the wrapped element's type and the content text beside it. In other stages it fills the box with
 * the field color, adds a two-column dot grid in stage 1, and draws the user's avatar, the text
 * and the resize handle. draw derives a size factor from areaHeight that scales every inset, gap,
 * text size and grid spacing. Paints are built lazily and cached, with state-dependent colors
 * re-applied on each call.
 */
package com.am.svg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.text.TextUtils;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.core.R;
import com.belrazo.util.BitMapUtils;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the wrapped element's unique id and type to pick colors, icons and the avatar user; the
 * box geometry itself comes from the inherited area fields.
 */
public class SvgSignElement extends SVGTextareaElement {
    /**
     * Base lengths already multiplied by screen density; draw multiplies each again by its
     * per-field size factor, so these are the sizes for a field of reference height.
     */
    private float gridStartInset = AnnotationDataMgr.getInstance().getDensity() * 1.92f;
    private float iconInset = AnnotationDataMgr.getInstance().getDensity() * 4.28f;
    private float textGap = AnnotationDataMgr.getInstance().getDensity() * 5.24f;
    private float textSizeFactor = AnnotationDataMgr.getInstance().getDensity() * 3.12f;

    private Paint textPaint;
    private Paint iconPaint;
    private Paint whitePaint;
    private Paint borderPaint;
    private boolean resizable = true;
    /**
     * Set by the owning signature element to the product of its accepted resize ratios.
     */
    private float resizeScale = 1.0f;
    private SvgElement element;


    public SvgSignElement(SvgElement ele) {
        this.element = ele;
        mAutoTruncate = true;
        setVerticalCenter(true);
    }


    /**
     * Active fields take the assignee's handler color, others their per-field color. The stroke
     * width grows with the size factor so the drawn dots keep their proportion to the box.
     */
    private Paint createHandlePaint(float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (isActive(element.getUniqueId())) {
            paint.setColor(
                    AnnotationDataMgr.getInstance().getAssignee().getSignFieldHandlerColor());
        } else {
            paint.setColor(getFieldHandlerColor(element.getUniqueId()));
        }
        paint.setStrokeWidth(0.96f * density);
        return paint;
    }

    /**
     * Each grid row holds two points, offset apart horizontally at the same y, stored as four
     * floats. Rows fill 68% of the height starting 16% below the top. Example: height 100, offset
     * 4 gives gridRow (int)(68/4)=17, an array of 68 floats, and row i at y = top + 16 + 4i. The
     * loop starts at row 1, so row 0 keeps its default zeros.
     */
    private float[] buildGridPoints(float density) {
        float density_base = AnnotationDataMgr.getInstance().getDensity();
        float offset = 0.72f * density_base * density;
        RectF rectF = this.getBounds();
        int gridRow = (int) ((rectF.bottom - rectF.top) * 0.68 / offset);
        float[] points = new float[(gridRow * 2 * 2)];
        for (int i = 1; i < gridRow; i++) {
            for (int j = 0; j < 4; j++) {
                if (j % 2 == 0) {
                    points[i * 2 * 2 + j] = rectF.left
                            + (int) (gridStartInset * density) + offset * (j / 2);
                } else {
                    points[i * 2 * 2 + j] = rectF.top + (int) ((rectF.bottom - rectF.top) * 0.32 / 2.0)
                            + offset * i;
                }
            }
        }
        return points;
    }


    /**
     * Chooses between the stage-2 look and the editing look, and draws the text only after a
     * bitmap is available to place it beside.
     */
    @Override
    public void draw(Canvas canvas) {
        RectF rectF = this.getBounds();
        float density_base = AnnotationDataMgr.getInstance().getDensity();
        float density = 12 * density_base * AnnotationDataMgr.getInstance().getScale();
        // The first value is only a divisor, so the factor reduces to areaHeight / (12 * base
        // density). Example: base 2, scale 1.5, areaHeight 72 gives 72 / 36 * 1.5 = 3, the same as
        // 72 / 24.
        density = (areaHeight / density) * AnnotationDataMgr.getInstance().getScale();
        if (AnnotationDataMgr.getInstance().getSignStage() == 2) {
            canvas.drawRoundRect(getBounds(), 9, 9, getFillPaint());
            canvas.drawRoundRect(getBounds(), 9, 9, getBorderPaint());
            // Types not listed keep id 0; any exception while loading or drawing is caught below
            // and only logged, leaving just the box.
            int iconId = 0;
            if (element.getElementType() == 60) {
                iconId = R.drawable.field_signature_two;
            } else if (element.getElementType() == 70) {
                iconId = R.drawable.field_initials_two;
            } else if (element.getElementType() == 90) {
                iconId = R.drawable.field_text_two;
            } else if (element.getElementType() == 80) {
                iconId = R.drawable.field_date_two;
            }
            try {
                Bitmap bitmap;
                // Type 70 uses a shorter icon, 30% of the height against 48% for the others.
                if (element.getElementType() == 70) {
                    bitmap = BitMapUtils.getInstance()
                            .getItemBitMap(iconId, 0.3f * getHeight());
                } else {
                    bitmap = BitMapUtils.getInstance()
                            .getItemBitMap(iconId, 0.48f * getHeight());
                }
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap,
                            rectF.left + iconInset * density,
                            rectF.top + (rectF.bottom - rectF.top - bitmap.getHeight()) / 2,
                            getIconPaint());
                    // The baseline subtracts half of ascent plus descent from the box center so
                    // the glyphs sit centered. Example: center 50, ascent -10, descent 3 gives
                    // baseline 53.5.
                    canvas.drawText(getContents(), rectF.left + bitmap.getWidth() + textGap * density,
                            rectF.top + (rectF.bottom - rectF.top) / 2 - (getTextPaint(density).ascent()
                                    + getTextPaint(density).descent()) / 2, getTextPaint(density));
                }
            } catch (Exception e) {
                Log.e("SvgSignElement", "bitmap is wrong");
            }
        } else {
            canvas.drawRoundRect(getBounds(), 9, 9, getEditPaint());
            if (AnnotationDataMgr.getInstance().getSignStage() == 1) {
                float[] points = buildGridPoints(density);
                Paint paint = createHandlePaint(density);
                canvas.drawPoints(points, paint);
            }
            // With no avatar, neither the text nor the handle is drawn.
            Bitmap bitmap = getAssigneeAvatar(density);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap,
                        rectF.left + iconInset * density,
                        rectF.top + (rectF.bottom - rectF.top - bitmap.getHeight()) / 2, new Paint());
                // Built fresh on every draw, with a fixed muted color once declined and white
                // otherwise.
                Paint textPaint = new Paint();
                if (AnnotationDataMgr.getInstance().isDeclined()) {
                    textPaint.setColor(Color.parseColor("#BCC2CC"));
                } else {
                    textPaint.setColor(Color.WHITE);
                }
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(textSizeFactor * density);
                canvas.drawText(getContents(),
                        rectF.left + textGap * density + bitmap.getWidth(),
                        rectF.top + (rectF.bottom - rectF.top) / 2 - (textPaint.ascent()
                                + textPaint.descent()) / 2, textPaint);

                // Handle drawing has its own stage check, so stage 3 skips it.
                drawSelectPoint(canvas);
            }
        }
    }

    /**
     * Active fields show the assignee, others the signee stored for this id; a null user yields
     * null. Deleted users keep a null url and fall to the initials call. Other users use the
     * picture, falling back to an initials avatar url when it is empty. Anonymous users go through
     * a separate call with an empty url. Every bitmap is sized to 56% of the height.
     */
    private Bitmap getAssigneeAvatar(float zoomFactor) {
        UserObject user;
        if (isActive(element.getUniqueId())) {
            user = AnnotationDataMgr.getInstance().getAssignee();
        } else {
            user = AnnotationDataMgr.getInstance().getSignee(element.getUniqueId());
        }

        String url = null;
        Bitmap bitmap = null;
        if (user != null) {
            if (user.isAnonymousUser()) {
                url = "";
                bitmap = BitMapUtils.getInstance().getBitmap(url, getHeight() * 0.56f, zoomFactor, true, true);
            } else {
                if (!user.isDeletedUser()) {
                    url = user.getPicture2x();
                    if (TextUtils.isEmpty(url)) {
                        url = user.getNameInitialsAvatar(user.getInitials().toLowerCase());
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    bitmap = BitMapUtils.getInstance().getBitmap(url, getHeight() * 0.56f, zoomFactor, true, false);
                } else {
                    bitmap = BitMapUtils.getInstance().getBitmap(user.getInitials(), getHeight() * 0.56f, zoomFactor, false, false);
                }
            }
        }
        return bitmap;
    }

    @Override
    protected void drawSelectPoint(Canvas canvas) {
        if (AnnotationDataMgr.getInstance().getSignStage() == 3)
            return;
        List<PointF> points = getHandles();
        if (points == null)
            return;
        // The handle image is decoded from the configured file on each draw for each handle and
        // centered on the handle point.
        for (PointF p : points) {
            final Bitmap bmHandler = BitmapFactory
                    .decodeFile(AnnotationDataMgr.getInstance().getResizeHandlerPath());
            canvas.drawBitmap(bmHandler, p.x - bmHandler.getWidth() / 2,
                    p.y - bmHandler.getHeight() / 2, new Paint());
        }
    }

    /**
     * The outline stroke is added over the normal drawing in every stage but 1.
     */
    @Override
    public void drawSelected(Canvas canvas) {
        this.draw(canvas);
        if (AnnotationDataMgr.getInstance().getSignStage() == 1)
            return;
        canvas.drawRoundRect(this.getBounds(), 9, 9, getStrokePaint());
    }

    @Override
    protected Paint getStrokePaint() {
        if (null == mStrokePaint) {
            mStrokePaint = new Paint();
            mStrokePaint.setAntiAlias(true);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setStrokeWidth(3.0f * AnnotationDataMgr.getInstance().getDensity());
            mStrokePaint.setColor(Color.parseColor("#5392FF"));
        }
        // Both branches set the same width; only the color follows the active state, so a cached
        // paint always matches the current state.
        if (isActive(element.getUniqueId())) {
            mStrokePaint.setStrokeWidth(3.0f * AnnotationDataMgr.getInstance().getDensity());
            mStrokePaint.setColor(Color.parseColor("#5392FF"));
        } else {
            mStrokePaint.setStrokeWidth(3.0f * AnnotationDataMgr.getInstance().getDensity());
            mStrokePaint.setColor(Color.parseColor("#1F2126"));
        }
        return mStrokePaint;
    }

    /**
     * Calls generatePath first if no path exists yet. For type 100 with a square, nonzero area,
     * widens the area by the aspect_ratio attribute, or by 3 without it, and rebuilds the path.
     * Example: 40x40 with no attribute becomes 120x40. Once width differs from height the widening
     * does not repeat, unless the aspect is 1. A non-numeric attribute makes parseFloat throw.
     */
    @Override
    public RectF getBounds() {
        if (path == null) {
            generatePath();
        }
        RectF rectF = new RectF();
        if (path != null) {
            if (element.getElementType() == 100 && areaWidth == areaHeight && areaWidth != 0 && areaHeight != 0) {
                if (element.getOtherAttributes() != null && element.getOtherAttributes().containsKey("aspect_ratio")) {
                    float aspect = Float.parseFloat(element.getOtherAttributes().get("aspect_ratio"));
                    areaWidth = areaWidth * aspect;
                } else {
                    areaWidth = areaWidth * 3;
                }
                path.rewind();
                path.addRect(areaX, areaY, areaX + areaWidth, areaY + areaHeight, Path.Direction.CCW);
                setPath(path);
            }
            path.computeBounds(rectF, true);
        }
        if (this.getStrokeColor() != null) {
            // A negative inset grows the rectangle outward by the stroke width on every side.
            float inset = -strokeWidth;
            rectF.inset(inset, inset);
        }
        return rectF;
    }

    @Override
    protected Paint getEditPaint() {
        if (mEditPaint == null) {
            mEditPaint = new Paint();
            mEditPaint.setAntiAlias(true);
            mEditPaint.setStyle(Paint.Style.FILL);
            mEditPaint.setColor(AnnotationDataMgr.getInstance().getFieldColor());
        }
        if (AnnotationDataMgr.getInstance().isDeclined()) {
            mEditPaint.setColor(Color.parseColor("#F0F2F5"));
        } else {
            // A per-field color of -1 falls back to the global field color; -1 is also the int of
            // opaque white, so a white field color takes the same fallback.
            int fieldColor = getFieldColor(element.getUniqueId());
            mEditPaint.setColor(fieldColor == -1 ? AnnotationDataMgr.getInstance().getFieldColor() : fieldColor);
        }
        return mEditPaint;
    }

    /**
     * Gives one handle at the area's top-right corner, or none when resizing is off or in stage 2.
     */
    @Override
    public List<PointF> getHandles() {
        List<PointF> list = new ArrayList<PointF>();
        if (!resizable)
            return list;
        if (AnnotationDataMgr.getInstance().getSignStage() == 2)
            return list;
        list.add(new PointF(areaX + areaWidth, areaY));
        return list;
    }

    @Override
    public void setContents(String contents) {
        super.setContents(contents);
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
    }


    /**
     * Finds which corner mSelectedHandle sits on by exact float comparison, moves that corner to
     * the new point and keeps the opposite one fixed. Example: handle on the top-right at (100,
     * 10) dragged to (110, 5) adds 10 to width and 5 to height and sets areaY to 5. If no corner
     * matches, the area is unchanged. The handle is then moved to the new point so the next call
     * measures from there.
     */
    @Override
    public void moveHandle(float vertexPosX, float vertexPosY) {
        if (mSelectedHandle.x == areaX && mSelectedHandle.y == areaY) {
            areaWidth = areaWidth - vertexPosX + mSelectedHandle.x;
            areaHeight = areaHeight - vertexPosY + mSelectedHandle.y;
            areaX = vertexPosX;
            areaY = vertexPosY;
        } else if (mSelectedHandle.x == areaX && mSelectedHandle.y == (areaY + areaHeight)) {
            areaWidth = areaWidth - vertexPosX + mSelectedHandle.x;
            areaHeight = areaHeight - mSelectedHandle.y + vertexPosY;
            areaX = vertexPosX;
        } else if (mSelectedHandle.x == (areaX + areaWidth) && mSelectedHandle.y == areaY) {
            areaWidth = areaWidth - mSelectedHandle.x + vertexPosX;
            areaHeight = areaHeight - vertexPosY + mSelectedHandle.y;
            areaY = vertexPosY;
        } else if (mSelectedHandle.x == (areaX + areaWidth) && mSelectedHandle.y == (areaY + areaHeight)) {
            areaWidth = areaWidth - mSelectedHandle.x + vertexPosX;
            areaHeight = areaHeight - mSelectedHandle.y + vertexPosY;
        }
        generatePath();
        mSelectedHandle.x = vertexPosX;
        mSelectedHandle.y = vertexPosY;
    }


    @Override
    public void setWidth(float width) {
        super.setWidth(width);
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public float getResizeScale() {
        return resizeScale;
    }

    public void setResizeScale(float resizeScale) {
        this.resizeScale = resizeScale;
    }

    private Paint getTextPaint(float density) {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(Color.parseColor("#5392FF"));
            textPaint.setAntiAlias(true);
        }
        // The size is reset on each call because the size factor changes with the field height.
        textPaint.setTextSize(textSizeFactor * density);
        return textPaint;
    }

    private Paint getIconPaint() {
        if (iconPaint == null) {
            iconPaint = new Paint();
            iconPaint.setAntiAlias(true);
            // SRC_IN paints a fixed color wherever the icon is opaque while keeping its alpha
            // shape.
            iconPaint.setColorFilter(
                    new PorterDuffColorFilter(Color.parseColor("#5392FF"), PorterDuff.Mode.SRC_IN));
        }
        return iconPaint;
    }

    private Paint getFillPaint() {
        if (whitePaint == null) {
            whitePaint = new Paint();
            whitePaint.setColor(Color.WHITE);
            whitePaint.setAntiAlias(true);
            whitePaint.setStyle(Paint.Style.FILL);
        }
        return whitePaint;
    }

    private Paint getBorderPaint() {
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setColor(Color.parseColor("#1F2126"));
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            // Alpha is set after setColor because setColor also replaces alpha; 38 of 255 leaves
            // the border faint.
            borderPaint.setAlpha(38);
            borderPaint.setStrokeWidth(AnnotationDataMgr.getInstance().getDensity() * 1);
        }
        return borderPaint;
    }


}

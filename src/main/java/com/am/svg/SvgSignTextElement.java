/*
 * Draws and edits a single-line text sign field whose look and behaviour depend on the sign stage
 * reported by the AnnotationDataMgr singleton. In stage 1, and in stages 2 and 3 when the contents
 * are empty or the literal text "null", drawing, bounds, handles and moves go to the inherited
 * mSvgSignElement, which draw and drawSelected generate when it is missing. In every other case
 * the text element draws itself. Stage 4 adds a border widened on the left with a dot grid inside
 * it, and stage 2 outlines the field only for its assigned current signee. Resizing from the
 * single top-right handle keeps the aspect ratio and a minimum size, and is limited to the
 * drawable area.
 */
package com.am.svg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;
import com.belrazo.binder.ui.annotation.pageview.layer.drawer.SignDrawer;

import java.util.ArrayList;
import java.util.List;

public class SvgSignTextElement extends SVGTextareaElement {

    /**
     * Shared by every instance. getStrokePaint reapplies it on each call, so a new value shows at
     * the next selected draw.
     */
    @ColorInt
    public static int mSelectedStrokeColor = Color.parseColor("#5392FF");

    /**
     * Built lazily by getDonePaint and reused for the stage 4 and stage 2 done outlines.
     */
    private Paint mSignPaint;

    /**
     * Configures the inherited text area for one line of vertically centred text, with a
     * background corner rounding of 5.
     */
    public SvgSignTextElement() {
        super();
        this.mBackgroundRound = 5;
        this.mSingleLine = true;
        this.setVerticalAlign("middle");
        this.setFontname("sans-serif");
    }

    // Dot pattern drawn inside the border of a finished sign field.
    private float[] createGridPoints(RectF bounds){
        // Cell size scales with the field width. For example, a tempWidth of 93 gives (int)(186 /
        // 37.2) = 5. Widths under 18.6 give 0, which is raised to 1 so the row count below never
        // divides by zero.
        int cellSize = (int)(tempWidth * 2 / 37.2f);

        if(cellSize == 0)
            cellSize = 1;

        // Rows fill about 68% of the height. A 100-tall rectangle with a cell size of 5 gives 68 /
        // 5 = 13 rows, and the array holds x,y pairs for two columns per row.
        int vNum = (int) (0.68 * (bounds.bottom - bounds.top)) / cellSize;
        int hNum = 2;
        float points[] = new float[vNum * hNum *2 ];


        for(int i = 1 ; i < vNum ; i++){
            for(int j = 0; j < hNum * 2; j++){

                // Even slots hold x and odd slots hold y, which matches the pair layout that
                // canvas.drawPoints reads.
                if((j % 2) == 0){
                    // The two columns sit one cell apart, starting one cell-size offset in from
                    // the left edge.
                    points[i * hNum * 2 + j] = bounds.left + (j / 2) * cellSize + (int)(tempWidth * 2 / 37.2f);
                }else{
                    // Rows start 16% of the height below the top edge, so the 68% band leaves
                    // equal space above and below.
                    points[i * hNum * 2 + j ] = bounds.top + i * cellSize + (int)(0.32 * (bounds.bottom - bounds.top) / 2);
                }
            }
        }

        return points;
    }


    /**
     * Lazily creates an anti-aliased outline paint, one density unit wide, and caches it in
     * mSignPaint.
     */
    private Paint getDonePaint() {
        if (mSignPaint == null) {
            mSignPaint = new Paint();
            mSignPaint.setAntiAlias(true);
            mSignPaint.setStyle(Paint.Style.STROKE);

            mSignPaint.setStrokeWidth(AnnotationDataMgr.getInstance().getDensity() * 1.0f);
            mSignPaint.setColor(Color.parseColor("#40AD75"));
        }
        return mSignPaint;
    }


    /**
     * Widens the field when the contents, measured with mTextPaint after initPaint, plus 17 units
     * of padding exceed the current width; otherwise the width is kept. For example, contents
     * measuring 120 in a 100-wide field give a width of 137. The path is rebuilt in both cases.
     */
    public void adjustSize() {
        initPaint();

        float textWidth = mTextPaint.measureText(this.getContents()) + 17.0f;
        if(textWidth > getWidth()){
            this.setWidth(textWidth);
        }else{
            this.setWidth(getWidth());
        }

        this.generatePath();
    }


    /**
     * An unselected draw goes through draw(Canvas, boolean).
     */
    @Override
    public void draw(Canvas canvas) {
        draw(canvas, false);
    }


    /**
     * Draws the resize-handle bitmap centred on each point from getHandles. No handles are drawn
     * in stage 3.
     */
    @Override
    protected void drawSelectPoint(Canvas canvas) {
        if ( AnnotationDataMgr.getInstance().getSignStage() == 3)
            return;

        List<PointF> points = getHandles();
        if (points != null) {
            for (PointF pt : points) {
                Bitmap bitmap = BitmapFactory.decodeFile(AnnotationDataMgr.getInstance().getResizeHandlerPath());
                canvas.drawBitmap(bitmap, pt.x - (bitmap.getWidth() / 2), pt.y - (bitmap.getHeight() / 2), new Paint());
            }
        }
    }

    /**
     * In the delegating stages, the sign element draws the selection and is generated first if
     * missing. Otherwise a getStrokePaint outline is drawn 5 units outside the bounds. In stage 4
     * that outline is widened on the left and gets the dot grid and handles.
     */
    @Override
    public void drawSelected(Canvas canvas) {
        if (shouldDelegateToSignElement()) {
            if (mSvgSignElement == null) {
                generateSvgSignElement();
            }
            mSvgSignElement.drawSelected(canvas);
        } else {
            if (AnnotationDataMgr.getInstance().getSignStage() == 4) {
                AnnotationDataMgr.getInstance().getScale();
                // The left margin scales with width. A tempWidth of 186 gives (int)(186 / 37.2 *
                // 7.27) = 36 units, enough to hold the two grid columns at 10 and 20 units in.
                RectF boundsRectF = new RectF(getBounds().left - (int)(tempWidth / 37.2f * 7.27), getBounds().top - 5,
                                              getBounds().right + 5, getBounds().bottom + 5);
                canvas.drawRoundRect(boundsRectF, 9, 9, getStrokePaint());

                canvas.drawPoints(createGridPoints(boundsRectF), createFillPaint(boundsRectF.height() / 50));
                drawSelectPoint(canvas);
            } else {
                RectF boundsRectF = new RectF(getBounds().left - 5, getBounds().top - 5, getBounds().right + 5, getBounds().bottom + 5);
                canvas.drawRoundRect(boundsRectF, 9, 9, getStrokePaint());
            }

            // Passing selected as true keeps draw from adding the done border on top of the
            // selection outline.
            draw(canvas, true);
        }
    }

    /**
     * While delegating, bounds come from the sign element once it exists, so outlines match what
     * is drawn; before that, the text area's own bounds are used.
     */
    @Override
    public RectF getBounds() {
        if (shouldDelegateToSignElement()) {
            return mSvgSignElement == null ? super.getBounds() : mSvgSignElement.getBounds();
        } else {
            return super.getBounds();
        }
    }


    /**
     * Delegates only when the sign element exists. Otherwise it returns one handle at the
     * top-right corner, or an empty list in stage 2.
     */
    @Override
    public List<PointF> getHandles() {
        if (shouldDelegateToSignElement() && mSvgSignElement != null) {
            return mSvgSignElement.getHandles();
        } else {
            List<PointF> points = new ArrayList<>();
            if ( AnnotationDataMgr.getInstance().getSignStage() != 2) {
                points.add(new PointF(tempX + tempWidth, tempY));
            }
            return points;
        }
    }

    @Override
    public ShapeDrawStyle getShapeDrawStyle() {
        return ShapeDrawStyle.Sign;
    }

    @Override
    public Integer getStrokeColor() {
        return Color.RED;
    }

    @Override
    protected Paint getStrokePaint() {
        if (mStrokePaint == null) {
            mStrokePaint = new Paint();
            mStrokePaint.setAntiAlias(true);
            mStrokePaint.setStyle(Paint.Style.STROKE);

            mStrokePaint.setStrokeWidth(AnnotationDataMgr.getInstance().getDensity() * 3.0f);
            mStrokePaint.setColor(mSelectedStrokeColor);
        }

        // Width and colour are reapplied on every call, even to the cached paint, so a changed
        // density or mSelectedStrokeColor is picked up at the next draw.
        mStrokePaint.setStrokeWidth(AnnotationDataMgr.getInstance().getDensity() * 3.0f);
        mStrokePaint.setColor(mSelectedStrokeColor);
        return mStrokePaint;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Counts as signed locally once localLink is non-null and non-empty.
     */
    @Override
    public boolean isLocalSigned() {
        return !TextUtils.isEmpty(localLink);
    }

    /**
     * Move selected handle
     */
    @Override
    public void moveHandle(float x, float y) {
        // The old top, size, ratio and bottom edge are kept for clamping, and for restoring if the
        // move is rejected.
        float oldY = tempY;
        float oldW = tempWidth;
        float oldH = tempHeight;
        float oldRatio = tempWidth / tempHeight;
        float oldBottom = tempY + tempHeight;

        // Because the handle is at the top-right, dragging right grows the width and dragging up
        // grows the height.
        float newWidth = oldW - this.mSelectedHandle.x + x;
        float newHeight = oldH + this.mSelectedHandle.y - y;
        // The minimum size is the sign drawer's base size times the current page scale.
        float min_width = SignDrawer.SIGN_WIDTH * AnnotationDataMgr.getInstance().getScale();
        float min_height = SignDrawer.SIGN_HEIGHT * AnnotationDataMgr.getInstance().getScale();

        if (newWidth < min_width) {
            this.mSelectedHandle.x = tempX + min_width;
        } else {
            this.mSelectedHandle.x = x;
        }

        // A too-small height pins the bottom edge and moves the top to meet the minimum. For
        // example, a bottom of 300 with a min_height of 40 sets tempY to 260.
        if (newHeight < min_height) {
            tempY = oldBottom - min_height;
            newHeight = min_height;
            this.mSelectedHandle.y = tempY;
        } else {
            tempY = y;
            this.mSelectedHandle.y = y;
        }

        // The width is recomputed from the height to keep the original ratio. For example, a
        // 200x50 field dragged to a height of 60 becomes 240 wide.
        newWidth = oldRatio * newHeight;

        // check if out of page.
        RectF rectF = new RectF(tempX, tempY, tempX + newWidth, tempY + newHeight);
        // The resize is applied only if the whole new rectangle stays inside the drawable area, or
        // when there is no drawable area. Otherwise the handle and tempY are put back.
        if (AnnotationDataMgr.getInstance().getDrawableRectF() == null
                || AnnotationDataMgr.getInstance().getDrawableRectF().contains(rectF)) {
            // Weight scales with the width change; in the example above it is multiplied by 240 /
            // 200 = 1.2.
            float ratio = newWidth / tempWidth;
            setWeight(getWeight() * ratio);
            this.tempWidth = newWidth;
            this.tempHeight = newHeight;
            this.mSelectedHandle.x = tempX + newWidth;
            this.generatePath();

            // Keeps the delegate sign element's frame matched to the resized text field.
            if(shouldDelegateToSignElement() && mSvgSignElement != null ) {
                mSvgSignElement.setX(tempX);
                mSvgSignElement.setY(tempY);
                mSvgSignElement.setWidth(tempWidth);
                mSvgSignElement.setHeight(tempHeight);
                mSvgSignElement.generatePath();
            }

        } else {
            this.mSelectedHandle.x = tempX + tempWidth;
            tempY = oldY;
            this.mSelectedHandle.y = tempY;
        }
    }

    /**
     * Evaluated on every call, so changing the stage or the contents switches which element draws
     * and moves, with no other update needed.
     */
    protected boolean shouldDelegateToSignElement() {
        return AnnotationDataMgr.getInstance().getSignStage() == 1 ||
                ((AnnotationDataMgr.getInstance().getSignStage() == 3
                        || AnnotationDataMgr.getInstance().getSignStage() == 2)
                        && (TextUtils.isEmpty(getContents()) || getContents().equals("null")));
    }

    @Override
    public void translate(float x, float y) {
        // check out of range.
        RectF rectF = new RectF(tempX + x, tempY + y, tempX + tempWidth + x, tempY + tempHeight + y);
        // A move that would leave the drawable area is dropped entirely, so neither this element
        // nor the delegate moves. With no drawable area, every move is allowed.
        if (AnnotationDataMgr.getInstance().getDrawableRectF() != null
                && !AnnotationDataMgr.getInstance().getDrawableRectF().contains(rectF)) {
            return;
        }

        // Both the delegate and this element get the same offset, so they stay aligned.
        if (shouldDelegateToSignElement() && mSvgSignElement != null) {
            mSvgSignElement.translate(x, y);
        }
        super.translate(x, y);
    }

    @Override
    public void draw(Canvas canvas, boolean selected) {
        if (shouldDelegateToSignElement()) {
            if (mSvgSignElement == null) {
                generateSvgSignElement();
            }
            // In stage 2, a delegating field stays hidden unless it is assigned to the current
            // signee.
            if (AnnotationDataMgr.getInstance().getSignStage() == 2 && !isCurrentSigneeSelected()) {
                return;
            }
            mSvgSignElement.draw(canvas);
        } else {
            // Done borders are drawn only on the unselected pass, because drawSelected draws its
            // own outline.
            if (!selected) {
                if ( AnnotationDataMgr.getInstance().getSignStage() == 4) {
                    AnnotationDataMgr.getInstance().getScale();
                    RectF boundsRectF = new RectF(getBounds().left - (int)(tempWidth / 37.2f * 7.27), getBounds().top - 5,
                                                  getBounds().right + 5, getBounds().bottom + 5);
                    canvas.drawRoundRect(boundsRectF, 9, 9, getDonePaint());

                    canvas.drawPoints(createGridPoints(boundsRectF), createFillPaint(boundsRectF.height() / 50));
                } else if ( AnnotationDataMgr.getInstance().getSignStage() == 2 && isCurrentSigneeSelected()) {
                    RectF boundsRectF = getBounds();
                    canvas.drawRoundRect(boundsRectF, 9, 9, getDonePaint());
                }
            }

            super.draw(canvas, selected);
        }

    }

    /**
     * Compares the signee assigned to this element's unique id with the current signee using
     * equals. If either is missing, or the stage is not 2, the result is false.
     */
    private boolean isCurrentSigneeSelected() {
        if (AnnotationDataMgr.getInstance().getSignStage() == 2) {
            UserObject signAssignee = AnnotationDataMgr.getInstance().getSignee(getUniqueId());
            UserObject currentSignee = AnnotationDataMgr.getInstance().getCurrentSignee();
            return (signAssignee != null && currentSignee != null && signAssignee.equals(currentSignee));
        }
        return false;
    }

    @Override
    public void translate(float x, float y, boolean forceSelectWholeObject) {
        // When forced, the bounds-checked translate is called with the requested offsets.
        // Otherwise the move skips the drawable-area check.
        if (forceSelectWholeObject) {
            translate(x, y);
        } else {
            if (shouldDelegateToSignElement() && mSvgSignElement != null) {
                mSvgSignElement.translate(x, y);
            }
            super.translate(x, y);
        }
    }

    @Override
    public int getElementType() {
        return 90;
    }

    /**
     * Builds a new dot paint on each draw, with a stroke width of twice the argument. For example,
     * a 100-tall border gives 100 / 50 * 2 = 4. The fill colour is set only in stage 4.
     */
    private Paint createFillPaint(float strokeWidth){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        if ( AnnotationDataMgr.getInstance() .getSignStage() == 4) {
            paint.setColor(Color.parseColor("#E1E5EB"));
        }
        paint.setStrokeWidth(2 * strokeWidth);

        return paint;
    }
}

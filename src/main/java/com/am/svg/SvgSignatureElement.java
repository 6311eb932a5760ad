/*
 * Draws a signature image from a local file and frames it according to the sign stage from
 * AnnotationDataMgr. When the path is missing or has no file, it is resolved from the page
 * resources. The draw moves the canvas origin to the centre point and rotates it, builds a
 * destination rectangle from either the fitted or the nominal geometry, adds optional selection
 * and done borders, and in stage 4 adds a dot grid inside a left-widened border before drawing the
 * decoded bitmap. resetSize fits the box to the image's aspect ratio.
 */
package com.am.svg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;

import java.util.List;

public class SvgSignatureElement extends SvgImageElement {
    /**
     * When true, draw outlines the image with the done paint whether or not it is selected.
     */
    protected boolean mDrawDoneBorder = false;

    /**
     * Built lazily by getDonePaint and then reused.
     */
    private Paint mDoneBorderPaint;

    // Dot pattern drawn inside the border of a finished signature.
    private float[] createGridPoints(RectF bounds, float scale){
        // Cell size follows the element width; for example, a width of 93 gives 5. It is at least
        // 1, so the row count below never divides by zero.
        int cellSize = (int)(width * 2 / 37.2f);
        if(cellSize == 0)
            cellSize = 1;


        // Rows fill about 68% of the border height, with two dots per row stored as x,y pairs for
        // drawPoints.
        int vNum = (int) (0.68 * (bounds.bottom - bounds.top)) / cellSize;
        int hNum = 2;
        float points[] = new float[vNum * hNum *2 ];


        for(int i = 1 ; i < vNum ; i++){
            for(int j = 0; j < hNum * 2; j++){
                if((j % 2) == 0){
                    points[i * hNum * 2 + j] = (j / 2) * cellSize + bounds.left + (int)(width * 2 / 37.2f);
                }else{
                    // Rows begin 16% of the height below the top, which centres the 68% band.
                    points[i * hNum * 2 + j ] = i * cellSize + bounds.top + (int)(0.32 * (bounds.bottom - bounds.top) / 2);
                }
            }
        }

        return points;
    }

    /**
     * Caches an anti-aliased outline paint, one density unit wide, for the done border.
     */
    private Paint getDonePaint() {
        if (mDoneBorderPaint == null) {
            mDoneBorderPaint = new Paint();
            mDoneBorderPaint.setAntiAlias(true);
            mDoneBorderPaint.setAlpha(0);
            mDoneBorderPaint.setStyle(Paint.Style.STROKE);

            mDoneBorderPaint.setStrokeWidth(AnnotationDataMgr.getInstance().getDensity() * 1.0f);
            mDoneBorderPaint.setColor(Color.parseColor("#40AD75"));
        }
        return mDoneBorderPaint;
    }

    @Override
    public void draw(Canvas canvas, boolean selected, Paint paint) {

        if(canvas == null){
            return;
        }
        // A null or missing file is re-resolved from href, through this element's page element or,
        // failing that, its parent's.
        if (this.localLink == null || !fileIsExists(this.localLink)) {
            if(getPageElement() != null){
                this.localLink = getPageElement().getResourcePath(this.href);
            }else if(getParent() != null && getParent().getPageElement() != null){
                this.localLink = getParent().getPageElement().getResourcePath(this.href);
            }
        }
        // Nothing is drawn when no file exists at the resolved path.
        if (!fileIsExists(this.localLink) && !fileIsExists(this.localLink)) {
            return;
        }

        // save and restore bracket the translate and rotate, so later drawing on this canvas is
        // unaffected.
        canvas.save();
        String localLink = this.localLink;
        if (localLink != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(localLink);
            if(bitmap != null){
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Rect dst = null;
                // With mKeepRatio the fitted geometry is used; otherwise x, y and the nominal size
                // are used. Both are made relative to the centre point because the canvas origin
                // moves there next.
                if(mKeepRatio){
                    int left = (int) (mActualX - getCenterPt().x );
                    int top = (int) (mActualY - getCenterPt().y);
                    int right = (int) mActualWidth + (int) (mActualX - getCenterPt().x);
                    int bottom = (int) mActualHeight + (int) (mActualY - getCenterPt().y);
                    dst = new Rect(left, top, right, bottom);
                }else{
                    int left = (int) (x - getCenterPt().x );
                    int top = (int) (y - getCenterPt().y);
                    int right = (int) getWidth() + (int) (x - getCenterPt().x);
                    int bottom = (int) getHeight() + (int) (y - getCenterPt().y);
                    dst = new Rect(left, top, right, bottom);
                }


                // Translating before rotating makes the rotation pivot on the centre point.
                canvas.translate(getCenterPt().x, getCenterPt().y);
                canvas.rotate(getRotation());
                // The stage 4 border reaches further left in proportion to width; a width of 186
                // gives 36 units, with 5 units of margin on the other sides.
                int left = dst.left - (int)(this.width / 37.2f * 7.27);
                RectF rectF1 = new RectF(left, dst.top - 5,
                                              dst.right + 5, dst.bottom + 5);

                // The caller's paint has its alpha set to 0 before it fills the selection area,
                // and the change stays on that passed paint.
                if (selected) {
                    paint.setAlpha(0);
                    if(AnnotationDataMgr.getInstance().getSignStage() == 4){
                        canvas.drawRect(rectF1.left, rectF1.top, rectF1.right, rectF1.bottom, paint);
                    }else {
                        canvas.drawRect(dst.left - 5, dst.top - 5, (dst.right + 5), (dst.bottom + 5), paint);
                    }
                    // The selection outline uses the same stage 4 widening and is drawn only when
                    // mDrawBorder is set.
                    if (getStrokePaint() != null && mDrawBorder) {
                        if(AnnotationDataMgr.getInstance().getSignStage() == 4){
                            float round = 3f;
                            canvas.drawRoundRect(rectF1, round, round, getStrokePaint());
                        }else {
                            float left1 = dst.left - 5;
                            float top = dst.top - 5;
                            float right = dst.right + 5;
                            float bottom = dst.bottom + 5;
                            RectF rectF = new RectF(left1, top, right, bottom);
                            float round = 3f;
                            canvas.drawRoundRect(rectF, round, round, getStrokePaint());
                        }
                    }
                }
                if (getDonePaint() != null && mDrawDoneBorder) {
                    if(AnnotationDataMgr.getInstance().getSignStage() == 4){
                        float round = 3f;
                        canvas.drawRoundRect(rectF1, round, round, getDonePaint());
                    }else {
                        float round = 3f;
                        RectF rectF = new RectF(dst);
                        canvas.drawRoundRect(rectF, round, round, getDonePaint());
                    }
                }
                // The dot grid is drawn before the bitmap, so the image paints over any overlap.
                if(AnnotationDataMgr.getInstance().getSignStage() == 4) {
                    float scale = AnnotationDataMgr.getInstance().getScale();
                    canvas.drawPoints(createGridPoints(rectF1, scale),
                                      createFillPaint(rectF1.height() / 50));
                }
                // The bitmap is decoded on every draw and recycled right after, so none is kept
                // between frames.
                canvas.drawBitmap(bitmap, src, dst, mPaint);
                if(!bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        }
        canvas.restore();
    }

    /**
     * Draws the resize-handle image centred on each handle point. No handles are drawn in stage 3.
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

    @Override
    protected Paint getOutboxPaint() {
        return getBackgroundPaint();
    }

    @Override
    public int getElementType() {
        return 30;
    }

    @Override
    public ShapeDrawStyle getShapeDrawStyle() {
        return ShapeDrawStyle.Signature;
    }

    /**
     * The signature width, height should follow the picture's size.
     */
    public void resetSize() {
        // Only the image header is decoded, to read its dimensions.
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getLocalLink(), bfo);

        int imageHeight = bfo.outHeight;
        int imageWidth = bfo.outWidth;

        float width = getWidth();
        float height = getHeight();

        // The box keeps its longer side and the other side follows the image ratio. For example, a
        // 200x80 box with a 400x300 image becomes 200x150. When the width does not exceed the
        // height, the height is kept and the width follows instead.
        if (width > height) {
            height = width * ((float)imageHeight /(float) imageWidth);
        } else {
            width = height * ((float)imageWidth /(float) imageHeight);
        }

        this.setWidth(width);
        this.setHeight(height);
    }

    /**
     * Builds a new dot paint on each draw, with a fixed colour and a stroke width of twice the
     * argument; for example, a 100-tall border gives 4.
     */
    private Paint createFillPaint(float strokeWidth){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.parseColor("#E1E5EB"));
        paint.setStrokeWidth(2 * strokeWidth);

        return paint;
    }
}

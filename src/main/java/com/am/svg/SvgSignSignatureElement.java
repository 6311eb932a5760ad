/*
 * Represents a signature field of type 60 that either hands its work to an SvgSignElement,
 * mSvgSignElement, or draws as its superclass signature. shouldDelegateToSignElement picks the
 * path: stage 1, or stage 2 or 3 while no usable href exists. Drawing, bounds and handles go to
 * the delegate on that path, while resizing and moving update both objects so their geometry stays
 * in step. Resizing keeps the aspect ratio, clamps to a minimum size and is refused outside the
 * drawable rectangle.
 */
package com.am.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;
import com.belrazo.binder.ui.annotation.pageview.layer.drawer.SignDrawer;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SvgSignSignatureElement extends SvgSignatureElement {
    private static final String TAG = SvgSignSignatureElement.class.getSimpleName();
    /**
     * Product of the width ratios of accepted resizes, passed on to the delegate.
     */
    private float accumulatedScale = 1.0f;

    public SvgSignSignatureElement() {
        mKeepRatio = true;
    }

    @Override
    public int getElementType() {
        return 60;
    }
    @Override
    public ShapeDrawStyle getShapeDrawStyle() {
        return ShapeDrawStyle.Sign;
    }

    // True while signing when this field's signee is the current signee.
    private boolean getDonePaint() {
        if ((AnnotationDataMgr.getInstance().getSignStage() == 2)) {
            UserObject signee = AnnotationDataMgr.getInstance().getSignee(getUniqueId());
            UserObject assignee = AnnotationDataMgr.getInstance().getCurrentSignee();
            if (signee != null && assignee != null) {
                if (signee.equals(assignee)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected Paint getOutboxPaint() {
        if (mOutboxPaint == null) {
            mOutboxPaint = new Paint();
            mOutboxPaint.setAntiAlias(true);
            mOutboxPaint.setStyle(Paint.Style.FILL);
        }
        // An active field without a local signature keeps the color the paint last had, which is
        // Paint's default on first use.
        if (isActive(getUniqueId()) && isLocalSigned()) {
            mOutboxPaint.setColor(Color.parseColor("#ffffff"));
        } else if (!isActive(getUniqueId())) {
            mOutboxPaint.setColor(Color.parseColor("#969699"));
        }

        return mOutboxPaint;
    }

    /**
     * The explicit grouping makes stage 1 delegate whatever the href, while stages 2 and 3
     * delegate only when the href is empty or the literal text "null".
     */
    protected boolean shouldDelegateToSignElement() {
        return AnnotationDataMgr.getInstance().getSignStage() == 1
                || ((AnnotationDataMgr.getInstance().getSignStage() == 3)
                || (AnnotationDataMgr.getInstance().getSignStage() == 2))
                && (com.belrazo.isdk.util.TextUtils.isEmpty(getHref()) || getHref().equals("null"));
    }

    @Override
    public void draw(Canvas canvas) {
        if (shouldDelegateToSignElement()) {
            // The delegate is created lazily on first draw; drawSelected uses it without this
            // check, so draw must run before drawSelected on the delegating path.
            if (mSvgSignElement == null) {
                generateSvgSignElement();
            }
            // In stage 2 a delegated field is drawn only for the current signee; other signees'
            // fields draw nothing.
            if (AnnotationDataMgr.getInstance().getSignStage() == 2 && !getDonePaint()) {
                return;
            }
            mSvgSignElement.draw(canvas);
        } else {
            // mDrawDoneBorder is only set here, not cleared.
            if (AnnotationDataMgr.getInstance().getSignStage() == 2) {
                if (getDonePaint())
                    mDrawDoneBorder = true;
            } else if (AnnotationDataMgr.getInstance().getSignStage() == 4) {
                mDrawDoneBorder = true;
            }
            super.draw(canvas);
        }
    }

    @Override
    public void drawSelected(Canvas canvas) {
        if (shouldDelegateToSignElement()) {
            mSvgSignElement.drawSelected(canvas);
        } else {
            mDrawBorder = true;
            super.drawSelected(canvas);
            drawSelectPoint(canvas);
        }
    }

    @Override
    public RectF getBounds() {
        if (shouldDelegateToSignElement() && null != mSvgSignElement) {
            return mSvgSignElement.getBounds();
        }
        return new RectF(x, y, x + mActualWidth, y + mActualHeight);
    }

    @Override
    public List<PointF> getHandles() {
        if (shouldDelegateToSignElement() && null != mSvgSignElement) {
            return mSvgSignElement.getHandles();
        }
        List<PointF> handles = new ArrayList<>();
        if (AnnotationDataMgr.getInstance().getSignStage() == 2)
            return handles;
        handles.add(new PointF(mActualX + mActualWidth, mActualY));
        return handles;
    }

    /**
     * Resizes from the top-right handle with the bottom edge fixed: dragging up adds height,
     * dragging right adds width. Width is then recomputed from height times the original ratio, so
     * the vertical drag sets the final size. Example: 200x100 with the handle on the top edge,
     * dragged up 20, gives 240x120 and multiplies accumulatedScale by 1.2. Sizes below the scaled
     * SignDrawer minimum are clamped.
     */
    @Override
    public void moveHandle(float vertexPosX, float vertexPosY) {
        float oriTop = this.y;
        float width = mActualWidth;
        float height = mActualHeight;
        float ratio = width / height;
        float bottom = oriTop + height;
        float newWidth = width - mSelectedHandle.x + vertexPosX;
        float newHeight = height + mSelectedHandle.y - vertexPosY;
        float minimumWidth = SignDrawer.SIGN_WIDTH * AnnotationDataMgr.getInstance().getScale();
        float minimumHeight = SignDrawer.SIGN_HEIGHT * AnnotationDataMgr.getInstance().getScale();
        if (newWidth < minimumWidth) {
            newWidth = minimumWidth;
            mSelectedHandle.x = this.x + newWidth;
        } else {
            mSelectedHandle.x = vertexPosX;
        }
        if (newHeight < minimumHeight) {
            newHeight = minimumHeight;
            this.y = bottom - newHeight;
            mSelectedHandle.y = this.y;
        } else {
            this.y = vertexPosY;
            mSelectedHandle.y = this.y;
        }

        newWidth = newHeight * ratio;
        RectF rectF = new RectF(this.x, this.y, this.x + newWidth, this.y + newHeight);
        // A result outside the drawable rectangle restores the top edge and handle and keeps the
        // old size.
        if (AnnotationDataMgr.getInstance().getDrawableRectF() != null && !AnnotationDataMgr.getInstance().getDrawableRectF().contains(rectF)) {
            mSelectedHandle.x = this.x + mActualWidth;
            this.y = oriTop;
            mSelectedHandle.y = this.y;
            return;
        }
        accumulatedScale *= newWidth / mActualWidth;
        mActualWidth = newWidth;
        this.width = newWidth;
        mActualHeight = newHeight;
        this.height = newHeight;
        mSelectedHandle.x = this.x + newWidth;
        generatePath();
        // The delegate receives the same rectangle and the accumulated scale so both paths draw
        // the same box.
        if (shouldDelegateToSignElement() && null != mSvgSignElement) {
            mSvgSignElement.setX(this.x);
            mSvgSignElement.setY(this.y);
            mSvgSignElement.setWidth(this.width);
            mSvgSignElement.setHeight(this.height);
            mSvgSignElement.setResizeScale(accumulatedScale);
            mSvgSignElement.generatePath();
        }

    }

    @Override
    public void translate(float cumulativeX, float cumulativeY) {
        // Uses width and height rather than the actual sizes; a move leaving the drawable
        // rectangle is ignored entirely, for the delegate too.
        RectF rectF = new RectF(x + cumulativeX, y + cumulativeY, x + width + cumulativeX, y + height + cumulativeY);
        if ((AnnotationDataMgr.getInstance().getDrawableRectF()) != null && !AnnotationDataMgr.getInstance().getDrawableRectF().contains(rectF)) {
            return;
        }
        if (shouldDelegateToSignElement() && null != mSvgSignElement) {
            mSvgSignElement.translate(cumulativeX, cumulativeY);
        }
        super.translate(cumulativeX, cumulativeY);
    }

    @Override
    public void translate(float mDistanceX, float mDistanceY, boolean isSignatureRemoved) {
        // Only the removed-signature case goes through the bounds check; otherwise both objects
        // move unchecked.
        if (isSignatureRemoved) {
            translate(mDistanceX, mDistanceY);
        } else {
            if (shouldDelegateToSignElement() && null != mSvgSignElement) {
                mSvgSignElement.translate(mDistanceX, mDistanceY);
            }
            super.translate(mDistanceX, mDistanceY);
        }
    }

    @Override
    public boolean isLocalSigned() {
        // True exactly when the href is neither empty nor the literal "null", the reverse of the
        // href test in shouldDelegateToSignElement.
        return !TextUtils.isEmpty(getHref()) && !getHref().equals("null");
    }
    @Override
    public void copyWithElement(SvgElement svgShape) {
        super.copyWithElement(svgShape);
        // Set again after the superclass copy so ratio keeping holds whatever the source had. A
        // failed clone is only logged and leaves this element's delegate as it was.
        this.mKeepRatio=true;
        if (svgShape.mSvgSignElement != null) {
            try {
                this.mSvgSignElement = (SvgSignElement) svgShape.mSvgSignElement.clone();
            } catch (CloneNotSupportedException e) {
                Log.e(TAG, "Error when clone element", e);
            }
        }
    }
}

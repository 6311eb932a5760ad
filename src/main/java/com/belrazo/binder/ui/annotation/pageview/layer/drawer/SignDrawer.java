/*
 * Handles creating, selecting, moving, resizing and filling sign fields on a page, with the
 * selected SVG element kept in the inherited mSvgElement. onTouchEvent routes each event by the
 * sign stage read from AnnotationDataMgr. Stages 1 and 4 go to handleSignTouch, which selects,
 * drags or resizes the element. Stage 2 goes to handleStageTwoTouch, which fills fields on tap,
 * and any other stage returns null. addSignField builds and sizes a new element of the chosen
 * type, then either fills it in stage 4 or shows the selection menu. applyFieldContent fills the
 * selected field by type and refreshes the action bar's right button, and the drag flags carry
 * state between the DOWN, MOVE and UP events of one gesture.
 */
package com.belrazo.binder.ui.annotation.pageview.layer.drawer;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.am.svg.PageSVGElement;
import com.am.svg.SVGTextareaElement;
import com.am.svg.SvgElement;
import com.am.svg.SvgImageElement;
import com.am.svg.SvgSignCheckboxElement;
import com.am.svg.SvgSignDateElement;
import com.am.svg.SvgSignInitialsElement;
import com.am.svg.SvgSignSignatureElement;
import com.am.svg.SvgSignTextElement;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.page.sign.SignUtils;
import com.belrazo.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class SignDrawer extends DrawerBase {

    private static final String TAG = SignDrawer.class.getSimpleName();
    /**
     * Last touch position of a drag, set through mapPoint. An x of -1 means no start has been
     * recorded, and ACTION_MOVE will not translate while it holds.
     */
    private PointF dragStartPoint = new PointF(-1, -1);
    private PointF touchPoint = new PointF();    //the point which you are touch on screen,
    /**
     * Set on ACTION_DOWN when the gesture should drag the element body. While set, ACTION_UP does
     * not reselect at the touch point.
     */
    private boolean isMovingElement = false;
    private boolean isDraggingHandle = false;
    /**
     * Set once a move passes the 10-pixel threshold, so ACTION_UP does not treat the gesture as a
     * tap outside the element.
     */
    private boolean isElementMoved = false;               //if click and move in the element
    /**
     * Mutable and static, so every drawer shares them. addSignField recomputes SIGN_WIDTH from
     * each new field's aspect ratio.
     */
    public static float SIGN_HEIGHT = 7.18f;
    public static float SIGN_WIDTH = 16.6f;
    public static final float DEFAULTFONTSIZE = 13.0f;  //default font size next to density.
    /**
     * Text field weight is this share of the field height, so a height of 50 gives 28.
     */
    public static final float SIGNATURE_TEXT_SIZE_PERCENT = 0.56f;
    /**
     * Date field weight is the density times this base, so it does not depend on the field height.
     */
    public static final float SIGNATURE_DATE_BASE_SIZE = 16.0f;

    // element types: 60 signature, 70 initials, 80 date, 90 text, 100 checkbox

    private TouchResult handleSignTouch(MotionEvent event) {
        // Reset for every event, so a value from an earlier event never leaks into this one.
        mTouchResult.mIsHandled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isElementMoved = false;
                if (mSvgElement != null) {
                    // check if the point was handle and move handle accordingly
                    if (mSvgElement.testPointInHandles(new PointF(event.getX(), event.getY()))) {
                        isDraggingHandle = true;
                        isMovingElement = false;
                        mTouchResult.mIsHandled = true;
                    } else if (mSvgElement.testPointInPath(event.getX(), event.getY())) {
                        mSvgElement.setCacheLargeResourceForRedraw(true);
                        isMovingElement = true;
                        isDraggingHandle = false;
                        mTouchResult.mIsShowSelectContextMenu = true;
                        drawRequired();
                        // Records where the drag starts, so ACTION_MOVE can compute its deltas.
                        mapPoint(dragStartPoint, event);
                        mTouchResult.mIsHandled = true;
                    } else {
                        mTouchResult.mIsHandled = true;
                        // The touch missed the current element, so another element at the point is
                        // tried; if one is found it becomes draggable at once.
                        if (mSelectCallback.selectElementByXY(event.getX(), event.getY())) {
                            mTouchResult.mIsHandled = true;
                            isMovingElement = true;
                            isDraggingHandle = false;
                            mTouchResult.mIsShowSelectContextMenu = true;
                            mapPoint(dragStartPoint, event);
                            drawRequired();
                        } else {
                            isMovingElement = true;
                            // Nothing was hit: a text field (type 90) stays still and hides its
                            // menu while the movable layer is visible; otherwise a drag may still
                            // move the current element.
                            if (mSvgElement.getElementType() == 90 && mDrawCallback.isMovableLayerVisible()) {
                                isMovingElement = false;
                                mTouchResult.mIsShowSelectContextMenu = false;
                            }
                            mapPoint(dragStartPoint, event);
                        }
                    }
                } else {
                    isMovingElement = false;
                    isDraggingHandle = false;
                    mTouchResult.mIsShowSelectContextMenu = false;
                    mSelectCallback.selectElementByXY(event.getX(), event.getY());
                    // Re-checked because selectElementByXY can set the selected element.
                    if (mSvgElement != null) {
                        mTouchResult.mIsHandled = true;
                        isMovingElement = true;
                        isDraggingHandle = false;
                        mTouchResult.mIsShowSelectContextMenu = true;
                        mapPoint(dragStartPoint, event);
                        // In stage 4, selecting a text field opens it for editing at once.
                        if (isInSignStage() && mSvgElement.getElementType() == 90) {
                            applyFieldContent(true);
                        }
                        drawRequired();
                    } else {
                        mTouchResult.mIsHandled = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move must pass 10 pixels on one axis from the last applied point. From
                // (100,100), a move to (105,108) is ignored; a move to (112,100) translates by
                // (12,0) and resets the start to (112,100). Small moves therefore add up until the
                // threshold is crossed.
                if (isMovingElement && event.getPointerCount() == 1 && dragStartPoint.x != -1 &&
                        mSvgElement != null && (Math.abs(event.getX() - dragStartPoint.x) > 10 || Math.abs(event.getY() - dragStartPoint.y) > 10)) {
                    isElementMoved = true;
                    mSvgElement.translateWithLimit((event.getX() - dragStartPoint.x), (event.getY() - dragStartPoint.y));
                    mapPoint(dragStartPoint, event);
                    mTouchResult.mIsShowSelectContextMenu = false;
                    if (isInSignStage() && mSvgElement.getElementType() == 90) {
                        mMovableCallback.refreshEditText();
                    }
                    drawRequired();
                }

                // Handle dragging is checked apart from body moving and is gated by isPointValid;
                // it moves the handle to the raw touch position, not by a delta.
                if (mSvgElement != null && isDraggingHandle && isPointValid(event)) {
                    mSvgElement.moveHandle(event.getX(), event.getY());
                    mTouchResult.mIsShowSelectContextMenu = false;
                    if (isInSignStage()) {
                        mMovableCallback.refreshEditText();
                    }
                    drawRequired();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The end of a handle drag re-shows the menu and skips all tap handling.
                if (isDraggingHandle) {
                    isDraggingHandle = false;
                    mTouchResult.mIsShowSelectContextMenu = true;
                } else {
                    float x = event.getX();
                    // A checkbox's bounds are square (its width is set to its height in
                    // addSignField), but the field spans width times aspect_ratio, with a default
                    // of 3. With left 0 and right 20 the span reaches 60, so a tap at 45 is
                    // clamped to x 19 and counts as inside the box.
                    if (mSvgElement != null && mSvgElement instanceof SvgSignCheckboxElement){
                        RectF bound = mSvgElement.getBounds();
                        float ratio = 3.0F;
                        if (mSvgElement.getOtherAttributes() != null &&
                                mSvgElement.getOtherAttributes().containsKey("aspect_ratio")){
                            ratio = Float.parseFloat(mSvgElement.getOtherAttributes().get("aspect_ratio"));
                        }
                        float width = (bound.right - bound.left) * ratio;
                        if (x > bound.right && x <= bound.left + width){
                            x = bound.right - 1.0f;
                        }
                    }
                    //after scaling one element or clicking on blank that contain no all of the elements.
                    if (mSvgElement != null
                            && !mSvgElement.getBounds().contains(x, event.getY()) && !isElementMoved) {
                        mDrawCallback.onDrawFinished();
                    }
                    // If the body was not being moved, the tap reselects using the clamped x, so a
                    // tap on a checkbox's span selects the checkbox.
                    if(isPointValid(event) && !isMovingElement){
                        touchPoint.x = x;
                        touchPoint.y = event.getY();
                        mSelectCallback.selectElementByXY(x, event.getY());
                    }

                    if (mSvgElement != null) {
                        mTouchResult.mIsShowSelectContextMenu = true;
                    }
                }
                break;
        }
        return mTouchResult;
    }

    private TouchResult handleStageTwoTouch(MotionEvent event) {
        // Every action is consumed in this stage, but only ACTION_UP does anything.
        mTouchResult.mIsHandled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A tap inside the selected element toggles a checkbox each time; other types are
                // filled only while not yet locally signed.
                if (mSvgElement != null && mSvgElement.containsPoint(new PointF(event.getX(), event.getY()))) {
                    if (mSvgElement.getElementType() == 100) {
                        applyFieldContent(true);
                    } else {
                        if (!mSvgElement.isLocalSigned()) {
                            applyFieldContent(true);
                        }
                    }
                } else if (mSelectCallback.selectElementByXY(event.getX(), event.getY())) {
                    if (mSvgElement != null) {
                        int type = mSvgElement.getElementType();
                        applyFieldContent(true);
                    } else {
                        mDrawCallback.onDrawFinished();
                    }
                } else {
                    mDrawCallback.onDrawFinished();
                }
                break;
        }
        return mTouchResult;
    }

    @Override
    public void addSignField(final int x, final int y, final int width, final int height) {
        // An unknown type is only logged and leaves mSvgElement as it was.
        switch (mSignFieldType) {
            case 60:
                mSvgElement = new SvgSignSignatureElement();
                break;
            case 70:
                mSvgElement = new SvgSignInitialsElement();
                break;
            case 80:
                mSvgElement = new SvgSignDateElement();
                break;
            case 90:
                mSvgElement = new SvgSignTextElement();
                break;
            case 100:
                mSvgElement = new SvgSignCheckboxElement();
                break;
            default:
                Log.e(TAG, "addSignField: unknown fieldType: {}", mSignFieldType);
                break;
        }
        // Sign element weight scales with density, the base font size and zoom; for example
        // density 2 and scale 1.5 give 2 × 13 × 1.5 = 39.
        float weight = AnnotationDataMgr.getInstance().getDensity() * DEFAULTFONTSIZE * mDrawCallback.getScale();
        // Width keeps the field's aspect ratio at the fixed height, truncated to an int: a 200 by
        // 100 field gives 2 × 7.18 = 14.36, stored as 14.
        SIGN_WIDTH = (int) (1.0f * width / height * SIGN_HEIGHT);
        if (mSvgElement instanceof SvgImageElement) {
            ((SvgImageElement) mSvgElement).setX(x);
            ((SvgImageElement) mSvgElement).setY(y);
            // A checkbox is drawn as a height-by-height square. Its full width is kept as an
            // aspect_ratio string, for example 150/50 gives "3.0", which handleSignTouch reads
            // back on ACTION_UP.
            if(mSignFieldType == 100) {
                ((SvgImageElement) mSvgElement).setWidth(height);
                Map<String, String> otherAttributes = new HashMap<>();
                otherAttributes.put("aspect_ratio", ""+(width*1.f/height));
                ((SvgImageElement) mSvgElement).setOtherAttributes(otherAttributes);
            } else {
                ((SvgImageElement) mSvgElement).setWidth(width);
            }
            ((SvgImageElement) mSvgElement).setHeight(height);
            ((SvgImageElement) mSvgElement).adjustSizeToMakeItInScope();
        }
        if (mSvgElement instanceof SVGTextareaElement) {
            ((SVGTextareaElement) mSvgElement).setX(x);
            ((SVGTextareaElement) mSvgElement).setY(y);
            ((SVGTextareaElement) mSvgElement).setWidth(width);
            ((SVGTextareaElement) mSvgElement).setHeight(height);
            // Dates are sized by screen density alone; other text fields are sized by their
            // height.
            if (mSvgElement.getElementType() == 80)
                ((SVGTextareaElement) mSvgElement).setWeight(AnnotationDataMgr.getInstance().getDensity() * SIGNATURE_DATE_BASE_SIZE);
            else
                ((SVGTextareaElement) mSvgElement).setWeight(height * SIGNATURE_TEXT_SIZE_PERCENT);
            ((SVGTextareaElement) mSvgElement).adjustSizeToMakeItInScope();
            mSvgElement.setStrokeWidth(0);
        }

        if (mSvgElement.getElementType() == 100){
            ((SvgSignCheckboxElement)mSvgElement).setChecked(false);
        }
        if (mSvgElement != null) {
            // The sign element must be generated before its weight is set, and the path is
            // generated after both steps.
            mSvgElement.generateSvgSignElement();
            if (mSvgElement.getSvgSignElement() != null) {
                mSvgElement.getSvgSignElement().setWeight(weight);
            }
            mSvgElement.generatePath();
            drawRequired();
            mDrawCallback.invalidateDrawLayer();
        }

        // In stage 4 the new field is filled at once; in other stages its selection menu is shown
        // around its bounds.
        if (isInSignStage()) {
            applyFieldContent(true);
        } else {
            mPageControl.showSelectContextMenu(mSvgElement.getBounds(), mSvgElement.getShapeDrawStyle(), false);
        }
        mPageControl.showActionBarRightButton(mSelectCallback.isAllElementSigned());
    }

    @Override
    public void draw(Canvas canvas) {
        // The weight is recomputed from the current scale on every draw, without the density
        // factor used in addSignField.
        if (mSvgElement != null) {
            if (mSvgElement.getSvgSignElement() != null) {
                mSvgElement.getSvgSignElement().setWeight(DEFAULTFONTSIZE * mDrawCallback.getScale());
            }
            mSvgElement.drawSelected(canvas);
        }
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isSupportGestureDetect() {
        // Gesture detection is reported as supported only while no element is selected.
        return mSvgElement == null;
    }

    @Override
    public TouchResult onTouchEvent(MotionEvent event) {
        if (AnnotationDataMgr.getInstance().getSignStage() != 1
                && !isInSignStage()) {
            if (AnnotationDataMgr.getInstance().getSignStage() == 2) {
                return handleStageTwoTouch(event);
            } else {
                return null;
            }
        }
        return handleSignTouch(event);
    }

    /**
     * Assumes the selected element is a signature field, or the cast throws. The href here is the
     * bare file name, whereas applyFieldContent passes the name through
     * SignUtils.getNameForServer.
     */
    public void setResourcePath(String resourcePath) {
        ((SvgSignSignatureElement) mSvgElement).setLocalLink(resourcePath);
        ((SvgSignSignatureElement) mSvgElement).setHref(FilenameUtils.getName(resourcePath));
        mSvgElement.setCacheLargeResourceForRedraw(true);
    }

    private void applyFieldContent(boolean showDialog) {
        // For signature and initials, a stored path links the image; without one the matching
        // editor opens and the field stays unfilled. When showDialog is false, no type finishes
        // drawing or redraws, and a checkbox is not toggled at all.
        switch (mSvgElement.getElementType()) {
            case 60:
                String path = mPageControl.getSignaturePath();
                if (!TextUtils.isEmpty(path)) {
                    ((SvgSignSignatureElement) mSvgElement).setLocalLink(path);
                    ((SvgSignSignatureElement) mSvgElement).setHref(SignUtils.getNameForServer(FilenameUtils.getName(path)));
                    if(showDialog) {
                        mSvgElement.setCacheLargeResourceForRedraw(true);
                        mDrawCallback.onDrawFinished();
                        drawRequired();
                    }
                } else {
                    mPageControl.editSignature();
                }
                break;
            case 70:
                path = mPageControl.getInitialsPath();
                if (!TextUtils.isEmpty(path)) {
                    ((SvgSignInitialsElement) mSvgElement).setLocalLink(path);
                    ((SvgSignInitialsElement) mSvgElement).setHref(SignUtils.getNameForServer(FilenameUtils.getName(path)));
                    if(showDialog) {
                        mSvgElement.setCacheLargeResourceForRedraw(true);
                        mDrawCallback.onDrawFinished();
                        drawRequired();
                    }
                } else {
                    mPageControl.editInitials();
                }
                break;
            case 80:
                ((SvgSignDateElement) mSvgElement).setContents(mPageControl.formatDate(new Date()));
                ((SvgSignDateElement) mSvgElement).initPaint();
                if(showDialog) {
                    mDrawCallback.onDrawFinished();
                    drawRequired();
                }
                break;
            case 90:
                // Text fields are filled through the element editor rather than here.
                mDrawCallback.editSelectedElement();
                break;
            case 100:
                if (showDialog){
                    ((SvgSignCheckboxElement)mSvgElement).setChecked(!((SvgSignCheckboxElement)mSvgElement).isChecked());
                    mDrawCallback.onDrawFinished();
                    drawRequired();
                }
                break;
        }
        // Runs after every type, even when an editor was only opened, so the button follows
        // isAllElementSigned.
        mPageControl.showActionBarRightButton(mSelectCallback.isAllElementSigned());
    }

    private boolean isInSignStage() {
        // Stage 4 is treated as the sign stage, in which touching fields fills them directly.
        return AnnotationDataMgr.getInstance().getSignStage() == 4;
    }
}

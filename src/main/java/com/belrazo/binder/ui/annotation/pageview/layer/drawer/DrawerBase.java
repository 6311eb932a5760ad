/*
 * Holds the state every drawer shares: the selected SvgElement, one reused TouchResult, the four
 * callbacks and the sign field type. Subclasses implement draw and onTouchEvent. They read a
 * touch's position through mapPoint, drop touches outside the page's drawable area with
 * isPointValid, and ask the layer to redraw through drawRequired. The layer calls setCallbacks and
 * then setSelectedElement before handing the drawer any touches.
 */
package com.belrazo.binder.ui.annotation.pageview.layer.drawer;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.am.svg.SvgElement;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;

import java.util.Date;

/**
 * A drawer edits the elements of a page's annotation layer from touch events. The layer hands it
 * the selected element and the callbacks through which it selects elements, redraws and reaches
 * the page screen.
 */
public abstract class DrawerBase {

    /** The layer the drawer draws on. */
    public interface DrawCallback {
        float getScale();

        void invalidateDrawLayer();

        void onDrawFinished();

        void editSelectedElement();

        boolean isMovableLayerVisible();
    }

    /** Selection of the layer's elements. */
    public interface SelectCallback {
        boolean selectElementByXY(float x, float y);

        boolean isAllElementSigned();
    }

    /** The edit box laid over a text element while it is edited. */
    public interface MovableCallback {
        void refreshEditText();
    }

    /** The page screen around the layer. */
    public interface PageControl {
        void showSelectContextMenu(RectF bounds, ShapeDrawStyle style, boolean isEditing);

        void showActionBarRightButton(boolean show);

        String getSignaturePath();

        String getInitialsPath();

        void editSignature();

        void editInitials();

        String formatDate(Date date);
    }

    protected SvgElement mSvgElement;
    /**
     * One TouchResult is reused for every event, so a subclass that returns it sets both flags
     * each time or the previous event's values carry over, and a caller that keeps the object sees
     * it change on the next touch.
     */
    protected final TouchResult mTouchResult = new TouchResult();
    protected DrawCallback mDrawCallback;
    protected SelectCallback mSelectCallback;
    protected MovableCallback mMovableCallback;
    protected PageControl mPageControl;
    protected int mSignFieldType;

    /**
     * No callback is checked for null anywhere in this class, so this must run before drawRequired
     * or any touch handling that reaches them.
     */
    public void setCallbacks(DrawCallback draw, SelectCallback select, MovableCallback movable, PageControl page) {
        mDrawCallback = draw;
        mSelectCallback = select;
        mMovableCallback = movable;
        mPageControl = page;
    }

    public void setSelectedElement(SvgElement element) {
        mSvgElement = element;
    }

    public SvgElement getSelectedElement() {
        return mSvgElement;
    }

    public void setSignFieldType(int type) {
        mSignFieldType = type;
    }

    /** Places a new field of the current sign field type in the given box. */
    public void addSignField(int x, int y, int width, int height) {
    }

    public abstract void draw(Canvas canvas);

    public abstract boolean isSelectable();

    public abstract boolean isSupportGestureDetect();

    public abstract TouchResult onTouchEvent(MotionEvent event);

    protected void drawRequired() {
        mDrawCallback.invalidateDrawLayer();
    }

    /**
     * Copies the event's view coordinates unchanged into a caller-owned point, so one PointF can
     * be reused across events.
     */
    protected void mapPoint(PointF point, MotionEvent event) {
        point.set(event.getX(), event.getY());
    }

    /** A point is valid inside the page's drawable area, or anywhere when none is set. */
    protected boolean isPointValid(MotionEvent event) {
        // A null rect means no limit. RectF.contains accepts the left and top edges but not the
        // right and bottom, so with a scope of (0, 0, 100, 200) a touch at (0, 0) passes and one
        // at (100, 50) is rejected; an empty rect rejects every touch.
        RectF scope = AnnotationDataMgr.getInstance().getDrawableRectF();
        return scope == null || scope.contains(event.getX(), event.getY());
    }
}

/*
 * A touch gesture is read as a whole. ACTION_DOWN decides whether it started on the visible
 * marker, and ACTION_MOVE drags the marker only then. ACTION_UP places the marker at the lift
 * point and reports it: as a moved position after a drag, as a new comment otherwise. The marker
 * starts hidden and stays shown once placed, and reported positions are divided by
 * AnnotationDataMgr's scale.
 */
package com.belrazo.binder.ui.annotation.pageview.layer;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.pageview.widget.PositionView;

/**
 * Layer over a page on which a position comment is placed: a tap puts the marker there and asks
 * for the comment, dragging the marker moves the position the comment is saved at.
 */
public class PositionCommentLayer extends FrameLayout {

    public interface PositionCommentDragListener {
        void addPositionComment(float x, float y);

        void onDragChanged(float x, float y);
    }

    private final PositionView mMarker;
    private final int mMarkerSize;
    private PositionCommentDragListener mListener;
    private boolean mDragging;

    public PositionCommentLayer(Context context) {
        super(context);
        // The marker's side is 24 dp in pixels, truncated; at density 2.0 it is 48.
        mMarkerSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        mMarker = new PositionView(context);
        mMarker.setVisibility(GONE);
        addView(mMarker, new LayoutParams(mMarkerSize, mMarkerSize));
    }

    public void setPositionCommentDragListener(PositionCommentDragListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag needs the marker already visible and the down point inside its square,
                // edges included.
                mDragging = mMarker.getVisibility() == VISIBLE
                        && x >= mMarker.getX() && x <= mMarker.getX() + mMarkerSize
                        && y >= mMarker.getY() && y <= mMarker.getY() + mMarkerSize;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    moveMarker(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The marker moves to the lift point even for a tap, so a tap outside it places it
                // anew.
                moveMarker(x, y);
                if (mListener != null) {
                    // Positions are sent in page coordinates, at zoom 1.
                    float scale = AnnotationDataMgr.getInstance().getScale();
                    if (mDragging) {
                        // At scale 2, a lift at (300, 200) reports (150, 100).
                        mListener.onDragChanged(x / scale, y / scale);
                    } else {
                        mListener.addPositionComment(x / scale, y / scale);
                    }
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveMarker(float x, float y) {
        // Centres the marker on the point: with a 48 px marker, x 100 puts its left edge at 76.
        mMarker.setX(x - mMarkerSize / 2f);
        mMarker.setY(y - mMarkerSize / 2f);
        mMarker.setVisibility(VISIBLE);
    }
}

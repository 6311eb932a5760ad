/*
 * Watches touches on their way to its children without consuming them. It records where a touch
 * went down and, on release, calls the listener if the finger moved less than the system touch
 * slop on both axes.
 */
package com.belrazo.binder.ui.meet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Hosts a meet panel and reports a tap (a touch released where it went down) to its listener,
 * without taking the touch from the views inside.
 */
public class LiveMeetFragmentContainer extends FrameLayout {
    public interface onMotionEventListener {
        void onClickUp();
    }

    private onMotionEventListener listener;
    private float downX;
    private float downY;

    public LiveMeetFragmentContainer(Context context) {
        super(context);
    }

    public void setMotionEventListener(onMotionEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is the reference for the slop test on ACTION_UP.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Both axes must move strictly less than the slop. With a slop of 8 px, a release 5 px
            // right and 3 px down counts as a tap; one 8 px right does not.
            if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                listener.onClickUp();
            }
        }
        // Always false: the container only observes, and its children keep getting every event.
        return false;
    }
}

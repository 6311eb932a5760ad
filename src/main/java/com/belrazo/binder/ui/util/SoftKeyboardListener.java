/*
 * Registers a global-layout listener on the activity's decor view at construction, then compares
 * each new visible frame height with the last one recorded. The first layout only records a
 * baseline; later changes of more than 200 pixels report a show or a hide, carrying the size of
 * the change. The registration stays in place until removeGlobalLayoutListener is called.
 */
package com.belrazo.binder.ui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides on an activity, from the change of its window's
 * visible height.
 */
public class SoftKeyboardListener {
    private final View rootView;
    private final OnSoftKeyboardChangeListener listener;
    private int visibleHeight;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int height = r.height();
            // A value of 0 means no baseline has been recorded yet.
            if (visibleHeight == 0) {
                visibleHeight = height;
                return;
            }
            // Smaller changes leave the baseline alone, so they add up: from a baseline of 1800, a
            // frame of 1700 reports nothing, and a later frame of 1500 reports a show of 300.
            if (visibleHeight - height > 200) {
                listener.onKeyboardShow(visibleHeight - height);
                visibleHeight = height;
            } else if (height - visibleHeight > 200) {
                listener.onKeyboardHide(height - visibleHeight);
                visibleHeight = height;
            }
        }
    };

    public interface OnSoftKeyboardChangeListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    private SoftKeyboardListener(Activity activity, OnSoftKeyboardChangeListener listener) {
        this.rootView = activity.getWindow().getDecorView();
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static SoftKeyboardListener setListener(Activity activity, OnSoftKeyboardChangeListener listener) {
        return new SoftKeyboardListener(activity, listener);
    }

    public void removeGlobalLayoutListener() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}

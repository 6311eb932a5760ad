/*
 * Callbacks from the clip recording bar: pause, resume (gated by onPreResumeRec), stop, cancel,
 * and showing or hiding the recording indicator.
 */
package com.belrazo.binder.ui.pageview.widget;

import android.view.View;

/**
 * Hears the buttons of the action panel's clip recording bar.
 */
public interface OnRecordStatusListener {
    void onPauseRec();

    /**
     * Asked before a paused recording goes on; false keeps it paused.
     */
    boolean onPreResumeRec();

    void onResumeRec();

    void onStopRec(View view);

    void onCancelRec();

    void showRecIndicator(boolean visible);
}

/*
 * Receives what the action panel's buttons ask for: plain page actions, annotation tools, signing
 * steps, and clip recording with the camera. PageDetailActionPanel calls it from its click handler
 * and picks the method by the tapped button and the current sign stage.
 */
package com.belrazo.binder.ui.pageview;

import android.view.View;

import com.belrazo.meetsdk.CameraCapture;

/**
 * Hears the buttons of the page viewer's action panel (PageDetailActionPanel).
 */
public interface OnActionPanelListener {
    void onPageCloseClick(View view);

    void onTitleBarClick(View view);

    void onPageMoreClick(View anchor);

    void onPageCommentsClick(View view);

    /**
     * Called both by the toolbar's record button when video clips are off and by the clip bar's
     * start button.
     */
    void onPageRecordClick(View anchor);

    void onPageAnnotationClick();

    void onPageSnapClick(View view);

    void onPageTodoClick(View view);

    void onPageDeleteClick(View view);

    void onPageDoneClick(View view);

    void onPageSelectedColorClick(View view);

    void onPageSelectedToolClick(View view);

    void onPageGroupOpen();

    void onPrevPage();

    void onNextPage();

    /**
     * Gets the state being asked for, which is the opposite of the panel's current bookmark flag.
     */
    void onBookmark(boolean isBookmark);

    /**
     * PageDetailActionPanel passes the tapped tool button's view id here and to
     * onAnnotationToolSelected, not a ShapeDrawStyle.
     */
    void onAnnotationStarted(int type);

    void onAnnotationStopped();

    void onAnnotationToolSelected(int type);

    void onAnnotationToolsShow(boolean show);

    void onLaserPointerClick(View view, boolean selected);

    void onMoreToolsClick(View view);

    void onColorPicked(int color);

    void onStrokeSizeChanged(int colorIndex, int strokeSizeIndex);

    void onStrokeSizeWindowClosed();

    void undo(View view);

    void redo(View view);

    void onSignButtonPressed();

    void onSignCancel();

    void onSignConfirm();

    void onPrevSign();

    void onNextSign();

    void onAssignFieldCancel();

    void onAssignFieldDone();

    void onBeforeSignClose();

    void onBeforeSignConfirm();

    void onClipClick();

    void onClipFileSelectorClick();

    void onStartCamera(CameraCapture.VideoCaptureSource cameraId);

    void onStartFullScreenCamera(CameraCapture.VideoCaptureSource cameraId);

    void onSwitchCamera(CameraCapture.VideoCaptureSource cameraId);

    void onStopCamera();

    void onCameraMinimized(View cameraPreview, int cameraId);
}

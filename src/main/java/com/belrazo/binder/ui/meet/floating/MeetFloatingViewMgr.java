/*
 * A single shared instance holds the floating state: the float mode flag, the panel that was open,
 * the reconnecting flag and the one window added to the window manager. switchToFloating sets
 * float mode and closes the meet activity before adding the window. switchToFullScreen removes the
 * window and leaves float mode. The reconnecting flag is stored even when no window exists, so a
 * window made later starts with the right text.
 */
package com.belrazo.binder.ui.meet.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.Navigator;

/**
 * Keeps a running meet on screen as a floating window while the meet screen is closed. The window
 * needs the overlay permission; without it the meet runs on without one.
 */
public class MeetFloatingViewMgr {
    private static final MeetFloatingViewMgr INSTANCE = new MeetFloatingViewMgr();
    private boolean floatMode;
    private boolean reconnecting;
    private int panel;
    private MeetFloatViewImpl floatView;

    public static MeetFloatingViewMgr getInstance() {
        return INSTANCE;
    }

    public boolean isFloatMode() {
        return floatMode;
    }

    /**
     * Leaves the meet screen for the floating window, remembering the panel that was shown.
     */
    public void switchToFloating(int panel, Activity activity) {
        this.floatMode = true;
        this.panel = panel;
        // An activity that is already finishing is not finished a second time.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        showFloatView();
    }

    /**
     * Drops the floating window and opens the meet screen again.
     */
    public void switchToFullScreen() {
        destroyFloatView();
        Navigator.navigateToMeet(ApplicationDelegate.getContext(), null);
    }

    public void showFloatView() {
        Context context = ApplicationDelegate.getContext();
        // Adds nothing unless float mode is on, no window is shown yet and overlays are allowed,
        // so repeated calls add at most one window.
        if (!floatMode || floatView != null || !Settings.canDrawOverlays(context)) {
            return;
        }
        floatView = new MeetFloatViewImpl(context);
        floatView.setReconnecting(reconnecting);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Anchors the window to the top end corner. FLAG_NOT_FOCUSABLE keeps key input with the
        // app below and lets touches outside the window pass through to it.
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager().addView(floatView, params);
    }

    public void hideFloatView() {
        if (floatView != null) {
            windowManager().removeView(floatView);
            floatView = null;
        }
    }

    public void destroyFloatView() {
        hideFloatView();
        // hideFloatView alone keeps float mode, so showFloatView can bring the window back;
        // destroyFloatView also clears the mode.
        floatMode = false;
    }

    public void showReconnectingView() {
        setReconnecting(true);
    }

    public void hideReconnectingView() {
        setReconnecting(false);
    }

    private void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
        if (floatView != null) {
            floatView.setReconnecting(reconnecting);
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) ApplicationDelegate.getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}

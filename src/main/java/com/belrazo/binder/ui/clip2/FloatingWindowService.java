/*
 * Bound service that shows a small overlay window. On bind it takes the camera facing from
 * "cameraId" and places the window at the top-left, pushed down by "statusBarHeight". The window
 * holds a CameraView and a button, and a click on the button passes the button and the current
 * facing to the listener. The window exists from a successful onBind until stopCamera or onDestroy
 * removes it. isCameraOpened reports exactly that, and getCameraView returns null outside that
 * span.
 */
package com.belrazo.binder.ui.clip2;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.belrazo.common.framework.R;
import com.belrazo.util.Log;
import com.google.android.cameraview.CameraView;

/**
 * Shows the camera preview in a small window that floats over other screens while a clip is
 * recorded (started with the "cameraId" facing, below the "statusBarHeight"); its button asks the
 * listener to bring the camera back to full screen.
 */
public class FloatingWindowService extends Service {
    private static final String TAG = "FloatingWindowService";
    /**
     * Side of the square window in dp. At density 2.0 it is 240 px, and the cast truncates
     * fractional results.
     */
    private static final int WINDOW_SIZE_DP = 120;

    public interface OnFloatingWindowListener {
        void onFloatingWindowMaximized(View recordButton, int cameraId);
    }

    public class FloatingWindowBinder extends Binder {
        public FloatingWindowService getFloatingWindowService() {
            return FloatingWindowService.this;
        }
    }

    /**
     * A single binder instance shared by all bindings, which gives callers this service.
     */
    private final FloatingWindowBinder mBinder = new FloatingWindowBinder();
    private OnFloatingWindowListener mListener;
    private FrameLayout mWindow;
    private CameraView mCameraView;
    private int mFacing;

    @Override
    public IBinder onBind(Intent intent) {
        // Both extras default to 0 when they are absent.
        mFacing = intent.getIntExtra("cameraId", 0);
        showWindow(intent.getIntExtra("statusBarHeight", 0));
        return mBinder;
    }

    private void showWindow(int top) {
        mWindow = new FrameLayout(this);
        mCameraView = new CameraView(this);
        mWindow.addView(mCameraView);
        final Button maximize = new Button(this);
        maximize.setText(R.string.Full_Screen);
        // mFacing is read at click time, so a facing changed later through setFacing is what gets
        // reported.
        maximize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFloatingWindowMaximized(maximize, mFacing);
                }
            }
        });
        mWindow.addView(maximize, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        int size = (int) (WINDOW_SIZE_DP * getResources().getDisplayMetrics().density);
        // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY instead of TYPE_PHONE.
        // Both types need the overlay permission.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE sends key input to the window below, while the overlay still receives
        // touches on itself.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // With TOP | START gravity, y is an offset from the top, so the window sits just below a
        // status bar of that height.
        params.y = top;
        try {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(mWindow, params);
        } catch (RuntimeException e) {
            Log.e(TAG, "showWindow()", e);
            mWindow = null;
            mCameraView = null;
        }
    }

    public void setOnFloatingWindowListener(OnFloatingWindowListener listener) {
        mListener = listener;
    }

    public CameraView getCameraView() {
        return mCameraView;
    }

    public int getCameraFacing() {
        return mFacing;
    }

    public void setFacing(int facing) {
        mFacing = facing;
    }

    public boolean isCameraOpened() {
        return mWindow != null;
    }

    /** Closes the floating window. */
    public void stopCamera() {
        if (mWindow != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mWindow);
            // Clearing both fields means a second call, or onDestroy afterwards, does nothing.
            mWindow = null;
            mCameraView = null;
        }
    }

    @Override
    public void onDestroy() {
        stopCamera();
        super.onDestroy();
    }
}

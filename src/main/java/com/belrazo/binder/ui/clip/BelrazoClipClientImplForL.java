/*
 * Runs the whole recording on the main thread's Handler. startRecording configures a MediaRecorder
 * for microphone audio and surface video, then startSource begins feeding the surface. Two
 * repeating Runnables keep it going: one draws a frame every 1000/15 ms and the other counts
 * seconds. Pausing keeps both Runnables scheduled but makes them skip their work, and on Android N
 * and later it also pauses the recorder itself. Stop and cancel both go through finish, which
 * clears the flags, stops the recorder and calls release, which in turn calls stopSource.
 * Subclasses change only where frames come from, by overriding startSource and stopSource.
 */
package com.belrazo.binder.ui.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.belrazo.util.Log;
import com.google.android.cameraview.CameraView;

import java.io.File;

/**
 * Records the recorded view, with the camera view over it, and the microphone into an MP4 file:
 * each frame is drawn onto the surface of a MediaRecorder. Keeps the recording's state (started,
 * paused, seconds recorded) and reports it to the listener.
 */
public class BelrazoClipClientImplForL implements BelrazoClipClient {
    private static final String TAG = "BelrazoClipClient";
    /**
     * Used for both the encoder's frame rate and the draw loop. Integer division of 1000 by 15
     * gives a 66 ms delay between frames.
     */
    private static final int FRAME_RATE = 15;

    protected final Context mContext;
    /**
     * All Runnables and listener calls run on the main looper, so frames are drawn on the thread
     * that owns the views.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected OnRecordListener mListener;
    protected View mRecordedView;
    private CameraView mCameraView;
    private MediaRecorder mRecorder;
    private Surface mSurface;
    private String mPath;
    /**
     * Wall-clock time in ms when recording began. It is passed to onRecordStopped.
     */
    private long mStartTime;
    private boolean mStarted;
    private boolean mPaused;
    /**
     * Counts only the ticks that fall while not paused. For example, 10 s recording, 5 s paused,
     * then 3 s more gives about 13.
     */
    private int mSecondsElapsed;

    /**
     * Fires every second, starting one second after start, until finish removes it. While paused
     * it keeps rescheduling itself but does not count.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mPaused) {
                mSecondsElapsed++;
                if (mListener != null) {
                    mListener.onRecordTimeTick(mSecondsElapsed);
                }
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Posted by startSource and removed by stopSource. It reschedules itself every 66 ms and skips
     * drawing while paused.
     */
    private final Runnable mDrawFrame = new Runnable() {
        @Override
        public void run() {
            if (!mPaused) {
                drawFrame();
            }
            mHandler.postDelayed(this, 1000 / FRAME_RATE);
        }
    };

    public BelrazoClipClientImplForL(Context context) {
        mContext = context;
    }

    @Override
    public void setOnRecordListener(OnRecordListener listener) {
        mListener = listener;
    }

    @Override
    public void setRecordedView(View view) {
        mRecordedView = view;
    }

    @Override
    public void setCameraView(CameraView cameraView) {
        mCameraView = cameraView;
    }

    @Override
    public void startRecording(String path) {
        // A second start while already recording is ignored, so the current path and recorder are
        // kept.
        if (mStarted) {
            return;
        }
        mPath = path;
        // The encoder takes even sizes only.
        int width = (mRecordedView != null && mRecordedView.getWidth() > 0
                ? mRecordedView.getWidth() : mContext.getResources().getDisplayMetrics().widthPixels) & ~1;
        // Like width above: if the view is missing or not yet laid out, the display size is used
        // instead. & ~1 clears the low bit, so 1081 becomes 1080.
        int height = (mRecordedView != null && mRecordedView.getHeight() > 0
                ? mRecordedView.getHeight() : mContext.getResources().getDisplayMetrics().heightPixels) & ~1;
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(path);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setVideoSize(width, height);
            mRecorder.setVideoFrameRate(FRAME_RATE);
            // The bit rate is two bits per pixel per second. For example, 1080 x 1920 gives
            // 4,147,200 bits/s.
            mRecorder.setVideoEncodingBitRate(width * height * 2);
            // MediaRecorder needs this order: sources, then output format, then file and encoders,
            // then prepare. Its input surface exists only after prepare, so startSource must come
            // after prepare and before start.
            mRecorder.prepare();
            startSource(mRecorder, width, height);
            mRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "startRecording()", e);
            release();
            if (mListener != null) {
                mListener.onRecordError();
            }
            return;
        }
        mStarted = true;
        mPaused = false;
        mSecondsElapsed = 0;
        mStartTime = System.currentTimeMillis();
        // The first tick lands one second after start and reports 1.
        mHandler.postDelayed(mTick, 1000);
        if (mListener != null) {
            mListener.onRecordStarted();
        }
    }

    /**
     * Starts feeding the recorder's surface: here by drawing the recorded view frame by frame.
     */
    protected void startSource(MediaRecorder recorder, int width, int height) {
        // Surface of the prepared recorder. drawFrame locks it, draws on it and posts it.
        mSurface = recorder.getSurface();
        mHandler.post(mDrawFrame);
    }

    protected void stopSource() {
        mHandler.removeCallbacks(mDrawFrame);
        mSurface = null;
    }

    private void drawFrame() {
        // Nothing is drawn until the view has a size, or after stopSource has cleared the surface.
        if (mSurface == null || mRecordedView == null || mRecordedView.getWidth() <= 0 || mRecordedView.getHeight() <= 0) {
            return;
        }
        // A new bitmap the size of the view is made for each frame and recycled at the end.
        Bitmap frame = Bitmap.createBitmap(mRecordedView.getWidth(), mRecordedView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas frameCanvas = new Canvas(frame);
        // Filled white first, so any transparent parts of the view come out white.
        frameCanvas.drawColor(Color.WHITE);
        mRecordedView.draw(frameCanvas);
        if (mCameraView != null && mCameraView.isShown()) {
            int[] at = new int[2];
            int[] origin = new int[2];
            mCameraView.getLocationOnScreen(at);
            mRecordedView.getLocationOnScreen(origin);
            // Shifts the canvas by the camera view's on-screen offset from the recorded view. For
            // example, camera at (900, 300) and view at (0, 200) draws the camera at (900, 100).
            frameCanvas.translate(at[0] - origin[0], at[1] - origin[1]);
            mCameraView.draw(frameCanvas);
        }
        // The listener may return the same bitmap, a new one, or null to keep the plain frame.
        Bitmap marked = mListener != null ? mListener.onCreateVideoWatermark(frame) : null;
        Canvas canvas = null;
        try {
            // A failed lock or draw drops only this frame. The finally block posts the canvas back
            // whenever one was locked.
            canvas = mSurface.lockCanvas(null);
            canvas.drawBitmap(marked != null ? marked : frame, 0, 0, null);
        } catch (Exception e) {
            Log.w(TAG, "drawFrame: {}", e.getMessage());
        } finally {
            if (canvas != null) {
                mSurface.unlockCanvasAndPost(canvas);
            }
        }
        // A separate watermarked bitmap is recycled here, and the frame is always recycled.
        if (marked != null && marked != frame) {
            marked.recycle();
        }
        frame.recycle();
    }

    @Override
    public void pauseRecording() {
        if (!mStarted || mPaused) {
            return;
        }
        // MediaRecorder.pause exists only from Android N. Before that, only the flags and
        // Runnables pause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mRecorder.pause();
        }
        mPaused = true;
        if (mListener != null) {
            mListener.onRecordPaused();
        }
    }

    @Override
    public void resumeRecording() {
        if (!mStarted || !mPaused) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mRecorder.resume();
        }
        mPaused = false;
        if (mListener != null) {
            mListener.onRecordResumed();
        }
    }

    @Override
    public void stopRecording() {
        if (!mStarted) {
            return;
        }
        // finish clears the flags before the listener hears the result, so isRecordingStarted is
        // already false inside onRecordStopped.
        boolean saved = finish();
        if (mListener != null) {
            if (saved) {
                mListener.onRecordStopped(mPath, mStartTime);
            } else {
                mListener.onRecordError();
            }
        }
    }

    @Override
    public void cancelRecording() {
        if (!mStarted) {
            return;
        }
        finish();
        // Deletes whatever finish left at the path. The listener is not called.
        new File(mPath).delete();
    }

    /** Stops the recorder; false when it could not write the file. */
    private boolean finish() {
        // The flags and the timer are cleared first, so a recorder that fails to stop still leaves
        // the client stopped and released.
        mStarted = false;
        mPaused = false;
        mHandler.removeCallbacks(mTick);
        boolean saved = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example when stop comes right after start.
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stopRecording()", e);
            saved = false;
        }
        release();
        return saved;
    }

    private void release() {
        // stopSource runs first, so nothing draws onto or mirrors to the surface after the
        // recorder that owns it is released.
        stopSource();
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public boolean isRecordingStarted() {
        return mStarted;
    }

    @Override
    public long getRecordingFileSize() {
        // The path is kept after stop, so this gives the finished file's size, or 0 once cancel
        // has deleted it.
        return mPath == null ? 0 : new File(mPath).length();
    }
}

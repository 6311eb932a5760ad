/*
 * Contract between a clip-recording screen and its recorder. The caller sets a listener, the view
 * to record and an optional camera overlay. It then calls startRecording, pauseRecording and
 * resumeRecording, and finally stopRecording or cancelRecording, and hears back through
 * OnRecordListener.
 */
package com.belrazo.binder.ui.clip;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.cameraview.CameraView;

/**
 * Records a clip (a video of the pages with the presenter's voice and camera) into a file and
 * tells its listener how the recording goes.
 */
public interface BelrazoClipClient {

    interface OnRecordListener {
        void onRecordStarted();

        void onRecordPaused();

        void onRecordResumed();

        /** The clip is in the file at path; timestamp is when the recording started. */
        void onRecordStopped(String path, long timestamp);

        void onRecordError();

        /** Once a second while recording, with the seconds recorded so far (pauses left out). */
        void onRecordTimeTick(int secondsElapsed);

        /** The frame with the watermark drawn on it, or null for no watermark. */
        Bitmap onCreateVideoWatermark(Bitmap bitmap);
    }

    void setOnRecordListener(OnRecordListener listener);

    /** The view whose content the clip shows. */
    void setRecordedView(View view);

    /** The camera preview shown over the recorded view, or null for none. */
    void setCameraView(CameraView cameraView);

    /**
     * path is the file the clip is written to. The same path is later reported in onRecordStopped.
     */
    void startRecording(String path);

    void pauseRecording();

    void resumeRecording();

    /** Ends the recording; the listener gets the file in onRecordStopped. */
    void stopRecording();

    /** Ends the recording and drops its file. */
    void cancelRecording();

    boolean isRecordingStarted();

    /**
     * Size in bytes of the file at the recording path so far.
     */
    long getRecordingFileSize();
}

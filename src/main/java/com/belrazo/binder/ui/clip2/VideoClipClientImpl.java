/*
 * Overrides only the frame source. startSource creates a VirtualDisplay from the record service's
 * MediaProjection, which mirrors the screen straight onto the recorder's surface, and stopSource
 * releases it. setRecordService must be given a service holding a granted capture before
 * startRecording. The parent's drawing loop never starts here, so the recorded view, the camera
 * view and the watermark callback go unused.
 */
package com.belrazo.binder.ui.clip2;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;

import com.belrazo.binder.ui.clip.BelrazoClipClientImplForL;

/**
 * Records the whole screen, through the screen capture that the record service holds, instead of
 * drawing the recorded view; the rest (sound, pause, file, listener) is as in
 * BelrazoClipClientImplForL.
 */
public class VideoClipClientImpl extends BelrazoClipClientImplForL {
    /**
     * Screen density passed to the virtual display.
     */
    private final int mDensityDpi;
    private RecordService mRecordService;
    private VirtualDisplay mVirtualDisplay;

    public VideoClipClientImpl(Context context, int densityDpi) {
        super(context);
        mDensityDpi = densityDpi;
    }

    public void setRecordService(RecordService recordService) {
        mRecordService = recordService;
    }

    @Override
    protected void startSource(MediaRecorder recorder, int width, int height) {
        MediaProjection projection = mRecordService != null ? mRecordService.getMediaProjection() : null;
        // The exception is caught in the parent's startRecording, which releases the recorder and
        // reports onRecordError.
        if (projection == null) {
            throw new IllegalStateException("no screen capture granted");
        }
        // The display gets the encoder's even width and height. recorder.getSurface() is valid
        // here because startSource runs after prepare.
        mVirtualDisplay = projection.createVirtualDisplay("BelrazoClip", width, height, mDensityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
    }

    @Override
    protected void stopSource() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }
}

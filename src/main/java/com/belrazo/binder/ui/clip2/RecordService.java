/*
 * Bound service that holds one MediaProjection for the length of the service's life. The capture
 * prompt's result is passed to setMediaProject, and VideoClipClientImpl later reads the projection
 * through getMediaProjection. The projection is stopped only in onDestroy.
 */
package com.belrazo.binder.ui.clip2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;

import com.belrazo.util.Log;

/**
 * Holds the screen capture (MediaProjection) that the user granted, for the full-screen clip
 * recorder. Bound by the page view while a clip is recorded.
 */
public class RecordService extends Service {
    private static final String TAG = "RecordService";

    private final RecordBinder mBinder = new RecordBinder();
    private MediaProjection mMediaProjection;

    public class RecordBinder extends Binder {
        public RecordService getRecordService() {
            return RecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Takes the screen capture granted by the system's capture prompt (its result code and data).
     */
    public void setMediaProject(Context context, int resultCode, Intent data) {
        // A missing manager or a rejected result both leave mMediaProjection null. Callers of
        // getMediaProjection must handle that case.
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        try {
            mMediaProjection = manager == null ? null : manager.getMediaProjection(resultCode, data);
        } catch (RuntimeException e) {
            Log.e(TAG, "setMediaProject()", e);
            mMediaProjection = null;
        }
    }

    /** The granted screen capture, or null when there is none. */
    public MediaProjection getMediaProjection() {
        return mMediaProjection;
    }

    @Override
    public void onDestroy() {
        if (mMediaProjection != null) {
            // Stopping the projection ends the capture, so any virtual display made from it stops
            // receiving frames.
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        super.onDestroy();
    }
}

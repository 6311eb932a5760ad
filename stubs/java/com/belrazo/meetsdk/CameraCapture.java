// Stand-in for the meeting engine's (com.belrazo.meetsdk) camera capture: a device, here a plain
// stand-in that only keeps which camera is on.
package com.belrazo.meetsdk;

public class CameraCapture {
    public enum VideoCaptureSource {
        Front, Back;

        /** The camera's facing as android.hardware.Camera.CameraInfo numbers it (back 0, front 1). */
        public int getValue() {
            return this == Front ? 1 : 0;
        }
    }

    private VideoCaptureSource captureSource = VideoCaptureSource.Front;
    private boolean on;

    public VideoCaptureSource getCaptureSource() {
        return captureSource;
    }

    public boolean isCameraOn() {
        return on;
    }

    public void switchOnCamera(VideoCaptureSource source, ApiCallback<Void> callback) {
        captureSource = source;
        on = true;
        if (callback != null) callback.onCompleted(null);
    }

    public void switchOffCamera(ApiCallback<Void> callback) {
        on = false;
        if (callback != null) callback.onCompleted(null);
    }
}

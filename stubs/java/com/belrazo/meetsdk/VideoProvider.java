// Stand-in for the meeting engine's (com.belrazo.meetsdk) video: a device, here a plain stand-in.
package com.belrazo.meetsdk;

public interface VideoProvider {
    CameraCapture getCameraCapture();

    void quitVideo(ApiCallback<Void> callback);
}

// Stand-in for the meeting engine's (com.belrazo.meetsdk) video provider: video is a device, here a
// plain stand-in.
package com.belrazo.meetsdk.video;

import com.belrazo.meetsdk.CameraCapture;
import com.belrazo.meetsdk.VideoProvider;

public abstract class MxVideoProvider implements VideoProvider {
    protected final CameraCapture cameraCapture = new CameraCapture();

    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

}

// Stand-in for the meeting engine's (com.belrazo.meetsdk) screen share: screen capture is a device, here a plain stand-in.
package com.belrazo.meetsdk;

public interface ScreenShareProvider {
    interface OnScreenShareEventListener {
        void onScreenShareStopped(ScreenShareProvider screenShareProvider);

        void onScreenShareDisconnected(ScreenShareProvider screenShareProvider, SessionError error);
    }
}

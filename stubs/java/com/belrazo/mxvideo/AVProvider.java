// Stand-in for the maker's video engine (com.belrazo.mxvideo): video is a device, here a plain
// stand-in that only records which participant's video each view asked for.
package com.belrazo.mxvideo;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class AVProvider {
    public enum VideoQuality {Low, Standard, High, HD}

    public interface Callback {
        void onResult(int code);
    }

    private final Map<ViewGroup, String> requested = new HashMap<>();

    public void requestVideo(String participantId, VideoQuality quality, ViewGroup view, Callback callback) {
        requested.put(view, participantId);
        if (callback != null) callback.onResult(0);
    }

    public void unRequestVideo(String participantId, ViewGroup view, Callback callback) {
        requested.remove(view);
        if (callback != null) callback.onResult(0);
    }
}

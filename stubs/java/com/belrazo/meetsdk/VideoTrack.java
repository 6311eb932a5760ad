// Stand-in for the meeting engine's (com.belrazo.meetsdk) video track.
package com.belrazo.meetsdk;

public interface VideoTrack {
    enum VideoQuality {Low, Standard, High, HD}

    enum VideoTrackType {Local, Remote, Screen}

    class VideoDimension {
        public int width;
        public int height;
    }

    void attach(RenderViewGroup view, VideoQuality quality);

    void detach(RenderViewGroup view);

    Participant getSender();

    VideoTrackType getType();

    boolean isVideoStuck();

    VideoDimension getVideoDimension();
}

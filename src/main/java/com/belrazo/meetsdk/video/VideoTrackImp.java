/*
 * Wraps one participant's video stream so UI containers can subscribe to it and unsubscribe from
 * it through the AVProvider held by MxVideoProviderImp. attachedQualities records each attached
 * RenderViewGroup with the quality it asked for. attach adds an entry and calls requestVideo,
 * detach calls unRequestVideo and removes the entry, and cleanup unrequests every entry and resets
 * the track. setParticipant must be called before attach or detach is given a non-null view,
 * because both read the participant id for logging and for the provider calls.
 */
package com.belrazo.meetsdk.video;

import android.view.ViewGroup;

import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.RenderViewGroup;
import com.belrazo.meetsdk.VideoTrack;
import com.belrazo.mxvideo.AVProvider;
import com.belrazo.util.Log;

import java.util.HashMap;
import java.util.Set;

public class VideoTrackImp implements VideoTrack {
    private static final String TAG = "VideoTrackImp";
    private boolean videoBlocked = false;
    /**
     * Attached views mapped to their requested quality; a view appears at most once, because
     * attach refuses duplicates.
     */
    private HashMap<RenderViewGroup, VideoQuality> attachedQualities;
    private Participant participant;
    private VideoDimension videoDimension;
    private VideoTrackType trackType;

    private MxVideoProviderImp provider;

    /**
     * A new track starts as Local with a 0 by 0 dimension and no participant, so getSender returns
     * null until setParticipant runs.
     */
    public VideoTrackImp(MxVideoProviderImp provider) {
        this.provider = provider;
        this.trackType = VideoTrackType.Local;
        this.videoDimension = new VideoDimension();
        this.attachedQualities = new HashMap<>();
        this.videoDimension.width = 0;
        this.videoDimension.height = 0;
    }

    /**
     * Maps the SDK quality one-to-one onto the provider's enum by name, for example Standard to
     * AVProvider Standard; Low is the fallback if no case matches.
     */
    private AVProvider.VideoQuality toProviderQuality(VideoQuality quality) {
        AVProvider.VideoQuality providerQuality = AVProvider.VideoQuality.Low;
        switch (quality) {
            case Low:
                providerQuality = AVProvider.VideoQuality.Low;
                break;
            case Standard:
                providerQuality = AVProvider.VideoQuality.Standard;
                break;
            case High:
                providerQuality = AVProvider.VideoQuality.High;
                break;
            case HD:
                providerQuality = AVProvider.VideoQuality.HD;
                break;
        }
        return providerQuality;
    }

    /**
     * Checks run in this order: null view, already attached, session not joined. A view is
     * recorded only after all three pass, so a failed attach leaves nothing behind and can be
     * retried.
     */
    @Override
    public void attach(RenderViewGroup view, VideoQuality quality) {
        if (null == view) {
            Log.e(TAG, "attach, view is null");
            return;
        }
        Log.d(TAG, "attach, rosterID={}, view={}, q={}", this.participant.getParticipantId(),
                view.hashCode(), quality);

        // A second attach of the same view is ignored even if the quality differs, so changing
        // quality needs detach and then attach.
        if (this.attachedQualities.containsKey(view)) {
            Log.w(TAG, "attach, view already attached");
            return;
        }

        AVProvider avProvider = provider.getAvProvider();
        if (null == avProvider) {
            Log.e(TAG, "attach, has not joined session");
            return;
        }

        this.attachedQualities.put(view, quality);
        avProvider.requestVideo(this.participant.getParticipantId(), toProviderQuality(quality), view, null);
    }

    /**
     * Must be the last call on the track, since it nulls provider and participant, which attach,
     * detach and cleanup dereference. If the session was never joined it returns early and keeps
     * all state.
     */
    public void cleanup() {
        AVProvider avProvider = provider.getAvProvider();
        if (null == avProvider) {
            Log.e(TAG, "cleanup, has not joined session");
            return;
        }

        Set set = this.attachedQualities.keySet();
        for (Object o : set) {
            ViewGroup view = (ViewGroup) o;
            avProvider.unRequestVideo(this.participant.getParticipantId(), view, null);
        }
        // The map is cleared after the loop rather than inside it, so the key set is not modified
        // while it is being iterated.
        this.attachedQualities.clear();
        this.participant = null;
        this.videoBlocked = false;
        this.videoDimension = new VideoDimension();
        this.provider = null;
    }

    @Deprecated
    public void reattach() {
    }

    /**
     * The entry is removed only after unRequestVideo, so a view stays recorded if the session is
     * not joined.
     */
    @Override
    public void detach(RenderViewGroup view) {
        if (null == view) {
            Log.e(TAG, "detach, view is null");
            return;
        }
        Log.d(TAG, "detach, rosterID={}, view={}", this.participant.getParticipantId(), view.hashCode());

        if (this.attachedQualities.isEmpty() || !this.attachedQualities.containsKey(view)) {
            Log.e(TAG, "detach, does not contain the view");
            return;
        }

        AVProvider avProvider = provider.getAvProvider();
        if (null == avProvider) {
            Log.e(TAG, "detach, has not joined session");
            return;
        }

        avProvider.unRequestVideo(this.participant.getParticipantId(), view, null);
        this.attachedQualities.remove(view);
    }

    @Override
    public Participant getSender() {
        return this.participant;
    }

    @Override
    public VideoTrackType getType() {
        return this.trackType;
    }

    /**
     * Returns the flag last passed to setVideoBlocked; cleanup resets it to false.
     */
    @Override
    public boolean isVideoStuck() {
        return videoBlocked;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    public void setVideoBlocked(boolean videoBlocked) {
        this.videoBlocked = videoBlocked;
    }

    public void setVideoDimension(VideoDimension videoDimension) {
        this.videoDimension = videoDimension;
    }

    public void setVideoTrackType(VideoTrackType trackType) {
        this.trackType = trackType;
    }

    @Override
    public VideoDimension getVideoDimension() {
        return videoDimension;
    }
}

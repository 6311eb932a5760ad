/*
 * Holds the play button of a voice row and flips its selected state as playback starts and stops.
 */
package com.belrazo.binder.ui.flow;

import android.widget.ImageView;

import com.belrazo.binder.ui.vo.DecoratedFeed;

/**
 * The play button of a voice message row; its tag is the feed the row shows.
 */
public class VoiceFeedHolder {
    public ImageView ivPlay;

    /** Called on each start and stop of the feed's playback, so the button flips between them. */
    public void updateAudioState(DecoratedFeed feed) {
        // The feed is not read; the button stays in step only while calls alternate between start
        // and stop.
        ivPlay.setSelected(!ivPlay.isSelected());
    }
}

/*
 * Downloads a feed's voice comment and plays it with a MediaPlayer, with at most one feed current.
 * play stops whatever is current and marks the new feed current. It starts the player only if the
 * download returns while that feed is still current, so a later play or stop drops an earlier
 * download. Each start and each stop sends onPlayStateChanged for that feed, and a natural end
 * also sends onPlayCompleted.
 */
package com.belrazo.binder.ui.flow;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.vo.DecoratedFeed;

import java.io.IOException;

/**
 * Plays the voice message of one feed at a time and tells its listener when the playing feed
 * changes state or ends.
 */
public class VoiceFeedHelper {
    private final OnVoiceCommentListener listener;
    /**
     * Non-null only between a successful start and the next stop.
     */
    private MediaPlayer player;
    /**
     * Set as soon as a download begins, so it can be non-null while player is still null.
     */
    private DecoratedFeed current;

    public VoiceFeedHelper(OnVoiceCommentListener listener) {
        this.listener = listener;
    }

    /** Plays the feed's voice message; the feed that is playing stops instead. */
    public void play(final DecoratedFeed feed) {
        // Read before stop(), which clears current; tapping the playing feed therefore just stops
        // it.
        boolean same = isCurFeedPlaying(feed);
        stop();
        if (same || feed == null || feed.getOriginalFeed() == null) {
            return;
        }
        BinderComment comment = feed.getOriginalFeed().getBinderComment();
        if (comment == null) {
            return;
        }
        // Set before the download so its callbacks can tell whether the request is still wanted:
        // if feed A is played and then feed B before A's file arrives, A's path is dropped.
        current = feed;
        comment.downloadMediaPath(new EntityBase.OnDownloadListener() {
            @Override
            public void onProgressUpdate(String requestId, long bytes, long total) {
            }

            @Override
            public void onComplete(String requestId, String path) {
                if (current == feed) {
                    start(feed, path);
                }
            }

            @Override
            public void onError(String requestId, int code, String description) {
                if (current == feed) {
                    // The listener is not told of a failed download; the feed simply stops being
                    // current.
                    current = null;
                }
            }
        });
    }

    private void start(final DecoratedFeed feed, String path) {
        player = new MediaPlayer();
        // stop() sends onPlayStateChanged first, and then the listener gets onPlayCompleted.
        player.setOnCompletionListener(mp -> {
            stop();
            listener.onPlayCompleted(feed);
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException e) {
            // If the file cannot be prepared, the player is released and current is cleared; no
            // start notice was sent before this.
            stop();
            return;
        }
        listener.onPlayStateChanged(feed);
    }

    public void stop() {
        // Captured before clearing so the listener hears which feed stopped; nothing is sent when
        // nothing was current.
        DecoratedFeed stopped = current;
        current = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (stopped != null) {
            listener.onPlayStateChanged(stopped);
        }
    }

    public boolean isPlaying() {
        // False while a download is still pending.
        return player != null && player.isPlaying();
    }

    public boolean isCurFeedPlaying(DecoratedFeed feed) {
        return feed != null && current != null && isCurFeedPlaying(feed.getOriginalFeed());
    }

    /** Matched by id, so a feed rebuilt from its ids still counts as the playing one. */
    public boolean isCurFeedPlaying(BinderFeed feed) {
        return feed != null && current != null && current.getOriginalFeed() != null
                && feed.getId() != null && feed.getId().equals(current.getOriginalFeed().getId());
    }

    public boolean isScreenOn() {
        PowerManager pm = (PowerManager) ApplicationDelegate.getContext().getSystemService(Context.POWER_SERVICE);
        // isInteractive reports whether the device is ready for user interaction.
        return pm != null && pm.isInteractive();
    }

    public void cleanup() {
        stop();
    }

    public interface OnVoiceCommentListener {
        void onPlayCompleted(DecoratedFeed feed);

        void onPlayStateChanged(DecoratedFeed feed);
    }
}

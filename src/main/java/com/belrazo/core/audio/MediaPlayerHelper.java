/*
 * Wraps a single MediaPlayer behind a lazily created singleton. playAudio releases any current
 * player, prepares the new file synchronously and starts it. A main-thread runnable then reports
 * the position every 100 ms until playback stops. cleanUp releases the player and tells the
 * listener through showNormal.
 */
package com.belrazo.core.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.belrazo.util.Log;

/**
 * Plays one audio file at a time and reports its progress and end.
 */
public final class MediaPlayerHelper {
    private static final String TAG = "MediaPlayerHelper";
    private static final long POSITION_INTERVAL_MS = 100;
    private static MediaPlayerHelper instance;

    public interface OnAudioPlayListener {
        void onPlayPositionChanged(float currentPosition, float duration);

        void onPlayCompleted();

        /** Playback was stopped before its end. */
        void showNormal();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * Only one listener is kept; setting another replaces it, including for reports from a player
     * already running.
     */
    private OnAudioPlayListener listener;

    private final Runnable positionReporter = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once the player is gone or no longer playing, so it needs
            // no separate stop.
            if (player != null && player.isPlaying()) {
                if (listener != null) {
                    // Position and duration are milliseconds widened to float.
                    listener.onPlayPositionChanged(player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    private MediaPlayerHelper() {
    }

    public static synchronized MediaPlayerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPlayerHelper();
        }
        return instance;
    }

    public void setOnAudioPlayListener(OnAudioPlayListener listener) {
        this.listener = listener;
    }

    /**
     * Stops what plays now, then plays the file at path.
     */
    public void playAudio(String path) {
        // Releasing first means the previous file's listener gets showNormal before the new file
        // starts.
        cleanUp();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is kept after completion; it is released by the next playAudio or
                // cleanUp, which then also calls showNormal.
                handler.removeCallbacks(positionReporter);
                if (listener != null) {
                    listener.onPlayCompleted();
                }
            }
        });
        try {
            player.setDataSource(path);
            // prepare blocks the calling thread until the file is ready.
            player.prepare();
            player.start();
            handler.post(positionReporter);
        } catch (Exception e) {
            Log.e(TAG, "playAudio failed, path={}", path, e);
            // A bad path or unreadable file ends in showNormal with no player left.
            cleanUp();
        }
    }

    /**
     * Stops and releases the player; the listener stays set.
     */
    public void cleanUp() {
        handler.removeCallbacks(positionReporter);
        if (player != null) {
            player.release();
            player = null;
            if (listener != null) {
                listener.showNormal();
            }
        }
    }
}

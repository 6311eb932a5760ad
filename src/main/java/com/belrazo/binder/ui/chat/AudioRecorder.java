/*
 * Lazily created singleton that records voice messages. The usual order is: setRecordPath
 * (optional), createFilePath, start, then any pause/resume, and finally stop. getRecordAbsPath
 * gives the file the recording went to. The recorder field is non-null only while a recording
 * runs, which is why pause, resume and stop are no-ops otherwise.
 */
package com.belrazo.binder.ui.chat;

import android.media.MediaRecorder;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records voice messages into files of the record folder (the app's temp folder unless set).
 * One recording at a time.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static AudioRecorder instance;

    private String recordPath;
    private String recordAbsPath;
    private MediaRecorder recorder;

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public void setRecordPath(String folder) {
        recordPath = folder;
    }

    /** Names the file the next recording goes to. */
    public void createFilePath() {
        String folder = recordPath != null ? recordPath : ApplicationDelegate.getTempFolder();
        // The name carries the current time in milliseconds, for example voice_<millis>.m4a, so
        // paths from separate calls differ.
        recordAbsPath = new File(folder, "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
    }

    public String getRecordAbsPath() {
        return recordAbsPath;
    }

    /** Starts recording; false when the recorder could not start. */
    public boolean start() {
        // A path left over from an earlier recording that was kept is reused here. Call
        // createFilePath first to get a fresh file.
        if (recordAbsPath == null) {
            createFilePath();
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordAbsPath);
            recorder.prepare();
            recorder.start();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start failed: {}", e.getMessage());
            recorder.release();
            recorder = null;
            return false;
        }
    }

    public void pause() {
        if (recorder != null) {
            recorder.pause();
        }
    }

    public void resume() {
        if (recorder != null) {
            recorder.resume();
        }
    }

    /** Ends the recording; a discarded one loses its file. */
    public void stop(boolean discard) {
        if (recorder != null) {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example when stopping right after start. The recorder is still released after the
            // catch.
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop failed: {}", e.getMessage());
            }
            recorder.release();
            recorder = null;
        }
        // A kept recording leaves its path set, so getRecordAbsPath still returns it. A discarded
        // one is deleted and its path cleared, so the next start names a new file.
        if (discard && recordAbsPath != null) {
            new File(recordAbsPath).delete();
            recordAbsPath = null;
        }
    }
}

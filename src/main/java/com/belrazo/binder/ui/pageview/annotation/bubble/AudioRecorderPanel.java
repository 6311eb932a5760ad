/*
 * FrameLayout panel that shows recording and playback controls with a running timer, and reports
 * each button press to an OnAudioRecordEventListener. recorderState moves through the
 * RecorderState values as follows: start (after checkPermission) leads to REC_IN_PROGRESS, pause
 * toggles with REC_PAUSE, stop leads to REC_DONE, and play leads to REC_PLAYING and later back to
 * REC_DONE. Delete brings the start button back. A single TimerHandler ticks once a second: it
 * counts recorded seconds in the tag of recordTimeText, and counts playback down through a negated
 * tag on replayTimeText. Child views are looked up in onFinishInflate, so the panel must be
 * inflated from a layout that holds those ids.
 */
package com.belrazo.binder.ui.pageview.annotation.bubble;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.widget.ProgressBar;
import com.belrazo.common.framework.R;

public class AudioRecorderPanel extends FrameLayout implements View.OnClickListener {
    public enum RecorderState {
        REC_NONE,
        REC_IN_PROGRESS,
        REC_PAUSE,
        REC_DONE,
        REC_PLAYING,
    }

    private OnAudioRecordEventListener eventListener;
    private ImageButton startRecordButton = null;
    private FrameLayout recordingLayout = null;
    private FrameLayout stoppedLayout = null;
    private TextView recordTimeText = null;
    /**
     * Null until the first start, stop, play or initRecState with REC_DONE.
     */
    private RecorderState recorderState = null;
    private ImageButton stopRecordButton = null;
    private ImageButton playRecordButton = null;
    private ImageButton deleteRecordButton = null;
    private ImageButton pauseRecordButton = null;
    private TextView replayTimeText = null;
    private ProgressBar recordProgressBar = null;
    /**
     * Created with the view, so it binds to the looper of the thread that constructs the panel.
     */
    private TimerHandler timerHandler = new TimerHandler();

    public AudioRecorderPanel(Context context) {
        super(context);
    }

    public AudioRecorderPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioRecorderPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public RecorderState getRecordState() {
        return recorderState;
    }

    /**
     * Only REC_DONE is acted on; any other state is ignored. The seconds become "mm:ss", so 125
     * shows as "02:05". The seconds are also stored as the tag of both labels, and playRecord
     * later reads that tag as the playback length.
     */
    public void initRecState(RecorderState state, int duration) {
        int min = duration / 60;
        int sec = duration - min * 60;
        String text = String.format("%1$02d:%2$02d", min, sec);
        if (state == RecorderState.REC_DONE) {
            showRecordDone();
            recordTimeText.setText(text);
            recordTimeText.setTag(duration);

            replayTimeText.setText(text);
            replayTimeText.setTag(duration);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The start button only asks the listener for permission. startRecording runs later, from
        // the listener, once permission is granted.
        if (viewId == R.id.btn_start_rec) {
            if (eventListener != null) {
                eventListener.checkPermission(v);
            }
        } else if (viewId == R.id.btn_pause_rec) {
            // On versions before Android 7.0 (N) this button does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                togglePause(v);
            }
        } else if (viewId == R.id.btn_stop_rec) {
            stopRecord(v);
        } else if (viewId == R.id.btn_play_rec) {
            playRecord(v);
        } else if (viewId == R.id.btn_delete_rec) {
            deleteRecord(v);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The start button is looked up without a null check, so the layout must contain
        // btn_start_rec. The recording and stopped sub-layouts are optional and both start hidden.
        this.startRecordButton = (ImageButton) this.findViewById(R.id.btn_start_rec);
        this.startRecordButton.setOnClickListener(this);

        this.recordingLayout = (FrameLayout) this.findViewById(R.id.fl_rec_recording);
        if (this.recordingLayout != null) {
            this.recordingLayout.setVisibility(GONE);
            this.pauseRecordButton = (ImageButton) this.recordingLayout.findViewById(R.id.btn_pause_rec);
            this.recordProgressBar =  (ProgressBar)this.recordingLayout.findViewById(R.id.record_progressbar);
            this.pauseRecordButton.setOnClickListener(this);

            this.stopRecordButton = (ImageButton) this.recordingLayout.findViewById(R.id.btn_stop_rec);
            this.stopRecordButton.setOnClickListener(this);

            this.recordTimeText = (TextView) this.recordingLayout.findViewById(R.id.tv_rec_time);
        }

        this.stoppedLayout = (FrameLayout) this.findViewById(R.id.fl_rec_stop);
        if (this.stoppedLayout != null) {
            this.stoppedLayout.setVisibility(GONE);
            this.playRecordButton = (ImageButton) this.stoppedLayout.findViewById(R.id.btn_play_rec);
            this.playRecordButton.setOnClickListener(this);

            this.deleteRecordButton = (ImageButton) this.stoppedLayout.findViewById(R.id.btn_delete_rec);
            this.deleteRecordButton.setOnClickListener(this);

            this.replayTimeText = (TextView) this.stoppedLayout.findViewById(R.id.tv_replay_time);
        }

    }

    public void setOnEventListener(OnAudioRecordEventListener l) {
        this.eventListener = l;
    }

    /**
     * Called when playback finishes, and returns the panel to REC_DONE. A null argument copies the
     * recorded time into the replay label; otherwise the given text is shown.
     */
    public void setPlayDone(String timerString) {
        recorderState = RecorderState.REC_DONE;
        if (timerString == null) {
            replayTimeText.setText(recordTimeText.getText());
        } else {
            replayTimeText.setText(timerString);
        }
    }

    /**
     * If the listener returns false, the panel shows a toast and changes nothing. With no listener
     * at all, the UI switches anyway.
     */
    public void startRecording(View v) {
        if (this.eventListener != null) {
            if (!this.eventListener.onStartRecord(v)) {
                Toast.makeText(this.getContext(), R.string.Unable_to_access_microphone, Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (recordingLayout != null) {
            recordingLayout.setVisibility(VISIBLE);
        }
        startRecordButton.setVisibility(GONE);
        // The tag holds elapsed seconds as an Integer. The first tick, 1000 ms later, raises it to
        // 1 and shows "00:01".
        recordTimeText.setTag(0);
        recordTimeText.setText(ApplicationDelegate.getString(R.string.oo_oo));
        timerHandler.startTimer(1000);

        recorderState = RecorderState.REC_IN_PROGRESS;
    }

    private boolean isPlaying() {
        return this.recorderState == RecorderState.REC_PLAYING;
    }

    private boolean isRecording() {
        return this.recorderState == RecorderState.REC_IN_PROGRESS;
    }

    /**
     * Shared by stopRecord and initRecState. It copies the recorded time into the replay label and
     * shows only the stopped layout.
     */
    private void showRecordDone() {
        recorderState = RecorderState.REC_DONE;
        replayTimeText.setText(recordTimeText.getText());

        if (stoppedLayout != null) {
            stoppedLayout.setVisibility(VISIBLE);
        }
        if (recordingLayout != null) {
            recordingLayout.setVisibility(GONE);
        }
        startRecordButton.setVisibility(GONE);
    }

    private boolean isPaused() {
        return this.recorderState == RecorderState.REC_PAUSE;
    }

    /**
     * Pausing only changes the state. The next tick then sees REC_PAUSE, hides the progress bar
     * and does not post again, which ends the tick chain. Resuming removes any pending tick before
     * starting a new one 1000 ms later, so only one chain runs at a time.
     */
    private void togglePause(View v) {
        if (isRecording()) {
            this.recorderState = RecorderState.REC_PAUSE;
            if (this.eventListener != null) {
                this.eventListener.onPauseRecord(v);
            }
        } else if (isPaused()) {
            this.recorderState = RecorderState.REC_IN_PROGRESS;
            timerHandler.removeMessages(0);
            timerHandler.startTimer(1000);
            if (this.eventListener != null) {
                this.eventListener.onResumeRecord(v);
            }
        }
    }

    /**
     * Repeated presses are ignored while playing. The recorded seconds become a negative
     * countdown: a tag of 5 is stored as -5 on replayTimeText, and the first tick runs at once.
     */
    private void playRecord(View v) {
        if (isPlaying()) {
            return;
        }
        this.recorderState = RecorderState.REC_PLAYING;
        Integer count = (Integer) recordTimeText.getTag();
        if (count == null) count = 0;
        // a negative tag marks the remaining playback time
        count = 0 - count;
        replayTimeText.setTag(count);
        timerHandler.startTimer(0);

        if (this.eventListener != null) {
            this.eventListener.onPlayRecord(v);
        }
    }

    /**
     * Ignored while playing. It hides both layouts and shows the start button before the listener
     * deletes the file.
     */
    private void deleteRecord(View v) {
        if (isPlaying()) {
            return;
        }
        if (stoppedLayout != null) {
            stoppedLayout.setVisibility(GONE);
        }
        if (recordingLayout != null) {
            recordingLayout.setVisibility(GONE);
        }
        startRecordButton.setVisibility(VISIBLE);
        if (this.eventListener != null) {
            this.eventListener.onDeleteRecord(v);
        }
    }


    /**
     * The state becomes REC_DONE before the listener stops the recorder, so the next pending tick
     * matches no branch and counting stops.
     */
    private void stopRecord(View v) {
        this.showRecordDone();
        if (this.eventListener != null) {
            this.eventListener.onStopRecord(v);
        }
    }

    /**
     * Every tick uses message code 0. Each active branch posts itself again after 1000 ms, and any
     * other state lets the chain end.
     */
    private class TimerHandler extends Handler {
        public void startTimer(int delay) {
            Message msg = new Message();
            msg.what = 0;
            sendMessageDelayed(msg, delay);
        }

        @Override
        public void handleMessage(Message msg) {
            // Recording tick: a tag of 59 becomes 60, which shows "01:00".
            if (recorderState == RecorderState.REC_IN_PROGRESS) {
                recordProgressBar.setVisibility( View.VISIBLE );
                Integer count = (Integer) recordTimeText.getTag();
                if (count == null) count = 0;
                count = count + 1;

                int min = count / 60;
                int sec = count - min * 60;
                recordTimeText.setText(String.format("%1$02d:%2$02d", min, sec));
                recordTimeText.setTag(count);

                Message newMsg = this.obtainMessage(0);
                sendMessageDelayed(newMsg, 1000);
            } else if (recorderState == RecorderState.REC_PLAYING) {
                // Playback tick: a tag of -3 shows "-00:03" and stores -2. At -1 it shows
                // "-00:01", the count reaches 0, the state becomes REC_DONE and the tag becomes 0.
                // The following tick matches no branch, so the chain stops.
                Integer count = (Integer) replayTimeText.getTag();
                count = 0 - count;

                int min = count / 60;
                int sec = count - min * 60;
                replayTimeText.setText(String.format("-%1$02d:%2$02d", min, sec));
                count -= 1;
                if (count <= 0) {
                    count = 0;
                    recorderState = RecorderState.REC_DONE;
                }
                replayTimeText.setTag(0 - count);

                Message newMsg = this.obtainMessage(0);
                sendMessageDelayed(newMsg, 1000);
            } else if (recorderState == RecorderState.REC_PAUSE){
                recordProgressBar.setVisibility( View.INVISIBLE );
            }
        }
    }

    /**
     * Implemented by AbsVoiceEditFragment. checkPermission comes first, and whatever calls
     * startRecording after it gets a boolean from onStartRecord that decides whether the recording
     * layout appears. The remaining methods follow the pause, stop, play and delete buttons.
     */
    public interface OnAudioRecordEventListener {
        boolean onStartRecord(View btn);

        void onPauseRecord(View btn);

        void onResumeRecord(View btn);

        void onPlayRecord(View btn);

        void onDeleteRecord(View btn);

        void onStopRecord(View btn);

        void checkPermission(View btn);
    }
}

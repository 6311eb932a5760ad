/*
 * Abstract base fragment for editing a bubble annotation's text style together with a voice
 * recording. It receives button events from AudioRecorderPanel and turns them into calls on the
 * shared AudioRecorder and MediaPlayerHelper instances, keeping the recorded file's path in
 * mAudioFilePath. Text-style events from TextStyleSelectView are first written into mBubbleTagData
 * and then applied to mEdtText, and refreshUI pushes the whole stored state back into the editor
 * and the style panel. The protected view and data fields are never assigned here but are
 * dereferenced without checks, so a subclass must set them before any callback arrives. Subclasses
 * also supply the title and the reactions to the keyboard showing or hiding.
 */
package com.belrazo.binder.ui.pageview.annotation.bubble;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.ui.annotation.model.BubbleTagData;
import com.belrazo.binder.ui.annotation.pageview.widget.OutlinedEditText;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.chat.AudioRecorder;
import com.belrazo.binder.ui.pageview.annotation.widget.TextStyleSelectView;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;
import com.belrazo.core.audio.MediaPlayerHelper;
import com.belrazo.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class AbsVoiceEditFragment extends MXFragment implements AudioRecorderPanel.OnAudioRecordEventListener,
        MediaPlayerHelper.OnAudioPlayListener, ResizeLinearLayout.OnResizeListener, TextStyleSelectView.TextStyleListener, SimpleBarConfigurationFactory, SensorEventListener {
    private final static String logTag = "AbsVoiceEditFragment";
    /**
     * Style state of the bubble being edited, and the source refreshUI rebuilds the editor and
     * style panel from.
     */
    protected BubbleTagData mBubbleTagData;
    protected OutlinedEditText mEdtText;
    protected TextStyleSelectView mTextPanel;
    protected AudioRecorderPanel mAudioRecPanel;
    /**
     * Created during field initialisation, so it binds to the looper of the thread that constructs
     * the fragment.
     */
    private KeyboardHandler messageHandler = new KeyboardHandler();
    /**
     * Absolute path of the current recording, set by onStartRecord and cleared by onDeleteRecord.
     * While it is null, initAudioStatus, onPlayRecord and onDeleteRecord all return at once.
     */
    protected String mAudioFilePath;
    /**
     * Assigned only in onResume, so onPause relies on onResume having already run.
     */
    private SensorManager sensorManager;

    @Override
    public void onPlayPositionChanged(float currentPosition, float duration) {

    }

    @Override
    public void showNormal() {
    }

    /**
     * MediaPlayerHelper calls this once onPlayRecord has registered the fragment. Passing null
     * makes the panel copy the recorded time back into its replay label.
     */
    @Override
    public void onPlayCompleted() {
        mAudioRecPanel.setPlayDone(null);
    }


    /**
     * Returns the panel to REC_DONE when a recording already exists. The duration metadata is in
     * milliseconds and is truncated to whole seconds, so 125400 becomes 125 and shows as "02:05".
     * If the metadata is missing or empty the panel is left as it is, and any error is only
     * logged.
     */
    public void initAudioStatus() {
        if (mAudioFilePath == null) return;

        // read the recorded duration to restore the panel state
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(mAudioFilePath);
            retriever.setDataSource(inputStream.getFD());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if(!TextUtils.isEmpty(duration)){
                long dur = Long.parseLong(duration);
                long seconds = dur / 1000;
                mAudioRecPanel.initRecState(AudioRecorderPanel.RecorderState.REC_DONE, (int) seconds);
            }
        } catch (Throwable e) {
            Log.e(logTag, "initAudioStatus", e);
        } finally {
            // The stream and the retriever are closed in separate try blocks, so a failure closing
            // the stream still lets the retriever be released.
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The manager is fetched again on each resume, and the fragment is registered for the
        // default proximity sensor at UI rate. This registration is undone in onPause.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onAlign(String align) {
        // Stored before it is applied, so a later refreshUI reproduces the same alignment.
        mBubbleTagData.mAlign = align;
        applyAlign(align);
    }

    @Override
    public void onTextEditDone() {
        // hide the soft keyboard
        Context context = mEdtText.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit text's window token. Flag 0 asks for the keyboard to be hidden whether or
        // not it was opened implicitly.
        imm.hideSoftInputFromWindow(mEdtText.getWindowToken(), 0);
    }

    @Override
    public void onFontColor(int color) {
        mBubbleTagData.mFontColor = color;
        mEdtText.setFontColor(color);
    }

    @Override
    public void onOutlineColor(int color) {
        mBubbleTagData.mOutlineColor = color;
        mEdtText.setOutlineColor(color);
    }

    @Override
    public void onFont(String name) {
        mBubbleTagData.mFontName = name;
        // The field is set before getTypeface is called, so the typeface is built from the updated
        // bubble data. The bold and italic callbacks below follow the same order.
        mEdtText.setTypeface(mBubbleTagData.getTypeface());
    }

    @Override
    public void onFontBold(boolean isBold) {
        mBubbleTagData.mIsFontBold = isBold;
        mEdtText.setTypeface(mBubbleTagData.getTypeface());
    }

    @Override
    public void onFontItalic(boolean isItalic) {
        mBubbleTagData.mIsFontItalic = isItalic;
        mEdtText.setTypeface(mBubbleTagData.getTypeface());
    }

    @Override
    public void onFontSizeBigger() {
        // Steps by one unit of the value applyFontSize converts, which is pixels; for example 30
        // becomes 31.
        mBubbleTagData.mFontSize += 1;
        applyFontSize();
    }

    @Override
    public void onFontSizeSmaller() {
        mBubbleTagData.mFontSize -= 1;
        applyFontSize();
    }

    /**
     * Alignment strings are matched ignoring case. Any other value, including null, matches no
     * branch and leaves the gravity unchanged. "start" and "end" map to absolute LEFT and RIGHT.
     */
    private void applyAlign(String align) {
        if ("center".equalsIgnoreCase(align)) {
            mEdtText.setGravity(Gravity.CENTER);
        } else if ("start".equalsIgnoreCase(align)) {
            mEdtText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if ("end".equalsIgnoreCase(align)) {
            mEdtText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Applies all of mBubbleTagData to both the editor and the style panel. Colours reach the
     * editor only when they are set, so a null colour keeps the view's current one.
     */
    protected void refreshUI() {
        applyFontSize();

        if (mBubbleTagData.mFontColor != null) {
            mEdtText.setFontColor(mBubbleTagData.mFontColor);
        }

        if (mBubbleTagData.mOutlineColor != null) {
            mEdtText.setOutlineColor(mBubbleTagData.mOutlineColor);
        }

        mEdtText.setTypeface(mBubbleTagData.getTypeface());
        mEdtText.setStrokeWidth(mBubbleTagData.mStrokeWidth);

        applyAlign(mBubbleTagData.mAlign);

        mTextPanel.setBold(mBubbleTagData.mIsFontBold);
        mTextPanel.setItalic(mBubbleTagData.mIsFontItalic);
        mTextPanel.setAlign(mBubbleTagData.mAlign);
        mTextPanel.setFontColor(mBubbleTagData.mFontColor);
        if (mBubbleTagData.mOutlineColor != null) {
            mTextPanel.setOutlineColor(mBubbleTagData.mOutlineColor);
        }
        mTextPanel.setFontName(mBubbleTagData.mFontName);
    }

    /**
     * mFontSize is treated as pixels. setTextSize takes sp, so dividing by scaledDensity gives
     * back the same pixel height: 30 with a scaledDensity of 2.0 becomes 15sp, which renders as
     * 30px.
     */
    private void applyFontSize() {
        Context context = getContext();
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        float size = (float) mBubbleTagData.mFontSize / scaledDensity;
        mEdtText.setTextSize(size);
    }

    protected abstract int getTitle();

    /**
     * Reached through getBarConfiguration. It puts the subclass title in the middle, Cancel on the
     * left and a bold Done on the right.
     */
    protected void setActionBar(ActionBarView ab) {
        ab.setTitle(getTitle());
        ab.showLeftButtonAsNormal(R.string.Cancel);
        ab.showRightButtonAsBold(R.string.Done);
    }

    @Override
    public void onDeleteRecord(View v) {
        if (mAudioFilePath == null) {
            return;
        }
        // Removes the temporary recording file and clears the path, so a later play or delete does
        // nothing.
        File file = new File(mAudioFilePath);
        if (file.exists()) {
            file.delete();
        }
        mAudioFilePath = null;
    }

    @Override
    public void onPauseRecord(View v) {
        // Only sent by the panel on Android 7.0 (API level 24) and newer, as are resume requests.
        AudioRecorder.getInstance().pause();
    }

    @Override
    public void onResumeRecord(View v) {
        AudioRecorder.getInstance().resume();
    }

    @Override
    public boolean onStartRecord(View v) {
        // A false return, from a missing path or a failed start, makes the panel show the
        // microphone toast and keep its idle layout.
        AudioRecorder.getInstance().setRecordPath(ApplicationDelegate.getTempFolder());
        AudioRecorder.getInstance().createFilePath();
        mAudioFilePath = AudioRecorder.getInstance().getRecordAbsPath();
        if (mAudioFilePath == null) {
            Log.e(logTag, "onStartRecord getRecordAbsPath is null");
            return false;
        }
        if (!AudioRecorder.getInstance().start()) {
            return false;
        }
        return true;
    }

    @Override
    public void onStopRecord(View v) {
        AudioRecorder.getInstance().stop(false);
    }

    @Override
    public void checkPermission(View v){
        // With no attached activity, no permission is requested and recording never starts.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Recording starts only once every requested permission is granted. startRecording then
        // calls back into onStartRecord through the panel's listener. Request code 20190
        // identifies this request.
        mPermissionHelper.checkAndRequestPermissions(activity, 20190, new PermissionHelper.ResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                mAudioRecPanel.startRecording(null);
            }
        });
    }

    @Override
    public void onPlayRecord(View v) {
        if (mAudioFilePath == null) {
            return;
        }

        // The fragment registers itself before each play, so onPlayCompleted reaches this
        // fragment.
        MediaPlayerHelper.getInstance(getActivity()).setOnAudioPlayListener(this);
        MediaPlayerHelper.getInstance(getActivity()).playAudio(mAudioFilePath);
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isLand) {
        // isLand is ignored, so both orientations get the same bar.
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBar) {
                setActionBar(actionBar);
            }
        };
    }

    /**
     * Stops any recording and cleans up the player. It is available to subclasses when they leave
     * the editor.
     */
    protected void releaseAudioPlayer() {
        AudioRecorder.getInstance().stop(false);
        MediaPlayerHelper.getInstance(getActivity()).cleanUp();
    }

    /**
     * Receives the messages posted by OnResize. An arg1 of 1 means the keyboard is shown, and any
     * other value means it is hidden.
     */
    class KeyboardHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x01) {
                int lineNum = msg.arg1;
                if (lineNum == 1) {
                    onKeyboardShown();
                } else {
                    onKeyBoardHidden();
                }
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // the view shrinking in height means the keyboard was shown
        int change = oldh > h ? 1 : 0;

        // Posting the message instead of calling directly runs the subclass callbacks on a later
        // pass of the handler's looper, after the resize callback has returned. A height change
        // from 1200 to 700 gives 1, while an equal or larger height gives 0 and counts as hidden.
        Message msg = new Message();
        msg.what = 0x01;
        msg.arg1 = change;

        messageHandler.sendMessage(msg);
    }


    protected abstract void onKeyboardShown();

    protected abstract void onKeyBoardHidden();

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}

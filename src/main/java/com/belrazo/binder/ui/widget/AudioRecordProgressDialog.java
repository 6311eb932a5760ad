/*
 * Builds its own vertical, centred layout in code, a ProgressBar over a message line, and is
 * created only through build. The user cannot cancel it, so the caller must dismiss it.
 */
package com.belrazo.binder.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrazo.common.framework.R;

/**
 * The "recording" indicator shown while a voice message is held to talk.
 */
public class AudioRecordProgressDialog extends Dialog {
    private final TextView messageView;

    private AudioRecordProgressDialog(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24dp converted to pixels; at density 3 the padding is 72px on each side.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        layout.addView(messageView);
        setContentView(layout);
        setCancelable(false);
        // Sets the first message so the dialog is never shown blank.
        resetDialog();
    }

    public static AudioRecordProgressDialog build(Activity activity) {
        return new AudioRecordProgressDialog(activity);
    }

    /**
     * Back to the initial message, ready for the next recording.
     */
    public void resetDialog() {
        messageView.setText(R.string.chat_slide_to_cancel);
    }
}

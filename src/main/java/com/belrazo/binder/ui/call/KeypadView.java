/*
 * Builds a keypad of twelve buttons in a three-column grid; each tap sends that key's character to
 * the listener, read at tap time. Hide and end buttons are added below, and callers reach them
 * through their ids or getters to attach their own actions.
 */
package com.belrazo.binder.ui.call;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.belrazo.mepsdk.R;

/**
 * The phone keypad of a call: each key sends its tone through the listener. Below the keys are
 * the buttons that hide the keypad and end the call.
 */
public class KeypadView extends LinearLayout {
    public interface OnKeypadListener {
        void callDtmf(String dtmf);
    }

    /**
     * With three columns these twelve keys form rows 1 2 3, 4 5 6, 7 8 9 and * 0 #.
     */
    private static final String KEYS = "123456789*0#";
    private OnKeypadListener listener;
    private final Button hideButton;
    private final Button endButton;

    public KeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        GridLayout keys = new GridLayout(context);
        keys.setColumnCount(3);
        for (int i = 0; i < KEYS.length(); i++) {
            // Each button gets its own final copy of its key for the click handler.
            final String key = String.valueOf(KEYS.charAt(i));
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before a listener is set, or after it is set to null, are dropped.
                    if (listener != null) {
                        listener.callDtmf(key);
                    }
                }
            });
            keys.addView(button);
        }
        addView(keys);
        hideButton = new Button(context);
        // The hide and end buttons do nothing by themselves; callers find them by these ids or
        // through the getters and attach the actions.
        hideButton.setId(R.id.hideKeypadButton);
        hideButton.setText(R.string.Hide);
        addView(hideButton);
        endButton = new Button(context);
        endButton.setId(R.id.dialpad_floating_action_button);
        endButton.setText(R.string.End);
        addView(endButton);
    }

    public void setOnKeypadListener(OnKeypadListener listener) {
        this.listener = listener;
    }

    public View getHideButton() {
        return hideButton;
    }

    public View getEndButton() {
        return endButton;
    }
}

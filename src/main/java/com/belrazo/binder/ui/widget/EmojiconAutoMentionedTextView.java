/*
 * Wraps the input connection the keyboard talks to, watching sent key events for the delete key
 * while passing every event on unchanged, so the parent's mention and filtering behaviour stays as
 * it is.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * The chat's input: AutoMentionedTextView that also tells when the delete key is pressed.
 */
public class EmojiconAutoMentionedTextView extends AutoMentionedTextView {
    private OnDelKeyEventListener delKeyEventListener;

    public interface OnDelKeyEventListener {
        void onDeleteClick();
    }

    public EmojiconAutoMentionedTextView(Context context) {
        super(context);
    }

    public EmojiconAutoMentionedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelKeyEventListener(OnDelKeyEventListener listener) {
        delKeyEventListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // A null connection from super is returned as is, since there is nothing to wrap.
        return connection == null ? null : new InputConnectionWrapper(connection, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Only the key press fires, not its release, so one tap calls onDeleteClick once;
                // the listener runs before the event is handed on.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && delKeyEventListener != null) {
                    delKeyEventListener.onDeleteClick();
                }
                return super.sendKeyEvent(event);
            }
        };
    }
}

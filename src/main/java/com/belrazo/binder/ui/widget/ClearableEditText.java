/*
 * A text watcher refreshes the end drawable slot on every change and forwards the text to the
 * listener; onTouchEvent treats a lift inside that drawable as a clear. Clearing goes through
 * setText, so the listener hears onTextChanged with an empty string before onTextCleared.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText with a clear button at its end while it holds text. The listener hears each change
 * and the clearing.
 */
public class ClearableEditText extends AppCompatEditText {
    private OnEventListener listener;

    public interface OnEventListener {
        void onTextChanged(String s);

        void onTextCleared();
    }

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
                if (listener != null) {
                    listener.onTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Covers text that was set before the watcher was added.
        updateClearButton();
    }

    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    private Drawable clearDrawable() {
        return getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
    }

    private void updateClearButton() {
        Drawable[] d = getCompoundDrawablesRelative();
        // Only the end slot changes; start, top and bottom drawables are passed back as they were.
        setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], length() > 0 ? clearDrawable() : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable clear = getCompoundDrawablesRelative()[2];
        // The hit area runs from the drawable's left edge to the view's right edge; width 400, end
        // padding 16 and a 48px icon give x from 336.
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - clear.getIntrinsicWidth()) {
            setText("");
            if (listener != null) {
                listener.onTextCleared();
            }
            // Consuming the event keeps the tap from reaching the text handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}

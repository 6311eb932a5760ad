/*
 * A plain AppCompat text view that adds no behavior of its own; emoji in its text are drawn by the
 * platform's emoji font.
 */
package com.belrazo.binder.ui.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView for text that may hold emoji; the platform's emoji font draws them.
 */
public class EmojiconTextView extends AppCompatTextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Plugs a tokenizer into the multi-autocomplete machinery so the filter query is only the text
 * between the last '@' and the cursor, and a picked suggestion is written back with a trailing
 * space. The listener is called with whatever text performFiltering receives, before the
 * superclass filters it.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

/**
 * Text input that offers the people of its adapter after an '@' and puts "@name " in for the one
 * picked. The listener hears the text typed after the '@' as it is filtered.
 */
public class AutoMentionedTextView extends AppCompatMultiAutoCompleteTextView {
    private OnAutoMentionedListener onAutoMentionedListener;

    public interface OnAutoMentionedListener {
        void onPerformFiltering(CharSequence constraint);
    }

    public AutoMentionedTextView(Context context) {
        super(context);
        init();
    }

    public AutoMentionedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The platform raises a threshold below 1 to 1, so suggestions need at least one character
        // after the '@'.
        setThreshold(0);
        setTokenizer(new MentionTokenizer());
    }

    public void setOnAutoMentionedListener(OnAutoMentionedListener listener) {
        onAutoMentionedListener = listener;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (onAutoMentionedListener != null) {
            onAutoMentionedListener.onPerformFiltering(text);
        }
        super.performFiltering(text, keyCode);
    }

    /**
     * A token runs from an '@' to the cursor; the picked name is put in as "@name ".
     */
    static class MentionTokenizer implements MultiAutoCompleteTextView.Tokenizer {
        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;
            // Walks back from the cursor to the nearest '@'; "hi @jo" with the cursor at 6 stops
            // at 4, so the token is "jo" and the '@' itself is kept. The walk does not stop at
            // spaces.
            while (i > 0 && text.charAt(i - 1) != '@') {
                i--;
            }
            // without an '@' before the cursor there is nothing to complete
            return i > 0 ? i : cursor;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            return cursor;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            // Spans are copied onto the spaced copy so styling carried by the completion survives
            // the appended space.
            String result = text + " ";
            if (text instanceof Spannable) {
                SpannableString sp = new SpannableString(result);
                TextUtils.copySpansFrom((Spannable) text, 0, text.length(), Object.class, sp, 0);
                return sp;
            }
            return result;
        }
    }
}

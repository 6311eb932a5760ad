/*
 * Shows a name and a time on one line, separated by two spaces, with the name optionally bold.
 * Each setter stores its value and then rebuilds the whole text.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One line "name  time", the name optionally bold.
 */
public class NameAndTimeTextView extends AppCompatTextView {
    private String name = "";
    private String time = "";
    private boolean nameBold;

    public NameAndTimeTextView(Context context) {
        super(context);
    }

    public NameAndTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValues(String name, String time) {
        // Null becomes empty so update can append and measure the strings without a null check.
        this.name = name == null ? "" : name;
        this.time = time == null ? "" : time;
        update();
    }

    public void setNameTextBold(boolean bold) {
        nameBold = bold;
        update();
    }

    private void update() {
        SpannableStringBuilder sb = new SpannableStringBuilder(name);
        if (nameBold) {
            // The span covers only the name's characters, and as an exclusive span it does not
            // stretch over the time appended after it.
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.append("  ").append(time);
        setText(sb);
    }
}

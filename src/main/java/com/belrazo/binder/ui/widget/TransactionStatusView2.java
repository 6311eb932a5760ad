/*
 * Styles a text badge for a transaction status. setStatus shows the status text in default colors
 * unless its customized style supplies parsable ones, and setExpiredStyle shows a fixed expired
 * badge. Both end in apply, which sets the text color and a fresh rounded background.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.common.framework.R;

/**
 * The status badge of a transaction: its display status text in the status's colors, or the
 * expired badge.
 */
public class TransactionStatusView2 extends AppCompatTextView {

    public TransactionStatusView2(Context context) {
        super(context);
    }

    public TransactionStatusView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(BinderTransaction.DisplayStatus status) {
        // status must not be null; its text is shown as given.
        setText(status.mText);
        int textColor = 0xFF8A9099;
        int bgColor = 0xFFF1F2F4;
        // Text and background fall back independently: a style with only a valid background color
        // keeps the default text color.
        if (status.mCustomizedStyle != null) {
            textColor = parse(status.mCustomizedStyle.mTextColor, textColor);
            bgColor = parse(status.mCustomizedStyle.mBackgroundColor, bgColor);
        }
        apply(textColor, bgColor);
    }

    public void setExpiredStyle() {
        setText(R.string.Expired);
        apply(0xFFD9342B, 0xFFFDECEA);
    }

    /**
     * Empty, null or malformed strings return the fallback instead of throwing. "#FF0000" parses,
     * while "not-a-color" yields the fallback.
     */
    private static int parse(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private void apply(int textColor, int bgColor) {
        setTextColor(textColor);
        // A new drawable is made on each call, so badges never share background state; its corners
        // are 4dp.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackground(bg);
    }
}

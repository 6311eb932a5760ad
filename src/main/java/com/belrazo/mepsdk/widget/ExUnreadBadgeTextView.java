/*
 * Shows an unread count as a small badge.
 */
package com.belrazo.mepsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Unread count badge: hidden at 0, "99+" above 99.
 */
public class ExUnreadBadgeTextView extends AppCompatTextView {

    public ExUnreadBadgeTextView(Context context) {
        super(context);
    }

    public ExUnreadBadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnreadCount(int count) {
        // 150 shows "99+" and 7 shows "7"; a negative count sets its text but is hidden along with
        // zero.
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}

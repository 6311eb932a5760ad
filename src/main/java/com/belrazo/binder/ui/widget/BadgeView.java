/*
 * Clamps the count at 0, renders it as text capped at "99+", and sets visibility from the same
 * value.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A count shown as a badge; hidden while the count is 0, "99+" above 99.
 */
public class BadgeView extends AppCompatTextView {
    private int badgeCount;

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int count) {
        // -3 becomes 0 and hides the badge; 150 keeps 150 in badgeCount but shows "99+".
        badgeCount = Math.max(count, 0);
        setText(badgeCount > 99 ? "99+" : String.valueOf(badgeCount));
        setVisibility(badgeCount > 0 ? View.VISIBLE : View.GONE);
    }
}

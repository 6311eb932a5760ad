/*
 * Text view that shows a presence status. The background is tinted with a lighter shade of the
 * status colour, the text uses the full colour, and the label is either a given title or
 * PresenceUtil's text for the status. The constructors read the status and the optional mx_title
 * attribute and apply both through setStatus.
 */
package com.belrazo.mepsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.belrazo.binder.ui.branding.utils.ColorUtils;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.util.PresenceUtil;

public class MXPresenceTextView extends AppCompatTextView {
    public MXPresenceTextView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public MXPresenceTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public MXPresenceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MXPresenceTextView, defStyleAttr, 0);
        final int presenceStatus = a.getInt(R.styleable.MXPresenceTextView_mx_ps_status, 300);
        // Must come before setStatus, which casts the background to GradientDrawable, so this
        // resource has to inflate to one.
        this.setBackgroundResource(R.drawable.profile_presence_status_bg);
        String title = null;
        // The title stays null when the attribute is missing, so setStatus falls back to the
        // status text.
        if (a.hasValue(R.styleable.MXPresenceTextView_mx_title)) {
            title = a.getString(R.styleable.MXPresenceTextView_mx_title);
        }
        setStatus(presenceStatus, title);
        a.recycle();
    }

    public void setStatus(int status, String title) {
        // A different background set on this view later would make this cast fail with a
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable) getBackground();
        final int color = PresenceUtil.status2Color(status);
        // ColorUtils.lighter with a factor of 0.8 derives the background tint, while the text
        // keeps the unmodified status colour.
        drawable.setColor(ColorUtils.lighter(color, 0.8f));
        this.setTextColor(color);
        // An empty or null title falls back to PresenceUtil's text for the status; any other title
        // is shown as given, whatever the status.
        if (TextUtils.isEmpty(title)) {
            setText(PresenceUtil.status2Text(status));
        } else {
            setText(title);
        }
    }
}

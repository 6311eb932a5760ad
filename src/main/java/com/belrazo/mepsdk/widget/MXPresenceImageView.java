/*
 * Image view that shows a fixed presence icon tinted with the colour PresenceUtil gives for a
 * status. The status comes from the mx_ps_status attribute, defaults to 300, and can be changed
 * later with setStatus.
 */
package com.belrazo.mepsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.util.PresenceUtil;

public class MXPresenceImageView extends AppCompatImageView {
    public MXPresenceImageView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public MXPresenceImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public MXPresenceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MXPresenceImageView, defStyleAttr, 0);
        final int presenceStatus = a.getInt(R.styleable.MXPresenceImageView_mx_ps_status, 300);
        this.setScaleType(ScaleType.CENTER_INSIDE);
        // The icon must be set before setStatus so the colour filter has a drawable to tint.
        setImageResource(R.drawable.profile_edit_presence_status_icon);
        setStatus(presenceStatus);
        a.recycle();
    }

    public void setStatus(int status) {
        final int colorFilter = PresenceUtil.status2Color(status);
        // LightingColorFilter multiplies each colour channel by black, which zeroes the icon's own
        // colour, then adds the status colour. Every pixel takes that colour while keeping its own
        // alpha.
        setColorFilter(new LightingColorFilter(Color.BLACK, colorFilter));
    }
}

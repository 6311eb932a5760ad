/*
 * Draws a horizontal progress bar. The view's background is the empty track, and a single child
 * view, tinted with the organization's branding color filter, is the filled part. Each setProgress
 * call replaces that child with a new one sized as a fraction of the bar's current width.
 */
package com.belrazo.mepsdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.mepsdk.R;

public class ProgressLineView extends LinearLayout {
    /**
     * Unlike the other constructors, this one does not call initBackground, so a bar created in
     * code this way has no track drawable.
     */
    public ProgressLineView(Context context) {
        super(context);
    }

    public ProgressLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public ProgressLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ProgressLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBackground();
    }

    private void initBackground() {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.transaction_approve_process_line_bg);
        setBackground(drawable);
    }


    /**
     * Progress is a fraction of the full width. Every call first removes the old fill, and exactly
     * 0 leaves only the empty track. Exactly 1 uses the second value drawable, and any other value
     * uses the first. For example, a 300 px wide bar at 0.5 gets a 150 px fill. The width is read
     * when the call is made, so a call made before layout gives a fill of width 0.
     */
    public void setProgress(float progress) {
        removeAllViews();
        if (progress == 0.0f) {
            return;
        }

        View view = new View(getContext());
        Drawable drawable;
        if (progress == 1.0f) {
            drawable = getContext().getResources().getDrawable(R.drawable.transaction_approve_process_value_bg_2);

        } else {
            drawable = getContext().getResources().getDrawable(R.drawable.transaction_approve_process_value_bg_1);
        }
        drawable.setColorFilter(OrgBranding.getInstance().getBrandingColorFilter());
        view.setBackground(drawable);
        int width = (int) (getWidth() * progress);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(view);
    }
}

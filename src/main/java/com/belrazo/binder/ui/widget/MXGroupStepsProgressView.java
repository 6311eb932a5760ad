/*
 * Draws a rounded grey track across the full view and, over it, a fill as long as progress is of
 * max, coloured by state. The setters only store values and invalidate.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belrazo.binder.ui.branding.OrgBranding;

/**
 * Progress of a group step (how many of its members are done) as a bar. State 100 is done
 * (green), 200 in progress (branding color), 300 not started (grey).
 */
public class MXGroupStepsProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int max;
    private int state = 300;

    public MXGroupStepsProgressView(Context context) {
        super(context);
    }

    public MXGroupStepsProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        paint.setColor(0xFFE6E8EB);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        // Nothing is filled when max is 0, which also avoids dividing by it; progress above max is
        // capped below.
        if (max > 0 && progress > 0) {
            // Any state other than 100 or 200 falls to the grey fill.
            paint.setColor(state == 100 ? 0xFF2E9E4F : state == 200 ? OrgBranding.getInstance().getBrandingColor() : 0xFF8A9099);
            // A 200px view with progress 3 of 4 fills 150px.
            float width = getWidth() * Math.min(progress, max) / (float) max;
            canvas.drawRoundRect(0, 0, width, getHeight(), radius, radius, paint);
        }
    }
}

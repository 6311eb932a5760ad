/*
 * Draws a full track ring and, over it, an arc for the completed steps. Each setter stores one
 * value and invalidates, and onDraw recomputes the stroke, bounds, color and sweep from all four
 * values every time.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belrazo.binder.ui.branding.OrgBranding;

/**
 * A ring showing how many steps of a transaction are done, from the start angle clockwise, in the
 * color of its status.
 */
public class TransactionProgressView extends View {
    public enum Status {
        PROGRESS, DONE, CANCEL
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Zero until set; while it is zero the progress arc draws as a full circle.
     */
    private int maxNum;
    private int progressNum;
    private float startAngle;
    private Status status = Status.PROGRESS;

    public TransactionProgressView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public TransactionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        invalidate();
    }

    public void setProgressNum(int progressNum) {
        this.progressNum = progressNum;
        invalidate();
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Three density-independent pixels; insetting the oval by the stroke width keeps the thick
        // edge inside the view.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0xFFE6E8EB);
        canvas.drawArc(oval, 0, 360, false, paint);
        // Done and cancelled use fixed colors; only an ongoing transaction uses the branding
        // color.
        int color = status == Status.DONE ? 0xFF2E9E4F : status == Status.CANCEL ? 0xFFD9342B
                : OrgBranding.getInstance().getBrandingColor();
        paint.setColor(color);
        // Example: maxNum 4 and progressNum 3 give 270°, and progressNum 6 is capped to 4, giving
        // 360°. DONE, CANCEL or maxNum 0 always give a full ring.
        float sweep = status == Status.PROGRESS && maxNum > 0 ? 360f * Math.min(progressNum, maxNum) / maxNum : 360f;
        // The arc starts at startAngle, and a positive sweep runs clockwise on the Android canvas.
        canvas.drawArc(oval, startAngle, sweep, false, paint);
    }
}

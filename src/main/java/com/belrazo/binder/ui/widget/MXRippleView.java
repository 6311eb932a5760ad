/*
 * Draws three concentric rings that grow from the view's centre and fade out, driven by one
 * repeating animator. startRipple creates that animator once and reuses it, and stopRipple cancels
 * it and hides the view. onDraw paints nothing unless the animator is running.
 */
package com.belrazo.binder.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that grow out of the centre and fade, while rippling (around a ringing call's avatar).
 */
public class MXRippleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Animated value in [0, 1], the phase of the ring cycle, written by the update listener and
     * read by onDraw.
     */
    private float fraction;

    public MXRippleView(Context context) {
        super(context);
    }

    public MXRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startRipple() {
        // Created lazily on the first start, so later starts restart the same animator without
        // adding a second update listener.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    fraction = (float) a.getAnimatedValue();
                    invalidate();
                }
            });
        }
        setVisibility(VISIBLE);
        animator.start();
    }

    public void stopRipple() {
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // After stopRipple cancels the animator it no longer runs, so any redraw leaves the view
        // empty.
        if (animator == null || !animator.isRunning()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius cap is half the shorter side, so rings never grow past the view's edge.
        float max = Math.min(cx, cy);
        for (int i = 0; i < 3; i++) {
            // Each ring is offset by a third of the cycle and wraps at 1. At fraction 0.5 the
            // rings sit at f = 0.5, 0.83 and 0.17 of the radius, with alpha 255·(1−f)·0.5, so the
            // half-grown ring gets 63.
            float f = (fraction + i / 3f) % 1f;
            paint.setAlpha((int) (255 * (1 - f) * 0.5f));
            canvas.drawCircle(cx, cy, max * f, paint);
        }
    }
}

/*
 * Draws the marker as a centred filled disc, as large as fits the view, with a white dot of a
 * third of its radius in the middle.
 */
package com.belrazo.binder.ui.annotation.pageview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The marker of a position comment on a page: a round pin in the branding colour.
 */
public class PositionView extends View {
    /** Fill of every marker; the branding colour replaces it. */
    public static int mBgColor = Color.parseColor("#5392FF");

    /**
     * One paint serves both circles; onDraw changes its colour between them.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PositionView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius comes from the shorter side, so a 40 by 60 view gets r = 20 and a white
        // centre of radius about 6.7.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        // The static colour is read on every draw, so changing it applies to each marker at its
        // next redraw.
        mPaint.setColor(mBgColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r / 3f, mPaint);
    }
}

// Stand-in for com.coderhour.tooltip.TooltipPopupWindow (a tooltip library not on Maven Central):
// a popup with its content shown next to a rectangle of the screen, above it (position 4) or
// below it (any other position).
package com.coderhour.tooltip;

import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class TooltipPopupWindow extends PopupWindow {
    private int windowPosition;
    private RectF rectF = new RectF();

    public TooltipPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public TooltipPopupWindow setWindowPosition(int position) {
        windowPosition = position;
        return this;
    }

    /** The rectangle (screen coordinates) the tooltip points at. */
    public TooltipPopupWindow setRectF(RectF rectF) {
        this.rectF = rectF;
        return this;
    }

    public TooltipPopupWindow setBackgroundColor(int color) {
        setBackgroundDrawable(new ColorDrawable(color));
        return this;
    }

    public void show(View parent) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (int) (rectF.centerX() - content.getMeasuredWidth() / 2f);
        int y = windowPosition == 4 ? (int) rectF.top - content.getMeasuredHeight() : (int) rectF.bottom;
        showAtLocation(parent, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }
}

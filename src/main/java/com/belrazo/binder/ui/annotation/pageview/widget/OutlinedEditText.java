/*
 * Fakes a letter outline with a text shadow. setOutlineColor and setStrokeWidth each store their
 * value and call applyOutline. applyOutline draws a zero-offset shadow of radius mStrokeWidth only
 * when both values are set, so the setters may be called in either order.
 */
package com.belrazo.binder.ui.annotation.pageview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text whose letters can have an outline in a second colour, drawn as a tight halo of
 * the stroke width around the text.
 */
public class OutlinedEditText extends AppCompatEditText {
    /**
     * Integer so that null can mean no outline colour chosen; 0 is a real colour (transparent) and
     * could not mark that.
     */
    private Integer mOutlineColor;
    private float mStrokeWidth;

    public OutlinedEditText(Context context) {
        super(context);
    }

    public OutlinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFontColor(int color) {
        setTextColor(color);
    }

    public void setOutlineColor(int color) {
        mOutlineColor = color;
        applyOutline();
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
        applyOutline();
    }

    private void applyOutline() {
        if (mOutlineColor != null && mStrokeWidth > 0) {
            setShadowLayer(mStrokeWidth, 0, 0, mOutlineColor);
        } else {
            // A shadow radius of 0 removes the shadow layer, so setStrokeWidth(0) after an outline
            // turns it off.
            setShadowLayer(0, 0, 0, 0);
        }
    }
}

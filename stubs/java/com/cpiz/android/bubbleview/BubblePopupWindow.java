/*
 * Stand-in for com.cpiz.android.bubbleview.BubblePopupWindow (cpiz BubbleView library, not on
 * Maven Central): a PopupWindow holding the bubble view, shown next to an anchor.
 */
package com.cpiz.android.bubbleview;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
    public BubblePopupWindow(View contentView, View bubbleView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setCancelOnTouch(boolean cancel) {
        if (cancel) {
            getContentView().setOnClickListener(v -> dismiss());
        }
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        setOutsideTouchable(cancel);
        setFocusable(cancel);
    }

    /** Shows the bubble below the anchor, moved by the given offsets (pixels). */
    public void showArrowTo(View anchor, RelativePos pos, int marginH, int marginV) {
        // The pos argument is ignored here. BubbleView instead places the bubble and its arrow on
        // the side that pos names.
        showAsDropDown(anchor, marginH, marginV);
    }
}

/*
 * Builds a list-row container that inflates its own content layout holding a top and a bottom
 * border line. At construction it applies a default background if none was given, then reads XML
 * attributes for the border colour and for each border's visibility. Callers can later switch
 * either border on or off at runtime.
 */
package com.belrazo.mepsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.mepsdk.R;

public class MXCommonItemLayout extends ConstraintLayout {

    private View topBorder;
    private View bottomBorder;

    public MXCommonItemLayout(Context context) {
        super(context);
        initLayout(context, null, 0);
    }

    public MXCommonItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs, 0);
    }

    public MXCommonItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs, defStyleAttr);
    }

    /**
     * Shared by all three constructors; the one- and two-argument forms pass 0 for defStyleAttr,
     * so only the attributes and the theme supply values.
     */
    private void initLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.mx_item_background);
        }

        // Used only as the fallback inside the hasValue branch; without the attribute the borders
        // keep whatever colour the inflated layout gives them.
        final int defBorderColor = ApplicationDelegate.getColor(R.color.mxGrey04);

        final View layout = LayoutInflater.from(context).inflate(R.layout.widget_mxprofile_item_layout, this);
        topBorder = layout.findViewById(R.id.mxprofile_item_top_border);
        bottomBorder = layout.findViewById(R.id.mxprofile_item_bottom_border);

        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.MXCommonItemLayout, defStyleAttr, 0);
        if (attributes.hasValue(R.styleable.MXCommonItemLayout_mx_border_color)) {
            int borderColor = attributes.getColor(R.styleable.MXCommonItemLayout_mx_border_color, defBorderColor);
            topBorder.setBackgroundColor(borderColor);
            bottomBorder.setBackgroundColor(borderColor);
        }

        // Both borders are shown unless the XML explicitly sets the attribute to false.
        boolean topBorderVisible = attributes.getBoolean(R.styleable.MXCommonItemLayout_mx_top_border, true);
        boolean bottomBorderVisible = attributes.getBoolean(R.styleable.MXCommonItemLayout_mx_bottom_border, true);

        topBorder.setVisibility(topBorderVisible ? VISIBLE : GONE);
        bottomBorder.setVisibility(bottomBorderVisible ? VISIBLE : GONE);
        // The TypedArray must be recycled after the last read; every read here happens before this
        // call.
        attributes.recycle();
    }

    public void showBottomBorder(boolean isShow) {
        // isShown() is also false when this view is detached or an ancestor is hidden, so the
        // comparison is against the border's own visibility flag, not what is on screen.
        if (isShow != (bottomBorder.getVisibility() == VISIBLE)) {
            bottomBorder.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Same rule as showBottomBorder: the visibility is set only when the requested state differs
     * from the border's own flag.
     */
    public void showTopBorder(boolean isShow) {
        if (isShow != (topBorder.getVisibility() == VISIBLE)) {
            topBorder.setVisibility(isShow ? VISIBLE : GONE);
        }
    }
}

/*
 * A custom button that shows a drag indicator, an icon and a title, and restyles all three when it
 * is enabled or disabled. Callers set text, icon and colours through setTitleAndIcon, which stores
 * the colours and then calls setEnabled. setEnabled reads the stored colours, so calling
 * setEnabled(true) directly before setTitleAndIcon paints with the int default 0. The child views
 * come from a layout inflated into the button itself by each constructor.
 */
package com.belrazo.binder.ui.pageview.sign;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.common.framework.R;

/**
 * The colour fields are read by setEnabled; setTitleAndIcon is the only place that sets them.
 */
public class SignFieldButton extends FrameLayout {

    private ImageView itemIcon, dragIndicator;
    private TextView titleView;
    private View rootView;
    private LayoutInflater layoutInflater;
    private int color;
    private int iconColor;

    /**
     * Each child view is null-checked, so a call made before initViews has run changes only the
     * superclass enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            if (rootView != null) {
                // The enabled style is built in code so it can use the stored colour: a fill and
                // 1-pixel stroke in that colour, with a rounded corner. A shared XML drawable
                // could not be recoloured per button this way.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(color);
                drawable.setCornerRadius(ApplicationDelegate.getDimen(R.dimen.dimen_3));
                drawable.setStroke(1, color);
                rootView.setBackgroundDrawable(drawable);
            }
            if (dragIndicator != null) {
                dragIndicator.setVisibility(VISIBLE);
                dragIndicator.setColorFilter(iconColor);
            }
            if (itemIcon != null) {
                itemIcon.setColorFilter(ApplicationDelegate.getColor(R.color.white));
            }
            if (titleView != null) {
                titleView.setTextColor(ApplicationDelegate.getColor(R.color.white));
            }
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so the icon and title do not
            // shift when the state flips.
            if (rootView != null) {
                rootView.setBackgroundResource(R.drawable.outline);
            }
            if (dragIndicator != null) {
                dragIndicator.setVisibility(INVISIBLE);
            }
            if (itemIcon != null) {
                itemIcon.setColorFilter(ApplicationDelegate.getColor(R.color.transaction_step_disabled));
            }
            if (titleView != null) {
                titleView.setTextColor(ApplicationDelegate.getColor(R.color.transaction_step_disabled));
            }
        }
    }

    public SignFieldButton(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        layoutInflater = LayoutInflater.from(context);
        // With a non-null root, inflate attaches the layout to this button and returns the root,
        // so rootView is this button and the background is set on it.
        rootView = layoutInflater.inflate(R.layout.sign_filed_button_layout, this);
        dragIndicator = rootView.findViewById(R.id.drag_indicator);
        itemIcon = rootView.findViewById(R.id.filed_item_icon);
        titleView = rootView.findViewById(R.id.sign_filed_title);
    }

    public void setTitleAndIcon(String title, int iconRes, int color, int iconColor, boolean enable) {
        if (titleView != null) {
            titleView.setText(title);
        }
        if (itemIcon != null) {
            itemIcon.setImageResource(iconRes);
        }
        // The colours must be stored before setEnabled runs, because setEnabled reads them.
        this.color = color;
        this.iconColor = iconColor;
        setEnabled(enable);
    }

    public SignFieldButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SignFieldButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


}

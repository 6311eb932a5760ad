/*
 * Inflates action_bar_view into itself, colours it from OrgBranding, then lets the host switch
 * each side between hidden, plain, bold or back-arrow forms. Each show method sets text, tag and
 * visibility together, so the tag a click listener reads always belongs to the label on screen. On
 * the right, the text button and the image button share one slot: showing text hides the image,
 * and hideRightButton hides both.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.common.framework.R;

/**
 * Header bar of the stacked screens: a title between a left and a right text button. The buttons'
 * clicks go to the listener set by the hosting activity; a button's tag (such as a
 * FileBrowserFragment.LeftButtonState) says what it stands for.
 */
public class ActionBarView extends LinearLayout {
    private Button leftTextButton;
    private Button rightTextButton;
    private ImageButton rightImageButton;
    private TextView titleView;

    public ActionBarView(Context context) {
        super(context);
        initViews(context);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the lookups below search the bar itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.action_bar_view, this);
        leftTextButton = (Button) rootView.findViewById(R.id.btn_left_text);
        rightTextButton = (Button) rootView.findViewById(R.id.btn_right_text);
        rightImageButton = (ImageButton) rootView.findViewById(R.id.btn_right_image);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        // The background always comes from the nav colour; text takes the nav foreground only when
        // nav customization is on, otherwise the general branding foreground. The right image
        // button is not tinted here.
        setBackgroundColor(OrgBranding.getInstance().getNavBgColor());
        int fg = OrgBranding.getInstance().isNavCustomizeEnabled() ? OrgBranding.getInstance().getNavFgColor()
                : OrgBranding.getInstance().getBrandingForegroundColor();
        leftTextButton.setTextColor(fg);
        rightTextButton.setTextColor(fg);
        titleView.setTextColor(fg);
    }

    /**
     * The listener gets the clicks of both buttons (ids btn_left_text and btn_right_text).
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        // The right image button gets the same listener, so the listener has to tell the views
        // apart by id and read each one's tag.
        leftTextButton.setOnClickListener(listener);
        rightTextButton.setOnClickListener(listener);
        rightImageButton.setOnClickListener(listener);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setHeaderbarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void hideLeftButton() {
        leftTextButton.setVisibility(View.GONE);
    }

    public void showLeftButton() {
        leftTextButton.setVisibility(View.VISIBLE);
    }

    public void showLeftButtonAsNormal(int resId) {
        // Passes a null tag, which also wipes any state left by an earlier call.
        showLeftButtonAsNormal(resId, null);
    }

    public void showLeftButtonAsNormal(int resId, Object state) {
        leftTextButton.setText(resId);
        leftTextButton.setTag(state);
        leftTextButton.setVisibility(View.VISIBLE);
    }

    /**
     * A back button labelled with resId (just the arrow when resId is 0).
     */
    public void showDefaultBackButton(int resId) {
        showDefaultBackButton(null, resId);
    }

    public void showDefaultBackButton(Object state, int resId) {
        // The label is U+2039, then a space and the string; a string "Back" gives "‹ Back", and 0
        // skips the lookup since it is no valid resource id.
        leftTextButton.setText(resId == 0 ? "\u2039" : "\u2039 " + getContext().getString(resId));
        leftTextButton.setTag(state);
        leftTextButton.setVisibility(View.VISIBLE);
    }

    public void hideRightButton() {
        rightTextButton.setVisibility(View.GONE);
        rightImageButton.setVisibility(View.GONE);
    }

    public void showRightButtonAsNormal(int resId) {
        showRightButtonAsNormal(resId, null);
    }

    public void showRightButtonAsNormal(int resId, Object action) {
        // Resets the typeface so a bold label set earlier by showRightButtonAsBold does not carry
        // over.
        rightTextButton.setTypeface(Typeface.DEFAULT);
        showRightText(resId, action);
    }

    public void showRightButtonAsBold(int resId) {
        // The bold form always clears the tag, so a click on it carries no action.
        rightTextButton.setTypeface(Typeface.DEFAULT_BOLD);
        showRightText(resId, null);
    }

    private void showRightText(int resId, Object action) {
        rightTextButton.setText(resId);
        rightTextButton.setTag(action);
        rightTextButton.setVisibility(View.VISIBLE);
        // The image button is hidden whenever text is shown, keeping one right-hand control
        // visible.
        rightImageButton.setVisibility(View.GONE);
    }

    public void setRightButtonTextEnable(boolean enable) {
        // Unlike enableRightButton, this leaves the image button's enabled state alone.
        rightTextButton.setEnabled(enable);
    }

    public void enableRightButton(boolean enable) {
        rightTextButton.setEnabled(enable);
        rightImageButton.setEnabled(enable);
    }

    public void setRightButtonTextColor(int color) {
        rightTextButton.setTextColor(color);
    }

    public void setRightImageButtonPadding(int padding) {
        rightImageButton.setPadding(padding, padding, padding, padding);
    }
}

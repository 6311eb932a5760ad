/*
 * Builds one profile detail row by inflating a fixed layout into this MXCommonItemLayout and
 * filling its icon, title, subtitle and right-hand text from XML attributes. Each constructor
 * calls its super constructor and then initLayout, which is the only place the subtitle and
 * right-text fields are assigned. After construction, callers can change the subtitle text and
 * color through the setters, or take the right-hand TextView and change it directly.
 */
package com.belrazo.mepsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrazo.mepsdk.R;

public class MXProfileDetailItemView extends MXCommonItemLayout {

    private TextView subtitleView;
    private TextView rightTextView;

    public MXProfileDetailItemView(Context context) {
        super(context);
        initLayout(context, null, 0);
    }

    public MXProfileDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs, 0);
    }

    public MXProfileDetailItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs, defStyle);
    }

    private void initLayout(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below find them in this view's own tree.
        inflater.inflate(R.layout.widget_mxprofile_detail_item, this);

        ImageView iconView = (ImageView) findViewById(R.id.mxprofile_detail_item_icon);
        TextView titleView = (TextView) findViewById(R.id.mxprofile_detail_item_title);
        subtitleView = (TextView) findViewById(R.id.mxprofile_detail_item_subtitle);
        rightTextView = (TextView) findViewById(R.id.mxprofile_detail_item_right_text);

        // The one-argument constructor passes null attrs, and then every hasValue check below
        // fails and the layout's own defaults stay.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.MXProfileDetailItemView, defStyle, 0);

        if (typedArray.hasValue(R.styleable.MXProfileDetailItemView_mx_icon)) {
            Drawable icon = typedArray.getDrawable(R.styleable.MXProfileDetailItemView_mx_icon);
            iconView.setImageDrawable(icon);
        }

        if (typedArray.hasValue(R.styleable.MXProfileDetailItemView_mx_title)) {
            String title = typedArray.getString(R.styleable.MXProfileDetailItemView_mx_title);
            titleView.setText(title);
        }

        if (typedArray.hasValue(R.styleable.MXProfileDetailItemView_mx_subtitle)) {
            String subtitle = typedArray.getString(R.styleable.MXProfileDetailItemView_mx_subtitle);
            subtitleView.setText(subtitle);
        }

        // Only the right text has its visibility set here: a present attribute shows it, and an
        // absent one hides it with GONE so it takes no space. Setting text later through
        // getRightTextView does not make a hidden view visible again.
        if (typedArray.hasValue(R.styleable.MXProfileDetailItemView_mx_righttext)) {
            String righttext =
                    typedArray.getString(R.styleable.MXProfileDetailItemView_mx_righttext);
            rightTextView.setText(righttext);
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            rightTextView.setVisibility(View.GONE);
        }

        // The array goes back to the framework pool, so it must not be read after this line.
        typedArray.recycle();
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public CharSequence getSubtitle() {
        return subtitleView.getText();
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setSubtitleTextColor(int color) {
        subtitleView.setTextColor(color);
    }
}

/*
 * Builds a profile row by inflating a fixed layout into this MXCommonItemLayout and filling its
 * icon, title, info and subtitle from XML attributes. The info and subtitle views are made visible
 * only when they receive text, either from an attribute during initLayout or later from
 * setInfoText or setSubtitle. No code here hides either view again, so once shown they stay shown.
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

public class MXProfileItemView extends MXCommonItemLayout {

    TextView infoView, subtitleView;

    public MXProfileItemView(Context context) {
        super(context);
        initLayout(context, null, 0);
    }

    public MXProfileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs, 0);
    }

    public MXProfileItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs, defStyle);
    }

    private void initLayout(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_mxprofile_item, this);

        ImageView iconView = (ImageView) findViewById(R.id.mxprofile_item_icon);
        TextView titleView = (TextView) findViewById(R.id.mxprofile_item_title);
        subtitleView = (TextView) findViewById(R.id.mxprofile_item_subtitle);
        infoView = (TextView) findViewById(R.id.mxprofile_item_info);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.MXProfileItemView, defStyle, 0);

        if (typedArray.hasValue(R.styleable.MXProfileItemView_mx_icon)) {
            Drawable icon = typedArray.getDrawable(R.styleable.MXProfileItemView_mx_icon);
            iconView.setImageDrawable(icon);
        }

        if (typedArray.hasValue(R.styleable.MXProfileItemView_mx_title)) {
            String title = typedArray.getString(R.styleable.MXProfileItemView_mx_title);
            titleView.setText(title);
        }

        // Unlike the title, the info view is only switched to VISIBLE when the attribute is
        // present. Otherwise it keeps the visibility the layout gives it. The local named subtitle
        // holds the info text.
        if (typedArray.hasValue(R.styleable.MXProfileItemView_mx_info)) {
            String subtitle = typedArray.getString(R.styleable.MXProfileItemView_mx_info);
            infoView.setText(subtitle);
            infoView.setVisibility(View.VISIBLE);
        }

        if (typedArray.hasValue(R.styleable.MXProfileItemView_mx_subtitle)) {
            String subtitle =
                    typedArray.getString(R.styleable.MXProfileItemView_mx_subtitle);
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        }

        typedArray.recycle();
    }

    /**
     * initLayout has already run in every constructor, so the null check only matters if the
     * layout lacks the info id. Any call, even with null text, forces the view visible.
     */
    public void setInfoText(String text) {
        if (infoView != null) {
            infoView.setText(text);
            infoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * As with setInfoText, a call with null or empty text still makes the subtitle visible, just
     * with no text in it.
     */
    public void setSubtitle(String text) {
        if (subtitleView != null) {
            subtitleView.setText(text);
            subtitleView.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Compound view that inflates a title and subtitle pair into this LinearLayout and seeds their
 * text and colours from XML attributes. The setters later replace either text directly.
 */
package com.belrazo.mepsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.belrazo.mepsdk.R;

public class MXFormFieldView extends LinearLayout {

    private TextView titleView;
    private TextView subtitleView;

    public MXFormFieldView(Context context) {
        super(context);
        initViews(context, null);
    }

    public MXFormFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public MXFormFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflated with this as root, so the title and subtitle views are children by the time
        // findViewById runs below.
        LayoutInflater.from(context).inflate(
                R.layout.mep_form_field,
                this);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MXFormFieldView, 0, 0);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);

        CharSequence title = a.getText(R.styleable.MXFormFieldView_title);
        // Missing or empty attribute text leaves the text the inflated layout already has.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        int titleColor = a.getColor(R.styleable.MXFormFieldView_titleTextColor, 0);
        // A colour of 0 counts as unset, so fully transparent black cannot be given through this
        // attribute; the same holds for the subtitle colour.
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }

        CharSequence subtitle = a.getText(R.styleable.MXFormFieldView_subtitle);
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
        }
        int subtitleColor = a.getColor(R.styleable.MXFormFieldView_subtitleTextColor, 0);
        if (subtitleColor != 0) {
            subtitleView.setTextColor(subtitleColor);
        }
        a.recycle();
    }

    /**
     * The resource-id setters throw if the id is not a string resource, as TextView.setText(int)
     * does.
     */
    public void setSubtitle(@StringRes int id) {
        subtitleView.setText(id);
    }

    public void setTitle(@StringRes int id) {
        titleView.setText(id);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}

/*
 * Centers a larger title over a line of explanation in a vertical layout built in code. The
 * setters change only the text.
 */
package com.belrazo.mepsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "nothing here" view of a list: a title over an explaining line.
 */
public class MXNoDataView extends LinearLayout {
    private TextView titleView;
    private TextView infoView;

    public MXNoDataView(Context context) {
        super(context);
        init(context);
    }

    public MXNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Centers the pair of text views inside this layout.
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        // setTextSize(float) takes scaled pixels (sp).
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        infoView = new TextView(context);
        infoView.setGravity(Gravity.CENTER);
        // The order of addView puts the title above the info line.
        addView(titleView);
        addView(infoView);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setInfo(CharSequence info) {
        infoView.setText(info);
    }
}

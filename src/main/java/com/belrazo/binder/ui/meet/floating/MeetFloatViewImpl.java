/*
 * Builds the floating meet window from a layout and shows in it either the meet topic or a
 * reconnecting notice. Any tap hands control back to the floating manager, which reopens the full
 * meet screen.
 */
package com.belrazo.binder.ui.meet.floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.mepsdk.R;

/**
 * The small window that stands for the meet while its screen is closed. A tap brings the meet
 * screen back; while the session reconnects it says so.
 */
public class MeetFloatViewImpl extends FrameLayout {
    private final TextView statusView;

    public MeetFloatViewImpl(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_meet_float_view, this, true);
        statusView = findViewById(R.id.tv_status);
        // Starts with the topic; the manager then applies its own stored reconnecting state right
        // after creating the view.
        setReconnecting(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetFloatingViewMgr.getInstance().switchToFullScreen();
            }
        });
    }

    void setReconnecting(boolean reconnecting) {
        statusView.setText(reconnecting ? getContext().getString(R.string.Reconnecting) : LiveMeetManager.getInst().getMeetTopic());
    }
}

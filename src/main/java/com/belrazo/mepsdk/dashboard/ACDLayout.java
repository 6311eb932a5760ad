package com.belrazo.mepsdk.dashboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.ACDChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard view listing the live chat (ACD) channels by name.
 */
public class ACDLayout extends FrameLayout {

    private TextView channelsView;
    private final List<ACDChannel> channels = new ArrayList<>();

    public ACDLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ACDLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        channelsView = new TextView(context);
        addView(channelsView);
    }

    public void setACDData(List<ACDChannel> data) {
        channels.clear();
        channels.addAll(data);
        refresh();
    }

    public void notifyItemAdded(List<ACDChannel> data) {
        channels.addAll(data);
        refresh();
    }

    public void notifyItemDeleted(List<ACDChannel> data) {
        channels.removeAll(data);
        refresh();
    }

    public void notifyItemUpdated(List<ACDChannel> data) {
        refresh();
    }

    private void refresh() {
        List<String> names = new ArrayList<>();
        for (ACDChannel channel : channels) {
            names.add(channel.getName());
        }
        channelsView.setText(TextUtils.join(", ", names));
    }
}

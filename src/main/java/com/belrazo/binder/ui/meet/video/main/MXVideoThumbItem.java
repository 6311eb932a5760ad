/*
 * Inflates its cell layout into itself and shows a roster's name. It remembers the last name it
 * was given, so callers can tell whether a new roster changed the text.
 */
package com.belrazo.binder.ui.meet.video.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.ui.meet.video.MXVideoRoster;
import com.belrazo.mepsdk.R;

/**
 * One participant's thumbnail: the participant's name over the video cell.
 */
public class MXVideoThumbItem extends FrameLayout {
    private final TextView nameView;
    private String shownName;
    private boolean needsRefresh;

    public MXVideoThumbItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_video_thumb_item, this, true);
        nameView = findViewById(R.id.tv_name);
    }

    public void setRoster(MXVideoRoster roster) {
        SessionRoster sessionRoster = roster.getRoster();
        String name = sessionRoster.getName();
        // shownName starts null, so the first call always asks for a refresh. Setting the same
        // name twice in a row clears the flag. getName must not return null, or equals throws.
        needsRefresh = !name.equals(shownName);
        shownName = name;
        nameView.setText(name);
    }

    /**
     * True when the last setRoster changed what the cell shows.
     */
    public boolean needsRefresh() {
        return needsRefresh;
    }
}

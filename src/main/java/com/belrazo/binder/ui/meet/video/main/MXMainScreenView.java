/*
 * Adds a thumbnail container fixed to its bottom edge when it is built. It gives that container's
 * list view the same rosters list it keeps itself, so the two share one list. Participant changes
 * arrive as SessionRosters, are wrapped in MXVideoRoster and passed to the list view, and the
 * shared list never holds two entries with the same id. Window mode, thumbnail mode and the bottom
 * margin all act on the container, while setOwnerView moves the whole view from one parent to
 * another.
 */
package com.belrazo.binder.ui.meet.video.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.ui.meet.video.E_AVVideoWindowMode;
import com.belrazo.binder.ui.meet.video.MXVideoRoster;
import com.belrazo.binder.ui.meet.video.thumbs.MXVideoThumbsContainerView;
import com.belrazo.meetsdk.RenderViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The meet's main video area: the render view the video session draws into, with the strip of
 * participant thumbnails along its bottom.
 */
public class MXMainScreenView extends RenderViewGroup {
    private final MXVideoThumbsContainerView thumbsView;
    private final List<MXVideoRoster> rosters = new ArrayList<>();

    public MXMainScreenView(Context context) {
        super(context);
        thumbsView = new MXVideoThumbsContainerView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.BOTTOM;
        addView(thumbsView, params);
        // The list view gets this exact list, so the adds and removes below also change the data
        // the list view holds.
        thumbsView.getListView().setRosters(rosters);
    }

    /**
     * Moves this view into the owner's layout; null detaches it.
     */
    public void setOwnerView(View owner) {
        // The view leaves any current parent first, because a view can have only one parent and
        // addView throws for a view that already has one.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (owner instanceof ViewGroup) {
            ((ViewGroup) owner).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void addParticipant(SessionRoster roster) {
        MXVideoRoster videoRoster = new MXVideoRoster(roster);
        // Equality is by participant id, so a second add for the same person is ignored and the
        // list view is not told twice.
        if (!rosters.contains(videoRoster)) {
            rosters.add(videoRoster);
            thumbsView.getListView().onRosterAdded(videoRoster);
        }
    }

    public void removeParticipant(SessionRoster roster) {
        MXVideoRoster videoRoster = new MXVideoRoster(roster);
        // The list view is told before the entry leaves the shared list, so during that call the
        // list still holds it.
        thumbsView.getListView().onRosterRemoved(videoRoster);
        rosters.remove(videoRoster);
    }

    public void updateParticipant(SessionRoster roster) {
        // Nothing is checked against the list, so an update for someone never added still goes to
        // the list view.
        thumbsView.getListView().onRosterUpdated(new MXVideoRoster(roster));
    }

    /**
     * Host and presenter are shown with the name, so a role change redraws the participant.
     */
    public void updateRoleInfo(SessionRoster roster) {
        updateParticipant(roster);
    }

    public MXVideoThumbsContainerView.E_ThumbsViewMode getViewMode() {
        return thumbsView.getViewMode();
    }

    public void setViewMode(MXVideoThumbsContainerView.E_ThumbsViewMode mode) {
        thumbsView.setViewMode(mode);
    }

    public void setVideoWindowMode(E_AVVideoWindowMode mode) {
        thumbsView.setVisibility(mode == E_AVVideoWindowMode.kAVVideoWindowModeNormal ? VISIBLE : GONE);
    }

    /**
     * Keeps the thumbnails clear of the controls below them.
     */
    public void onUIContainerChanged(int bottomMargin) {
        // The container must already have FrameLayout params, which the constructor's addView
        // gives it.
        LayoutParams params = (LayoutParams) thumbsView.getLayoutParams();
        params.bottomMargin = bottomMargin;
        thumbsView.setLayoutParams(params);
    }
}

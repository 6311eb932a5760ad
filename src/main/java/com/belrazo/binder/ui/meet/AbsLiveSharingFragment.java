/*
 * The fragment's root view is a LiveMeetFragmentContainer, which passes taps to the motion
 * listener. That listener may be set before or after the view exists. The other setters only store
 * the helper, the sharing listener, the undo and redo flags, the video window flag and the bottom
 * margin in fields, for subclasses to act on.
 */
package com.belrazo.binder.ui.meet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.ui.base.MXFragment;

/**
 * The panel over a page shared in the meet: it reports taps, keeps the annotation state (undo and
 * redo, the selected element, the last tool) and asks its helper whether it may show.
 */
public abstract class AbsLiveSharingFragment extends MXFragment {
    public interface ActionPanelHelper {
        boolean canShow();
    }

    public interface OnLiveSharingEventListener {
        void onSnapClick();

        void onAnnotationStarted();

        void onAnnotationEnded();

        BinderPage getCurrentPage();

        void onAnnotationToolSelected();
    }

    /**
     * The annotation tool state of the shared page.
     */
    public static class ActionPanel {
        /**
         * Set by subclasses in this package; only this flag has a public getter.
         */
        boolean lastActiveImage;
        /**
         * Written only by setUndoEnabled and setRedoEnabled; nothing here reads them back.
         */
        boolean undoEnabled;
        boolean redoEnabled;

        public boolean isLastActiveImage() {
            return lastActiveImage;
        }
    }

    protected final ActionPanel actionPanel = new ActionPanel();
    /**
     * Kept in a field so that a listener set before the view exists still reaches the container
     * built in onCreateView.
     */
    protected LiveMeetFragmentContainer.onMotionEventListener motionEventListener;
    protected ActionPanelHelper actionPanelHelper;
    protected OnLiveSharingEventListener sharingEventListener;
    /**
     * Stored for subclasses; this class never reads needAttachVideoWindow or videoBottomMargin.
     */
    protected boolean needAttachVideoWindow;
    protected int videoBottomMargin;
    private LiveMeetFragmentContainer container;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each view creation builds a fresh container and hands it the current listener, which may
        // still be null.
        this.container = new LiveMeetFragmentContainer(inflater.getContext());
        this.container.setMotionEventListener(motionEventListener);
        return this.container;
    }

    public void setMotionEventListener(LiveMeetFragmentContainer.onMotionEventListener listener) {
        motionEventListener = listener;
        // Before onCreateView there is no container, so only the field is updated and onCreateView
        // picks it up.
        if (container != null) {
            container.setMotionEventListener(listener);
        }
    }

    public void setActionPanelHelper(ActionPanelHelper helper) {
        actionPanelHelper = helper;
    }

    public void setOnLiveSharingEventListener(OnLiveSharingEventListener listener) {
        sharingEventListener = listener;
    }

    public ActionPanel getActionPanel() {
        return actionPanel;
    }

    public void setUndoEnabled(boolean enabled) {
        actionPanel.undoEnabled = enabled;
    }

    public void setRedoEnabled(boolean enabled) {
        actionPanel.redoEnabled = enabled;
    }

    public void setNeedAttachVideoWindow(boolean need) {
        needAttachVideoWindow = need;
    }

    public void refreshVideoUIByBottomMargin(int bottomMargin) {
        // Only stores the margin; no layout changes here.
        videoBottomMargin = bottomMargin;
    }

    public void getLocationOnScreen(int[] location) {
        // With no view yet, the array is left as the caller passed it.
        if (getView() != null) {
            getView().getLocationOnScreen(location);
        }
    }
}

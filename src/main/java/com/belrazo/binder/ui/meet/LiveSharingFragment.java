/*
 * Tracks when annotation editing on the shared page begins and ends, and forwards each change to
 * the meet screen's listener. Adding an image annotation or editing a selected element counts as a
 * start. Saving a signature or audio bubble, finishing, deleting or bringing an element to the
 * front counts as an end, and each end also clears the image flag on the action panel.
 */
package com.belrazo.binder.ui.meet;

import com.belrazo.binder.ui.annotation.model.BubbleTagData;

/**
 * The panel over the page shared in the meet. The page and its annotations are drawn by the
 * meeting engine's page view; this panel tracks the annotation being edited and tells the meet
 * screen when editing starts and ends.
 */
public class LiveSharingFragment extends AbsLiveSharingFragment {

    private void annotationStarted() {
        if (sharingEventListener != null) {
            sharingEventListener.onAnnotationStarted();
        }
    }

    private void annotationEnded() {
        // Cleared on every end, whatever began the edit, so the next start has the flag unset
        // unless addImageAnnotation sets it again.
        actionPanel.lastActiveImage = false;
        if (sharingEventListener != null) {
            sharingEventListener.onAnnotationEnded();
        }
    }

    /**
     * The toolbar shows only while the meet screen shows its toolbars.
     */
    public void refreshAnnotationToolbar() {
        if (getView() != null) {
            // With no helper the toolbar always shows; otherwise canShow chooses between VISIBLE
            // and GONE.
            getView().setVisibility(actionPanelHelper == null || actionPanelHelper.canShow() ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    public void checkVideoPresentMode() {
        // Records whether the video window must be attached, taken from whether the manager has
        // joined the video session.
        needAttachVideoWindow = LiveMeetManager.getInst().isVideoSessionJoined();
    }

    public void addImageAnnotation(String imagePath) {
        actionPanel.lastActiveImage = true;
        annotationStarted();
    }

    public void saveSignature() {
        annotationEnded();
    }

    public void saveAudioBubble(BubbleTagData mark) {
        annotationEnded();
    }

    public void editSelectedElement() {
        annotationStarted();
    }

    public void doneSelectedElement() {
        annotationEnded();
    }

    public void deleteSelectedElement() {
        annotationEnded();
    }

    public void bringSelectedElementToFront() {
        annotationEnded();
    }
}

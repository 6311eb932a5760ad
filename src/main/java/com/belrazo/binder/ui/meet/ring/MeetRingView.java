/*
 * The calls the ring presenter makes back on its screen: go into the meet or a waiting room, stop
 * ringing, close, or report a meet that ended, is not available or failed.
 */
package com.belrazo.binder.ui.meet.ring;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.ui.base.MvpView;

/**
 * The incoming meet ring screen.
 */
public interface MeetRingView extends MvpView {
    void navigateToMeet();

    void stopRing();

    void dismiss();

    void onMeetEnded();

    void showNotAvailable(BinderObject binderObject);

    void enterWaitingRoom(BinderObject binderObject, String meetId);

    void showError(String error);
}

/*
 * The requests the incoming ring screen makes of its presenter, which is typed to a MeetRingView
 * and gets the ringing meet's UserBinder as its first data.
 */
package com.belrazo.binder.ui.meet.ring;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Presenter of the incoming meet ring screen.
 */
public interface MeetRingPresenter extends MvpPresenter<MeetRingView, UserBinder> {
    void joinMeet();

    void dismiss();

    void checkJoin(String meetId);
}

/*
 * The requests the waiting room screen makes of its presenter. The presenter is typed to a
 * WaitingRoomView and gets a BinderObject as its first data, and most requests name the meet they
 * act on by its id.
 */
package com.belrazo.binder.ui.meet.meetroom;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Presenter of the waiting room of a personal meet room.
 */
public interface WaitingRoomPresenter extends MvpPresenter<WaitingRoomView, BinderObject> {
    void subscribeRoomUsers(BinderObject binder);

    void createRoomUser(String meetId, BinderObject binder, String userName);

    void joinMeet(String meetId, String binderName);

    void joinAudio();

    void leaveMeetRoom();

    void checkJoin(String meetId);

    void checkHostExist(String meetId);

    void autoJoinMeet(String meetId);
}

/*
 * The calls a waiting room presenter makes back on its screen: move into the meet or the waiting
 * room, confirm a join or a leave, or report an error, a join limit, or a room that is not
 * available.
 */
package com.belrazo.binder.ui.meet.meetroom;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.ui.base.MvpView;

/**
 * The waiting room of a personal meet room.
 */
public interface WaitingRoomView extends MvpView {
    void joinMeetRoom(String meetId, BinderObject binderObject);

    void enterWaitingRoom(BinderObject binderObject, String meetId);

    void joinMeet(String meetId);

    void autoJoinMeet();

    void joinMeetSuccess();

    void leaveMeetingRoom();

    void showJoinError(int errorCode, String message);

    void showJoinErrorLimit();

    void showNotAvailable();
}

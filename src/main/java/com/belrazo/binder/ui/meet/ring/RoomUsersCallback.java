/*
 * Handles the room user list returned by subscribeRoomUsers on the personal-room path of
 * checkJoin. It keeps the presenter, the room binder and the meet id so the next step,
 * RoomUserCreateCallback, can reach them.
 */
package com.belrazo.binder.ui.meet.ring;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.util.Log;

import java.util.List;

class RoomUsersCallback implements Interactor.Callback<List<SessionRoster>> {

    final MeetRingPresenterImpl presenter;
    final BinderObject binderObject;
    final String meetId;

    RoomUsersCallback(MeetRingPresenterImpl presenter, BinderObject binderObject, String meetId) {
        this.presenter = presenter;
        this.binderObject = binderObject;
        this.meetId = meetId;
    }

    @Override
    public void onCompleted(List<SessionRoster> sessionRosters) {
        // At least one roster, say one entry, means the room is occupied and the presenter joins;
        // a null or empty list means this user must first be created as a room user.
        if (sessionRosters != null && sessionRosters.size() > 0) {
            presenter.joinMeet();
        } else {
            presenter.binderInteractor.createRoomUser(null, new RoomUserCreateCallback(this));
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        Log.e(MeetRingPresenterImpl.TAG, "onError subscribeRoomUsers with: errorCode = {}, message = {}", errorCode, message);
    }
}

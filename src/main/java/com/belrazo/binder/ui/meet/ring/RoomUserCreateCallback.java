/*
 * Last step of the personal-room join: once the room user is created, the presenter's view, if
 * still attached, enters the waiting room with the room binder and meet id kept by
 * RoomUsersCallback. A failure is only logged, so the ring screen stays as it is.
 */
package com.belrazo.binder.ui.meet.ring;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.util.Log;

class RoomUserCreateCallback implements Interactor.Callback<Void> {

    final RoomUsersCallback roomUsersCallback;

    RoomUserCreateCallback(RoomUsersCallback roomUsersCallback) {
        this.roomUsersCallback = roomUsersCallback;
    }

    @Override
    public void onCompleted(Void aVoid) {
        // The view may have been detached while the create request ran.
        if (roomUsersCallback.presenter.view != null) {
            roomUsersCallback.presenter.view.enterWaitingRoom(roomUsersCallback.binderObject, roomUsersCallback.meetId);
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        Log.e(MeetRingPresenterImpl.TAG, "onError createRoomUser with: errorCode = {}, message = {}", errorCode, message);
    }
}

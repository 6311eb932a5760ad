/*
 * Finishes the room-user creation step started by RoomUsersLoadCallback. On success it sends the
 * view into the waiting room with the binder and meet id that callback captured. Either way, it
 * hides progress if a view is attached.
 */
package com.belrazo.binder.ui.meet.meetroom;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.util.Log;

class CreateRoomUserCallback implements Interactor.Callback<Void> {


    final RoomUsersLoadCallback loadCallback;

    CreateRoomUserCallback(RoomUsersLoadCallback callback){
        this.loadCallback = callback;
    }

    @Override
    public void onCompleted(Void aVoid) {
        // The presenter is reached through loadCallback, so a view attached after the load began
        // is still used here.
        if(loadCallback.presenter.view != null) {
            loadCallback.presenter.view.enterWaitingRoom(loadCallback.binder,loadCallback.meetId);
            loadCallback.presenter.view.hideProgress();
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        Log.e(WaitingRoomPresenterImpl.TAG, "onError createRoomUser with: errorCode = {}, message = {}", errorCode, message);
        if(loadCallback.presenter.view != null) {
            loadCallback.presenter.view.hideProgress();
        }
    }
}

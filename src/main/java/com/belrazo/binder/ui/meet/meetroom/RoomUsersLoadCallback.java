/*
 * Handles the first load of a room's users on the presenter's behalf. If any roster entries exist,
 * the view joins the meeting directly. Otherwise it asks the interactor to create a room user and
 * passes itself to CreateRoomUserCallback, which reads its fields. A load error is only logged and
 * progress hidden.
 */
package com.belrazo.binder.ui.meet.meetroom;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.util.Log;

import java.util.List;

class RoomUsersLoadCallback implements Interactor.Callback<List<SessionRoster>> {

    final String meetId;

    final String userName;

    final BinderObject binder;

    /**
     * Package-visible fields let CreateRoomUserCallback reach the view, binder and meet id without
     * copies.
     */
    final WaitingRoomPresenterImpl presenter;

    RoomUsersLoadCallback(WaitingRoomPresenterImpl presenter,String meetId,String userName,BinderObject binder){
        this.presenter = presenter;
        this.meetId = meetId;
        this.userName = userName;
        this.binder = binder;
    }

    @Override
    public void onCompleted(List<SessionRoster> rosters) {
        // A null list and an empty list both lead to creating a user named userName. A list of one
        // entry or more joins at once.
        if (rosters != null && rosters.size() > 0) {
            if(presenter.view != null ) {
                presenter.view.joinMeet(meetId);
            }
        } else {
            presenter.interactor.createRoomUser(userName, new CreateRoomUserCallback(RoomUsersLoadCallback.this));
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        Log.e(WaitingRoomPresenterImpl.TAG, "onError subscribeRoomUsers with: errorCode = {}, message = {}", errorCode, message);

        if(presenter.view != null ) {
            presenter.view.hideProgress();
        }
    }
}

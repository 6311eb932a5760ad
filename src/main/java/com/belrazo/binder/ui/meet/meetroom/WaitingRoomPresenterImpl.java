/*
 * Drives a meeting waiting room screen. It creates or loads the caller's room-user entry, follows
 * roster changes to see when the caller is approved or denied, and joins the meeting through
 * LiveMeetManager. The view is attached in onViewCreate, and callbacks check it for null before
 * use. myRoster tracks the caller's own entry, and autoJoined limits the view's autoJoinMeet to
 * one call per presenter. Subscriptions on two event buses are registered in onViewCreate and
 * dropped in onViewDestroy.
 */
package com.belrazo.binder.ui.meet.meetroom;

import com.belrazo.binder.model.Constants;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.MxMeetBusProvider;
import com.belrazo.util.Log;
import com.squareup.otto.Subscribe;

import java.util.List;

public class WaitingRoomPresenterImpl implements WaitingRoomPresenter , BinderInteractor.OnRoomUserCallback {

    static final String TAG = WaitingRoomPresenterImpl.class.getSimpleName();
    WaitingRoomView view;
    /**
     * Package-visible because RoomUsersLoadCallback calls createRoomUser on it. Both initialize
     * and createRoomUser replace it.
     */
    BinderInteractorImpl interactor;

    /**
     * Set once the view has been asked to auto-join, so later approved rosters do not trigger it
     * again.
     */
    private boolean autoJoined;

    private SessionRoster myRoster;

    public WaitingRoomPresenterImpl() {
        this.autoJoined = false;
    }

    @Override
    public void initialize(BinderObject binder) {
        // A null binder leaves any existing interactor in place.
        if(binder != null){
            interactor = new BinderInteractorImpl(binder);
            interactor.setOnRoomUserCallback(this);
        }
    }

    @Override
    public void subscribeRoomUsers(final BinderObject binder) {
        
    }

    @Override
    public void createRoomUser(final String meetId, final BinderObject binder, final String userName) {
        if(view != null) {
            view.showProgress();
        }
        // A fresh interactor is built for the given binder. The load result continues in
        // RoomUsersLoadCallback, which may create the user.
        this.interactor = new BinderInteractorImpl(binder);
        this.interactor.setOnRoomUserCallback(this);
        interactor.subscribeRoomUsers(new RoomUsersLoadCallback(this,meetId,userName,binder));
    }

    @Override
    public void joinMeet(String meetId, String binderName) {
        if(view != null)
            view.showProgress();

        LiveMeetManager.getInst().joinSessionAsAnonymousForApp(binderName,
                meetId, new LiveMeetManager.OnMeetJoinCallback() {
                    @Override
                    public void onMeetJoined(String meetId) {
                        Log.i(TAG, "onMeetJoined(), meetId={}", meetId);
                        if(view != null) {
                            view.hideProgress();
                            view.joinMeetSuccess();
                        }
                    }

                    @Override
                    public void onMeetJoinFailed(int errorCode, String message) {
                        if(view == null)
                            return;

                        view.hideProgress();
                        Log.w(TAG, "onMeetJoinFailed(), errCode={}, errMsg={}", errorCode, message);
                        // Codes 413 and 130 show the specific error with its message; any other
                        // code shows the limit error instead.
                        if (errorCode == 413 ||  errorCode == 130) {
                            view.showJoinError(errorCode, message);
                        } else {
                            view.showJoinErrorLimit();
                        }
                    }

                    @Override
                    public void onPersonalRoomJoined(LiveMeetManager.RoomStatus roomStatus) {

                    }
                });
    }

    @Override
    public void joinAudio() {

    }

    @Override
    public void leaveMeetRoom() {
        // Requires our own roster entry; before one arrives, or after our entry is deleted, this
        // does nothing.
        if(myRoster != null && interactor != null) {
            // Sends our own roster entry to the interactor; the outcome is only logged.
            interactor.leaveWaitingRoom(myRoster, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    Log.i(TAG, "leaveMeetRoom");
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "onError subscribeRoomUsers with: errorCode = {}, message = {}", errorCode, message);
                }
            });
        }
    }

    @Override
    public void cleanup()
    {
        if (interactor != null) {
            interactor.cleanup();
            // Clearing the field makes later leaveMeetRoom and onViewCreate calls skip the
            // interactor.
            interactor = null;
        }
    }

    @Override
    public void onViewDestroy() {
        // Pairs with the two registrations in onViewCreate; after this the @Subscribe handlers
        // below stop receiving events.
        BusProvider.getInstance().unregister(this);
        MxMeetBusProvider.unregister(this);
	}

    @Override
    public void onViewCreate(WaitingRoomView view) {
        this.view = view;
        BusProvider.getInstance().register(this);
        MxMeetBusProvider.register(this);
        // The roster subscription is made only if initialize or createRoomUser already built an
        // interactor.
        if(interactor != null) {
            interactor.subscribeRoomUsers(new Interactor.Callback<List<SessionRoster>>() {
                @Override
                public void onCompleted(List<SessionRoster> sessionRosters) {
                    Log.i(TAG, "subscribeRoomUsers==" + sessionRosters);
                    if(sessionRosters != null) {
                        for(SessionRoster roster: sessionRosters) {
                            // Only our own entry is recorded. Unlike onRoomUsersUpdated, an
                            // approved status here auto-joins even if myRoster was null before. An
                            // approved entry on the first load auto-joins, and any later approval
                            // finds autoJoined true and does nothing.
                            if(roster.isMyself()) {
                                myRoster = roster;
                                if (roster.getWaitingStatus() == Constants.WaitingStatus.approved
                                        && !autoJoined) {
                                    if (WaitingRoomPresenterImpl.this.view != null) {
                                        WaitingRoomPresenterImpl.this.view.autoJoinMeet();
                                    }
                                    autoJoined = true;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "onError subscribeRoomUsers with: errorCode = {}, message = {}", errorCode, message);
                }
            });
        }
    }

    @Override
    public void onRoomUsersCreated(List<SessionRoster> rosters) {
        Log.i(TAG, "onRoomUsersCreated==" + rosters);
        if(rosters != null) {
            for(SessionRoster roster: rosters) {
                if(roster.isMyself()) {
                    myRoster = roster;
                }
            }
        }
    }

    @Override
    public void onRoomUsersUpdated(List<SessionRoster> rosters) {
        Log.i(TAG, "onRoomUsersUpdated==" + rosters);
        // Updates are ignored until myRoster is set by an earlier load or create, and again after
        // our entry is deleted.
        if(rosters != null && myRoster != null) {
            for(SessionRoster roster: rosters) {
                if(roster.isMyself()) {
                    myRoster = roster;
                    // Approved triggers the auto-join once. Denied shows not-available each time
                    // such an update arrives. Any other status only refreshes myRoster.
                    if (myRoster.getWaitingStatus() == Constants.WaitingStatus.approved) {
                        if(!autoJoined) {
                            if (view != null) {
                                WaitingRoomPresenterImpl.this.view.autoJoinMeet();
                            }

                            autoJoined = true;
                        }
                    } else if (myRoster.getWaitingStatus() == Constants.WaitingStatus.denied) {
                        if (view != null) {
                            view.showNotAvailable();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRoomUsersDeleted(List<SessionRoster> rosters) {
        Log.i(TAG, "onRoomUsersDeleted==" + rosters);
        // Clears our entry only when it is among the removed rosters.
        if(rosters != null) {
            for(SessionRoster roster: rosters) {
                if(roster.isMyself()) {
                    myRoster = null;
                }
            }
        }
    }

    @Override
    public void checkJoin(final String meetId) {
        MyProfileInteractorImpl.getInstance().checkIsMeetRoom(meetId, new Interactor.Callback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject binderObject) {
                MyProfileInteractorImpl.getInstance().subscribeMeetRoom(meetId, new Interactor.Callback<BinderObject>() {
                    @Override
                    public void onCompleted(BinderObject binderObject) {
                        if(binderObject != null) {
                            if(view != null) {
                                if(binderObject.isPersonalRoom()){
                                    view.joinMeetRoom(meetId, binderObject);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "onError checkJoin with: errorCode = {}, message = {}", errorCode, message);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                if(view != null) {
                    view.joinMeet(meetId);
                }
            }
        });
    }

    @Override
    public void checkHostExist(String meetId) {

    }

    @Override
    public void autoJoinMeet(String meetId) {
        if (null != view) {
            view.showProgress();
        }

        LiveMeetManager.getInst()
                .joinMeet(meetId, new LiveMeetManager.OnMeetJoinCallback() {
                    @Override
                    public void onMeetJoined(String meetId) {
                        if (null != view) {
                            view.hideProgress();
                            view.joinMeetSuccess();
                        }
                    }

                    @Override
                    public void onMeetJoinFailed(int errCode, String errMsg) {
                        if (null != view) {
                            view.hideProgress();
                            view.showJoinError(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onPersonalRoomJoined(LiveMeetManager.RoomStatus roomStatus) {

                    }
                }, null);
    }


    /**
     * Receives events only while registered, between onViewCreate and onViewDestroy.
     */
    @Subscribe
    public void onSubscribeEvent(MxMeetBusProvider.MeetRosterEvent event) {
        // Only event id 1025 with a host roster acts; other ids and non-host rosters are ignored.
        if (event.getId() == 1025) {
            if (null != event.roster && event.roster.isHost()) {
                // we had the host in, all others in the waiting room can auto join
                LiveMeetManager.getInst().joinOthersAfterHostJoined();
                if (null != view) {
                    view.joinMeetSuccess();
                }
            }
        }
    }

    @Subscribe
    public void onSubscribeEvent(ActionEvent actionEvent) {
        // Only action id 200 is handled; it closes the meeting room view.
        if (actionEvent.getId() == 200) {
            if (null != view) {
                view.leaveMeetingRoom();
            }
        }
    }
}

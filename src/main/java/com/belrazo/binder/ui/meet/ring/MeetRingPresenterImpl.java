/*
 * Drives the incoming meet ring screen: initialize subscribes to meet status and user binder
 * changes, onViewCreate attaches the view and arms a 30 second auto-dismiss, and the status and
 * binder callbacks stop the ring or close the screen. checkJoin either joins the scheduled meet
 * directly or, for a personal room, subscribes to the room and hands off to RoomUsersCallback and
 * RoomUserCreateCallback, which read this presenter's view and binderInteractor to join or enter
 * the waiting room. initialize must run before checkJoin, joinMeet or dismiss, because they use
 * the binder and status interactor it sets, and cleanup releases everything those steps created.
 */
package com.belrazo.binder.ui.meet.ring;

import android.os.Handler;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MeetStatusInteractor;
import com.belrazo.binder.model.interactor.MeetStatusInteractorImpl;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.util.Log;

import java.util.List;

public class MeetRingPresenterImpl implements MeetRingPresenter, MeetStatusInteractor.OnMeetStatusCallback, UserBindersInteractor.OnUserBinderCallback {

    /**
     * Package-private so the two room callbacks log under the same tag.
     */
    static final String TAG = "MeetRingPresenterImpl";
    /**
     * The meet binder given to initialize; joinMeet, dismiss and the deletion check all compare
     * against or act on it.
     */
    private UserBinder binder;
    private MeetStatusInteractor statusInteractor;
    private UserBindersInteractor userBindersInteractor;
    /**
     * Package-private because RoomUserCreateCallback reads it directly; null whenever no view is
     * attached.
     */
    MeetRingView view;
    private Handler handler = new Handler();
    /**
     * Holds the latest auto-dismiss task so cleanup can cancel it.
     */
    private Runnable timeoutRunnable = null;
    /**
     * Created only on the personal-room path and read by RoomUsersCallback to create a room user.
     */
    BinderInteractorImpl binderInteractor;

    @Override
    public void checkJoin(final String meetId) {
        // Only personal rooms go through the room lookup; a null binder or any other binder joins
        // straight away.
        if (this.binder != null && this.binder.getInnerBinder().isPersonalRoom()) {
            // Stops the meet status subscription started in initialize before the room
            // subscription takes over.
            statusInteractor.unsubscribe();
            MyProfileInteractorImpl.getInstance().subscribeMeetRoom(meetId, new Interactor.Callback<BinderObject>() {
                @Override
                public void onCompleted(BinderObject binderObject) {
                    // A null room object ends the attempt with no join and no view change.
                    if (binderObject != null) {
                        // A locked room shows the not-available state instead of joining.
                        if (binderObject.isMeetLocked()) {
                            if (view != null) {
                                view.showNotAvailable(binderObject);
                            }
                        } else {
                            subscribeRoomUsersAndJoin(binderObject, meetId);
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "onError checkJoin with: errorCode = {}, message = {}", errorCode, message);
                }
            });
        } else {
            joinMeet();
        }
    }

    @Override
    public void cleanup() {
        // Each block checks for null and clears its field afterwards, so repeated calls skip what
        // was already released.
        if (statusInteractor != null) {
            statusInteractor.unsubscribe();
            statusInteractor = null;
        }
        if (userBindersInteractor != null) {
            userBindersInteractor.cleanup();
            userBindersInteractor = null;
        }
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
            timeoutRunnable = null;
        }
        if (binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }
    }

    @Override
    public void dismiss() {
        // UC meets are declined on the server side as well; the decline runs asynchronously and
        // its result is only logged, so the view is dismissed without waiting for it.
        if (binder != null && binder.isUCMeet()) {
            UserBindersInteractorImpl ubi = new UserBindersInteractorImpl();
            ubi.declineBinder(binder, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    Log.i(TAG, "declineBinder: completed");
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "declineBinder: errorCode={}, message={}", errorCode, message);
                }
            });
        }
        if (view != null) {
            view.dismiss();
        }
    }

    @Override
    public void joinMeet() {
        // Joins with the binder stored by initialize; only a successful join moves the view to the
        // meet, and a failure is logged with the screen left as it is.
        LiveMeetManager.getInst().joinScheduledMeet(binder, new LiveMeetManager.OnMeetJoinCallback() {
            @Override
            public void onMeetJoined(String meetId) {
                Log.i(TAG, "onMeetJoined: meetId={}", meetId);
                if (view != null) {
                    view.navigateToMeet();
                }
            }

            @Override
            public void onMeetJoinFailed(int error, String message) {
                Log.e(TAG, "onMeetJoinFailed: errCode={}, errMsg={}", error, message);
            }

            @Override
            public void onPersonalRoomJoined(LiveMeetManager.RoomStatus roomStatus) {
                // do nothing
            }
        });
    }

    /**
     * The meet ended notification
     */
    @Override
    public void onMeetEnded() {
        Log.i(TAG, "onMeetEnded()");
        if (view != null) {
            // The view decides how to react to the ended meet; the presenter only forwards the
            // event.
            view.onMeetEnded();
        }
    }

    @Override
    public void onSubscribeMeetFailed(int code, String errorMsg) {
        Log.e(TAG, "onSubscribeMeetFailed(), code={}, message={}", code, errorMsg);
    }

    /**
     * The user roster enter meet notification
     */
    @Override
    public void onUserRosterEnter(SessionRoster roster) {
        Log.i(TAG, "onUserRosterEnter()");
        if (view != null) {
            // Someone entering the meet stops the ringing, without closing the screen.
            view.stopRing();
        }
    }

    /**
     * The user roster left meet notification
     */
    @Override
    public void onUserRosterLeft(SessionRoster roster) {
        Log.i(TAG, "onUserRosterLeft()");
    }

    /**
     * The user declined notification
     */
    @Override
    public void onUserDeclined() {
        if (view != null) {
            // A decline closes the ring screen.
            view.dismiss();
        }
    }

    /**
     * The user not join notification
     */
    @Override
    public void onUserNotJoin() {
        Log.i(TAG, "onUserNotJoin()");
    }

    @Override
    public void onViewDestroy() {
        // Drops the view and every pending post on the handler, including the auto-dismiss, so
        // nothing runs against a destroyed view.
        view = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initialize(UserBinder binder) {
        this.binder = binder;
        statusInteractor = new MeetStatusInteractorImpl();
        statusInteractor.init(binder, this);
        statusInteractor.subscribe();

        // Watch user binder changes so the ring view is dismissed when the meet binder is deleted.
        userBindersInteractor = new UserBindersInteractorImpl();
        userBindersInteractor.setOnUserBinderCallback(this);
        userBindersInteractor.subscribe(false, null);
    }

    @Override
    public void onViewCreate(MeetRingView view) {
        this.view = view;
        // The task reads the view field when it runs rather than capturing it, so it does nothing
        // if the view was detached in the meantime.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // automatic dismiss ring view after 30 seconds.
                if (MeetRingPresenterImpl.this.view != null) {
                    MeetRingPresenterImpl.this.view.dismiss();
                }
            }
        };
        // 30000 ms is 30 seconds, after which the ring view dismisses itself if still attached.
        handler.postDelayed(timeoutRunnable, 30000L); // 30 seconds
    }

    private void subscribeRoomUsersAndJoin(BinderObject binderObject, String meetId) {
        // Stored in the field so cleanup can release it and RoomUsersCallback can reuse it for
        // createRoomUser.
        binderInteractor = new BinderInteractorImpl(binderObject);
        binderInteractor.subscribeRoomUsers(new RoomUsersCallback(this, binderObject, meetId));
    }

    @Override
    public void onUserBindersCreated(List<UserBinder> userBinders) {
    }

    @Override
    public void onUserBindersDeleted(List<UserBinder> userBinders) {
        if (userBinders != null) {
            for (UserBinder binder : userBinders) {
                Log.i(TAG, "onUserBindersDeleted: binder={}, mMeetBinder={}", binder, this.binder);
                // The first deleted binder equal to the meet binder closes the view and ends the
                // loop; a null list, null entries or a missing view lead to no action.
                if (view != null && binder != null && binder.equals(this.binder)) {
                    view.dismiss();
                    break;
                }
            }
        }
    }

    @Override
    public void onUserBindersUpdated(List<UserBinder> userBinders) {
    }

}

/*
 * Keeps the user's meets as a set of UserBinders fed by a UserMeetsInteractor and hands them out
 * as Meet wrappers. The first getList or setOnChangedListener call subscribes. The initial load
 * replaces the set, and later created and deleted events change it before the listener is told.
 * joinMeet goes through LiveMeetManager and yields a MeetSessionImpl for the joined meet. cleanup
 * drops the listener, the interactor and the set, so the next use subscribes again.
 */
package com.belrazo.sdk.meet.impl;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserMeetsInteractor;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk.meet.model.MeetSession;
import com.belrazo.sdk.meet.repo.MeetRepo;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Subscribes to the user's meets on first use and keeps them until cleanup.
 */
public class MeetRepoImpl implements MeetRepo {
    private static final String TAG = "MeetRepoImpl";

    private UserMeetsInteractor interactor;
    /**
     * Insertion-ordered and free of duplicates, so meets come back in arrival order, and a binder
     * reported twice appears once, by UserBinder equality.
     */
    private final Set<UserBinder> meets = new LinkedHashSet<>();
    private OnRepoChangedListener<Meet> listener;

    private void subscribe() {
        // A non-null interactor means the repo is already subscribed, so repeated calls do
        // nothing.
        if (interactor != null) {
            return;
        }
        interactor = InteractorFactory.getInstance().makeUserMeetsInteractor();
        interactor.setOnUserMeetCallback(new UserMeetsInteractor.OnUserMeetCallback() {
            @Override
            public void onMeetsCreated(List<UserBinder> created) {
                meets.addAll(created);
                if (listener != null) {
                    listener.onCreated(toMeets(created));
                }
            }

            @Override
            public void onMeetsUpdated(List<UserBinder> updated) {
                if (listener != null) {
                    listener.onUpdated(toMeets(updated));
                }
            }

            @Override
            public void onMeetsDeleted(List<UserBinder> deleted) {
                meets.removeAll(deleted);
                if (listener != null) {
                    listener.onDeleted(toMeets(deleted));
                }
            }
        });
        interactor.subscribeMeets(new Interactor.Callback<Collection<UserBinder>>() {
            @Override
            public void onCompleted(Collection<UserBinder> result) {
                // The full result replaces anything that created events added before it arrived.
                meets.clear();
                meets.addAll(result);
            }

            @Override
            public void onError(int errorCode, String message) {
                // On failure the set keeps its previous contents and the listener hears nothing.
                Log.w(TAG, "subscribeMeets: errorCode={}, message={}", errorCode, message);
            }
        });
    }

    /**
     * Builds new wrappers on every call, so two calls never share Meet objects; three binders give
     * three fresh MeetImpls in iteration order.
     */
    private static List<Meet> toMeets(Collection<UserBinder> binders) {
        List<Meet> result = new ArrayList<>();
        for (UserBinder binder : binders) {
            result.add(new MeetImpl(binder));
        }
        return result;
    }

    @Override
    public List<Meet> getList() {
        // The first call may return an empty list if the initial load has not completed yet.
        subscribe();
        return toMeets(meets);
    }

    @Override
    public void setOnChangedListener(OnRepoChangedListener<Meet> listener) {
        // The initial load itself is never reported to the listener, only the created, updated and
        // deleted events that follow.
        this.listener = listener;
        subscribe();
    }

    @Override
    public void joinMeet(String meetId, String password, final ApiCallback<MeetSession> apiCallback) {
        LiveMeetManager.getInst().joinMeet(meetId, password, new LiveMeetManager.OnMeetJoinCallback() {
            @Override
            public void onMeetJoined(String reason) {
                if (apiCallback != null) {
                    // The session takes the manager's current meet id, not the meetId argument.
                    apiCallback.onCompleted(new MeetSessionImpl(LiveMeetManager.getInst().getMeetId()));
                }
            }

            @Override
            public void onMeetJoinFailed(int errorCode, String errorMessage) {
                Log.e(TAG, "joinMeet: errorCode={}, message={}", errorCode, errorMessage);
                if (apiCallback != null) {
                    // Binder error codes are mapped to SDK codes; the message passes through
                    // unchanged.
                    int code = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                    apiCallback.onError(code, errorMessage);
                }
            }

            @Override
            public void onPersonalRoomJoined(LiveMeetManager.RoomStatus status) {
                // A personal room join counts as a normal join, so the caller still gets a
                // session; the status is not used.
                onMeetJoined(null);
            }
        }, null);
    }

    @Override
    public void cleanup() {
        listener = null;
        if (interactor != null) {
            interactor.cleanup();
            // Nulling the interactor lets a later getList or setOnChangedListener subscribe
            // afresh.
            interactor = null;
        }
        meets.clear();
    }
}

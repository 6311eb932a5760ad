/*
 * Decides how a pending join proceeds after the meeting's binder is queried. If the current user
 * owns it, a temporary BinderInteractorImpl loads it and LoadBinderCallback joins with the
 * auto-recording setting. Otherwise, or when the query fails, the join request is sent unchanged.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.util.Log;

class QueryMeetCallback implements Interactor.Callback<UserBinder> {

    final LiveSessionInteractorImpl liveSessionInteractor;
    final JsonRequest request;
    final Interactor.Callback callback;

    QueryMeetCallback(LiveSessionInteractorImpl liveSessionInteractor, JsonRequest request, Interactor.Callback callback) {
        this.liveSessionInteractor = liveSessionInteractor;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onCompleted(UserBinder binder) {
        Log.d(LiveSessionInteractorImpl.TAG, "queryMeet-onCompleted");
        if (binder != null && binder.isOwner()) {
            Log.i(LiveSessionInteractorImpl.TAG, "queryMeet-onCompleted: i'm original host");
            BinderInteractor binderInteractor = new BinderInteractorImpl();
            // Initialized with null, as this interactor only loads the binder and is cleaned up by
            // LoadBinderCallback.
            binderInteractor.init(null);
            binderInteractor.load(binder, new LoadBinderCallback(this, binderInteractor));
        } else {
            liveSessionInteractor.joinMeet(request, callback);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        liveSessionInteractor.joinMeet(request, callback);
    }
}

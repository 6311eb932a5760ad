/*
 * Finishes the owner path of joining a meeting. After the binder loads, it adds an auto_recording
 * flag to the pending join request, joins through the LiveSessionInteractorImpl held by the
 * QueryMeetCallback, and then cleans up the temporary BinderInteractor.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.Constants;
import com.belrazo.util.Log;

class LoadBinderCallback implements Interactor.Callback<Constants.BinderState> {
    final QueryMeetCallback queryMeetCallback;
    final BinderInteractor binderInteractor;

    LoadBinderCallback(QueryMeetCallback callback, BinderInteractor interactor) {
        this.queryMeetCallback = callback;
        this.binderInteractor = interactor;
    }

    @Override
    public void onCompleted(Constants.BinderState entity) {
        Log.i(LiveSessionInteractorImpl.TAG, "load: completed");
        if (binderInteractor != null) {
            // The flag takes the loaded binder's auto-recording setting; on a load error onError
            // sends false instead, so the join still goes ahead.
            queryMeetCallback.request.addDataItem("auto_recording", binderInteractor.isMeetAutoRecordingEnabled());
            queryMeetCallback.liveSessionInteractor.joinMeet(queryMeetCallback.request, queryMeetCallback.callback);
            binderInteractor.cleanup();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e(LiveSessionInteractorImpl.TAG, "load: errorCode={}, message={}", errorCode, errorMessage);
        queryMeetCallback.request.addDataItem("auto_recording", false);
        queryMeetCallback.liveSessionInteractor.joinMeet(queryMeetCallback.request, queryMeetCallback.callback);
        if (binderInteractor != null) {
            binderInteractor.cleanup();
        }
    }
}

/*
 * Finishes the invite step that follows a meeting start. Either result hides the view's progress
 * through the presenter held by MeetStartCallback. A failure is also logged, and its error code is
 * passed to UserCapUtil for its meeting-limit check.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.util.Log;

class InviteCallback implements ApiCallback<Void> {
    final MeetStartCallback meetStartCallback;

    InviteCallback(MeetStartCallback meetStartCallback) {
        this.meetStartCallback = meetStartCallback;
    }

    @Override
    public void onCompleted(Void result) {
        // The view may already be cleared by onViewDestroy.
        if (meetStartCallback.presenter.view != null) {
            meetStartCallback.presenter.view.hideProgress();
        }
    }

    @Override
    public void onFailed(SessionError error) {
        if (meetStartCallback.presenter.view != null) {
            meetStartCallback.presenter.view.hideProgress();
        }
        Log.e(CallNowPresenterImpl.TAG, "onError called with: errorCode = {}, message = {}", error.getErrorCode(), error.getErrorMessage());
        UserCapUtil.checkMeetLimitationErrorCode(error.getErrorCode());
    }
}

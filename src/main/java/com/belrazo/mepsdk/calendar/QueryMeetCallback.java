/*
 * Second step of setting a meet's topic. Once the meet's binder is fetched, it asks the
 * presenter's meetsInteractor to update that binder with the stored topic and record flag, and
 * sends the result to UpdateMeetCallback.
 */
package com.belrazo.mepsdk.calendar;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;

class QueryMeetCallback implements Interactor.Callback<UserBinder> {
    final MeetStartCallback meetStartCallback;

    QueryMeetCallback(MeetStartCallback meetStartCallback) {
        this.meetStartCallback = meetStartCallback;
    }

    @Override
    public void onCompleted(UserBinder binder) {
        // Skipped if cleanup has already cleared the interactor.
        if (meetStartCallback.presenter.meetsInteractor != null && !TextUtils.isEmpty(meetStartCallback.meetTopic)) {
            meetStartCallback.presenter.meetsInteractor.updateMeet(binder, null, 0L, 0L, null, meetStartCallback.meetTopic,
                    meetStartCallback.recordOn, null, new UpdateMeetCallback(this));
        }
    }

    /**
     * A failed query is ignored, so no topic update follows.
     */
    @Override
    public void onError(int errorCode, String error) {

    }
}

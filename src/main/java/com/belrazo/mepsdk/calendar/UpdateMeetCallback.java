/*
 * Last step of the topic update chain: success is ignored, and a failure is only logged under the
 * presenter's tag.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.util.Log;

class UpdateMeetCallback implements Interactor.Callback<UserBinder> {

    /**
     * The passed QueryMeetCallback is not kept.
     */
    UpdateMeetCallback(QueryMeetCallback queryMeetCallback) {
    }

    @Override
    public void onCompleted(UserBinder binder) {

    }

    @Override
    public void onError(int errorCode, String error) {
        Log.e(CallNowPresenterImpl.TAG, "onError updateMeet: errorCode = {}, message = {}", errorCode, error);
    }

}

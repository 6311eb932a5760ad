/*
 * After a local board has been synced and looked up again, this callback posts a SwitchBinderEvent
 * on the EventBus. The event carries the original local binder's id and the binder returned by the
 * query. The callback then hands the meeting details saved in SyncLocalBoardCallback back to the
 * presenter's schedule method. On failure it only logs and hides the progress indicator.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.eventbus.SwitchBinderEvent;
import com.belrazo.util.Log;

import org.greenrobot.eventbus.EventBus;

class QueryBinderCallback implements Interactor.Callback<UserBinder> {
    final SyncLocalBoardCallback syncCallback;

    QueryBinderCallback(SyncLocalBoardCallback callback) {
        this.syncCallback = callback;
    }

    @Override
    public void onCompleted(UserBinder binder) {
        Log.i(ScheduleMeetPresenterImpl.logTag, "queryBinder: success");

        SwitchBinderEvent switchBinderEvent =
                new SwitchBinderEvent(SwitchBinderEvent.Trigger.MEET_SCHEDULED,
                        syncCallback.binder.getBinderId(), binder);
        EventBus.getDefault().post(switchBinderEvent);

        // The presenter's syncing flag is still true from the first call, so this re-entry skips
        // the sync branch and goes straight to scheduling with the queried binder.
        syncCallback.presenter.schedule(syncCallback.info, syncCallback.contacts, binder, syncCallback.binderMembers);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e(ScheduleMeetPresenterImpl.logTag, "queryBinder: errorCode={}, message={}", errorCode, errorMessage);
        if (syncCallback.presenter.view != null) {
            syncCallback.presenter.view.hideProgress();
        }
    }
}

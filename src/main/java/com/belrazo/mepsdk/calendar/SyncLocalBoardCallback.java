/*
 * This is the middle step of the local-board scheduling chain. It holds the presenter, the
 * original local binder, the meeting info, the contacts and the binder members passed to schedule.
 * When the sync succeeds, it queries the binder by the returned id and passes itself to
 * QueryBinderCallback, so the saved arguments reach schedule again. When the sync fails, it logs
 * and hides progress.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.vo.MeetInfo;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.util.Log;

import java.util.List;

class SyncLocalBoardCallback implements Interactor.Callback<String> {

    final ScheduleMeetPresenterImpl presenter;
    final MeetInfo info;
    /**
     * Raw lists; they are handed back to schedule as ContactInfo and BinderMember lists without
     * checks.
     */
    final List contacts;
    final List binderMembers;
    final UserBinder binder;

    SyncLocalBoardCallback(ScheduleMeetPresenterImpl presenter, UserBinder binder, MeetInfo info, List contacts, List binderMembers) {
        this.presenter = presenter;
        this.binder = binder;
        this.info = info;
        this.contacts = contacts;
        this.binderMembers = binderMembers;
     }

    @Override
    public void onCompleted(String response) {
        Log.i(ScheduleMeetPresenterImpl.logTag, "syncLocalBoard: response={}", response);

        // The sync response string is used as the binder id for the query.
        InteractorFactory.getInstance().makeUserBindersInteractor().queryBinder(response, new QueryBinderCallback(SyncLocalBoardCallback.this));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e(ScheduleMeetPresenterImpl.logTag, "syncLocalBoard: errorCode={}, message={}", errorCode, errorMessage);
        if (presenter.view != null) {
            presenter.view.hideProgress();
        }
    }
}

/*
 * Fetches one user's presence and pushes it to an attached view, keeping the signed-in user's own
 * view live through updates. onViewCreate stores the view and runs a one-off query whose result
 * goes through presenceCallback. For the signed-in user it also subscribes selfListener to later
 * changes. onViewDestroy and cleanup both unsubscribe and drop the view, after which any late
 * result is ignored.
 */
package com.belrazo.mepsdk.profile;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.PresenceManager;
import com.belrazo.util.Log;

public class PresencePresenter implements PresenceContract.Presenter {
    private static final String TAG = PresencePresenter.class.getSimpleName();
    private PresenceContract.View view;
    private final UserObject userObject;
    private final Interactor.Callback<PresenceInteractor.PresenceData> presenceCallback = new Interactor.Callback<PresenceInteractor.PresenceData>() {
        @Override
        public void onCompleted(PresenceInteractor.PresenceData result) {
            // A query may finish after the view detached; the null check drops the result then.
            if (view != null) {
                view.showPresenceInfo(result);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // Errors are only logged; the view keeps whatever it showed before.
            Log.d(TAG, "query user(id={}) presence status failed, code={}, msg={}", userObject, errorCode, errorMsg);
        }

    };

    private final PresenceManager presenceManager;
    private final PresenceManager.SelfListener selfListener = new PresenceManager.SelfListener() {
        @Override
        public void onSelfUpdated(PresenceInteractor.PresenceData data) {
            if (view != null) {
                view.showPresenceInfo(data);
            }
        }
    };

    public PresencePresenter(final UserObject userObject) {
        this.userObject = userObject;
        this.presenceManager = MEPCoreManager.getInstance().getPresenceManager();
    }

    @Override
    public void initialize(Void arg) {
    }

    @Override
    public void cleanup() {
        presenceManager.unsubscribeSelfListener(selfListener);
        view = null;
    }

    @Override
    public void onViewDestroy() {
        presenceManager.unsubscribeSelfListener(selfListener);
        view = null;
    }

    @Override
    public void onViewCreate(PresenceContract.View view) {
        this.view = view;
        presenceManager.query(userObject, presenceCallback);
        // Only the current user's own presence gets live updates; other users are shown as queried
        // once.
        if (userObject.isMyself()) {
            presenceManager.subscribeSelfListener(selfListener);
        }
    }


}

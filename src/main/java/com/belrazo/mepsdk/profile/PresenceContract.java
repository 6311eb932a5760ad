/*
 * Declares a view that receives presence data and a presenter for it whose initialize takes no
 * argument (Void).
 */
package com.belrazo.mepsdk.profile;

import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

public interface PresenceContract {
    interface View extends MvpView {
        void showPresenceInfo(PresenceInteractor.PresenceData data);
    }
    interface Presenter extends MvpPresenter<View, Void> {
    }
}

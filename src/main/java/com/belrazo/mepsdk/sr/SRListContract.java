/*
 * Declares the two sides of the service request list: the presenter is told which status tag to
 * load, and the view gets the binders to show together with the open and close counts.
 */
package com.belrazo.mepsdk.sr;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

/**
 * Contract between the service request list and its presenter. The presenter takes no init
 * argument (Void); the tag (SRListPresenterImpl.SR_STATUS_OPEN_TAG or SR_STATUS_CLOSE_TAG) picks
 * which requests are shown.
 */
public interface SRListContract {
    interface SRListPresenter extends MvpPresenter<View, Void> {
        void setCurrentTag(String currentTag);
    }

    interface View extends MvpView {
        void setSRBinderData(List<UserBinder> binders, int open, int close);
    }
}

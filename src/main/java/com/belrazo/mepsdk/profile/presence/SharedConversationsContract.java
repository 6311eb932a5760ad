/*
 * Contract for the shared-conversations list: the presenter is initialized with a UserObject, and
 * the view receives a binder list.
 */
package com.belrazo.mepsdk.profile.presence;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

public interface SharedConversationsContract {
    interface View extends MvpView {
        /**
         * A null list means the load failed.
         */
        void showSharedBinders(List<UserBinder> binders);
    }

    interface Presenter extends MvpPresenter<View, UserObject> {
    }
}

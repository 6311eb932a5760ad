/*
 * Declares the invitation popup's presenter, which takes no init data (Void), and its view, which
 * receives the invitation relations to list.
 */
package com.belrazo.mepsdk.contact;

import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

public interface PopupInvitationsContract {
    interface Presenter extends MvpPresenter<View, Void> {
        /**
         * Triggers the invitation reminder through the shared helper.
         */
        void remind();
    }

    interface View extends MvpView {
        /**
         * An empty list closes the popup's activity.
         */
        void showInvitations(List<UserRelation> relations);
    }
}

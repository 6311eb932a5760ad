/*
 * Defines the screen that sends an email-verification request, for the current user or for another
 * user. The presenter does the sending, and the view shows progress and then success or an error.
 */
package com.belrazo.mepsdk.verified;

import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

public interface EmailVerifiedContract {
    interface View extends MvpView {
        void showProgressbar();

        void hideProgressbar();

        void onSentSuccess();

        void showErrorDialog();
    }

    interface Presenter extends MvpPresenter<View, Void> {
        /**
         * Returns the relation at once, not through a callback.
         */
        UserRelation findUserRelation(String userId);

        /**
         * Asks for verification of the signed-in user's own email; sendVerificationEmail asks for
         * another user's.
         */
        void sendVerificationEmailForSelf();

        void sendVerificationEmail(String userId);
    }
}

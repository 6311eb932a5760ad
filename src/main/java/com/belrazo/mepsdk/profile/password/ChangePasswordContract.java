/*
 * Defines the two interfaces of the password-change flow. The view forwards verify, change and
 * rule requests to the presenter, and the presenter answers through onSuccess,
 * verifyPasswordResult and showAlert.
 */
package com.belrazo.mepsdk.profile.password;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.isdk.protocol.JsonResponseData;

public class ChangePasswordContract {
    interface ChangePasswordPresenterApi
            extends
            MvpPresenter<ChangePasswordViewApi, Void> {
        void verifyPassword(String password);
        void changePassword(String oldPassword, String newPassword);
        /**
         * Rules go to the caller's callback rather than through the view interface.
         */
        void getPasswordRule(Interactor.Callback<JsonResponseData> callback);
    }

    interface ChangePasswordViewApi
            extends
            MvpView {
        void onSuccess();
        void verifyPasswordResult(boolean success, String password);
        void showAlert(int errorCode, String message);
    }
}

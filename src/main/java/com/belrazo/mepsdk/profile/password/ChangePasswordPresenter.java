/*
 * Connects the password screens to the profile and login interactors. onViewCreate stores the
 * view. verifyPassword and changePassword call the MyProfileInteractorImpl singleton and turn
 * callbacks into view calls. getPasswordRule lazily creates a login interactor and passes the
 * caller's callback straight through. initialize, cleanup and onViewDestroy do nothing.
 */
package com.belrazo.mepsdk.profile.password;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.LoginInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.util.Log;

public class ChangePasswordPresenter
        implements
        ChangePasswordContract.ChangePasswordPresenterApi {
    private static final String TAG = "ChangePasswordPresenter";
    /**
     * Assigned only by onViewCreate; changePassword uses it without a null check, so onViewCreate
     * must run first.
     */
    private ChangePasswordContract.ChangePasswordViewApi view;
    /**
     * Created on the first getPasswordRule call and reused after that.
     */
    private LoginInteractor loginInteractor;

    @Override
    public void initialize(Void arg) {
    }

    @Override
    public void onViewCreate(ChangePasswordContract.ChangePasswordViewApi view) {
        this.view = view;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void onViewDestroy() {
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        // Progress is shown before the request and hidden in both callbacks, before the result is
        // reported.
        view.showProgress();
        MyProfileInteractor myProfileInteractor = MyProfileInteractorImpl.getInstance();
        if (myProfileInteractor != null) {
            myProfileInteractor.changePassword(oldPassword, newPassword,
                    new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void result) {
                            view.hideProgress();
                            view.onSuccess();
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            Log.e(TAG, "changePassword: errorCode={}, message={}",
                                    errorCode, message);
                            view.hideProgress();
                            // Passes the raw error code through; the activity decides whether it
                            // means mismatch, success or a generic failure.
                            view.showAlert(errorCode, message);
                        }
                    });
        }
    }

    @Override
    public void getPasswordRule(Interactor.Callback<JsonResponseData> callback) {
        if (loginInteractor == null) {
            loginInteractor = InteractorFactory.getInstance().makeLoginInteractor();
        }
        loginInteractor.getPasswordRule(callback);
    }

    @Override
    public void verifyPassword(final String password) {
        MyProfileInteractor myProfileInteractor = MyProfileInteractorImpl.getInstance();
        if (myProfileInteractor != null) {
            myProfileInteractor.verifyPassword(password,
                    new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void result) {
                            if (view != null) {
                                view.verifyPasswordResult(true, password);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            Log.e(TAG, "verify password: errorCode={}, message={}",
                                    errorCode, message);
                            if (view != null) {
                                view.verifyPasswordResult(false, password);
                            }
                        }
                    });
        }
    }
}

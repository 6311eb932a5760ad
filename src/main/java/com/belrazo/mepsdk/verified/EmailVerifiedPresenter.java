/*
 * Sends email-verification requests and reports the outcome to the view. Each send shows the
 * progress bar first. One callback class serves both the own-profile request and the request for
 * another user. It hides the progress bar and then shows either success or the error dialog.
 * Relation lookups go straight to the core relation manager.
 */
package com.belrazo.mepsdk.verified;

import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserRelationInteractor;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.core.MEPCoreManager;

class EmailVerifiedPresenter implements EmailVerifiedContract.Presenter {
    /**
     * Cleared in onViewDestroy, so a callback that arrives later finds no view and does nothing.
     */
    private EmailVerifiedContract.View view;
    private final UserRelationInteractor relationInteractor = new UserRelationInteractorImpl();

    @Override
    public void initialize(Void data) {
    }

    @Override
    public void onViewCreate(EmailVerifiedContract.View view) {
        this.view = view;
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public UserRelation findUserRelation(String userId) {
        return MEPCoreManager.getInstance().getRelationManager().findRelation(userId);
    }

    @Override
    public void sendVerificationEmailForSelf() {
        if (view != null) view.showProgressbar();
        MyProfileInteractorImpl.getInstance().requestEmailVerification(new SentCallback());
    }

    @Override
    public void sendVerificationEmail(String userId) {
        if (view != null) view.showProgressbar();
        relationInteractor.requestEmailVerification(userId, new SentCallback());
    }

    /**
     * Reads the presenter's view when the callback runs, not when the request was sent.
     */
    private class SentCallback implements Interactor.Callback<Void> {
        @Override
        public void onCompleted(Void result) {
            if (view != null) {
                view.hideProgressbar();
                view.onSentSuccess();
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            if (view != null) {
                view.hideProgressbar();
                view.showErrorDialog();
            }
        }
    }
}

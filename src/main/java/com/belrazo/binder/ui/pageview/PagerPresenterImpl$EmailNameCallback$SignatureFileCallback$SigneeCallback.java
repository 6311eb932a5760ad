package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.util.Log;

/**
 * Last step of the email chain. This chain starts from an email, not a user object, so the
 * assignee is taken from the actor of the signee the server returned.
 */
class PagerPresenterImpl$EmailNameCallback$SignatureFileCallback$SigneeCallback implements Interactor.Callback<BinderSignee> {
    final PagerPresenterImpl$EmailNameCallback$SignatureFileCallback parent;

    PagerPresenterImpl$EmailNameCallback$SignatureFileCallback$SigneeCallback(PagerPresenterImpl$EmailNameCallback$SignatureFileCallback callback) {
        this.parent = callback;
    }

    @Override
    public void onCompleted(BinderSignee response) {
        // Runs before the view check, so the assignee is recorded even when the view is gone.
        AnnotationDataMgr.getInstance().setAssignee(response.getActor());
        Log.i(PagerPresenterImpl.TAG, "createSignee - onCompleted() called with: response = {}", response);
        if (this.parent.parent.presenter.view != null) {
            this.parent.parent.presenter.view.hideProgress();
            if (this.parent.parent.signNow) {
                this.parent.parent.presenter.view.startSignNow(this.parent.parent.presenter.signatureFile);
            } else {
                this.parent.parent.presenter.view.startAssignFields(this.parent.parent.presenter.signatureFile);
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        Log.i(PagerPresenterImpl.TAG, "createSignee - onError() called with: errorCode = {}, message = {}", Integer.valueOf(errorCode), message);
        if (this.parent.parent.presenter.view != null) {
            this.parent.parent.presenter.view.hideProgress();
            this.parent.parent.presenter.view.showGenericError();
        }
    }
}

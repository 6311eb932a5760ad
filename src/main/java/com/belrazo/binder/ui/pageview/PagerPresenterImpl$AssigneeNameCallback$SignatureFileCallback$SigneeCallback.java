package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.util.Log;

/**
 * Last step of the assignee chain. Once the signee exists, it opens either signing or field
 * assignment on the file stored by the parent callback.
 */
class PagerPresenterImpl$AssigneeNameCallback$SignatureFileCallback$SigneeCallback implements Interactor.Callback<BinderSignee> {
    final PagerPresenterImpl$AssigneeNameCallback$SignatureFileCallback parent;

    PagerPresenterImpl$AssigneeNameCallback$SignatureFileCallback$SigneeCallback(PagerPresenterImpl$AssigneeNameCallback$SignatureFileCallback callback) {
        this.parent = callback;
    }

    @Override
    public void onCompleted(BinderSignee response) {
        Log.i(PagerPresenterImpl.TAG, "createSignee - onCompleted() called with: response = {}", response);
        // The view may be detached by the time this arrives; then the result is dropped and
        // nothing is shown.
        if (this.parent.parent.presenter.view != null) {
            this.parent.parent.presenter.view.hideProgress();
            if (this.parent.parent.signNow) {
                // signatureFile was stored by the parent before createSignee started, so it is set
                // here.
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

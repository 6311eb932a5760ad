package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.util.Log;

/**
 * First step of creating a signature file for an email assignee. The email may be null or empty;
 * then the file is created without a signee.
 */
class PagerPresenterImpl$EmailNameCallback implements Interactor.Callback<String> {
    final String email;
    final BinderFile file;
    final boolean signNow;
    final PagerPresenterImpl presenter;

    PagerPresenterImpl$EmailNameCallback(PagerPresenterImpl presenter, BinderFile file, String email, boolean signNow) {
        this.presenter = presenter;
        this.file = file;
        this.email = email;
        this.signNow = signNow;
    }

    @Override
    public void onCompleted(String name) {
        // The name found by the lookup becomes the file name, together with the presenter's
        // binderId.
        this.presenter.signatureInteractor.createSignatureFile(this.file, this.presenter.binderId, name, new PagerPresenterImpl$EmailNameCallback$SignatureFileCallback(this));
    }

    @Override
    public void onError(int errorCode, String message) {
        Log.e(PagerPresenterImpl.TAG, "createSignatureFile() - find new name failed: errorCode = {}, message = {}", Integer.valueOf(errorCode), message);
        if (this.presenter.view != null) {
            this.presenter.view.hideProgress();
            this.presenter.view.showGenericError();
        }
    }
}

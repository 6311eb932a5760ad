package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.util.Log;

/**
 * First step of creating a signature file for a user assignee. The looked-up name becomes the new
 * file's name, then SignatureFileCallback continues the chain. A null assignee creates the file
 * without a signee.
 */
class PagerPresenterImpl$AssigneeNameCallback implements Interactor.Callback<String> {
    final boolean signNow;
    final UserObject assignee;
    final BinderFile file;
    final PagerPresenterImpl presenter;

    PagerPresenterImpl$AssigneeNameCallback(PagerPresenterImpl presenter, BinderFile file, UserObject assignee, boolean signNow) {
        this.presenter = presenter;
        this.file = file;
        this.assignee = assignee;
        this.signNow = signNow;
    }

    @Override
    public void onCompleted(String name) {
        // There is no view check here: the file is created even after the view has gone, and later
        // steps check the view.
        this.presenter.signatureInteractor.createSignatureFile(this.file, this.presenter.binderId, name, new PagerPresenterImpl$AssigneeNameCallback$SignatureFileCallback(this));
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

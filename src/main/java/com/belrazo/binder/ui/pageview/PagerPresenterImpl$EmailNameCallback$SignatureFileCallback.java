package com.belrazo.binder.ui.pageview;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.util.Log;

/**
 * Second step of the email chain. It stores the signature file. A non-empty email adds a signee on
 * the first page first; a null or empty email opens the editor directly.
 */
class PagerPresenterImpl$EmailNameCallback$SignatureFileCallback implements Interactor.Callback<SignatureFile> {
    final PagerPresenterImpl$EmailNameCallback parent;

    PagerPresenterImpl$EmailNameCallback$SignatureFileCallback(PagerPresenterImpl$EmailNameCallback callback) {
        this.parent = callback;
    }

    @Override
    public void onCompleted(SignatureFile response) {
        Log.i(PagerPresenterImpl.TAG, "createSignatureFile() - onCompleted() called with: response = {}", response);
        this.parent.presenter.signatureFile = response;
        if (this.parent.presenter.view != null) {
            // TextUtils.isEmpty treats null and "" alike, so both skip signee creation.
            if (!TextUtils.isEmpty(this.parent.email)) {
                // Recorded before the request starts, so it stays set even if signee creation
                // fails.
                AnnotationDataMgr.getInstance().setAssigneeEnail(this.parent.email);
                PageProfileInteractor profileInteractor = new PageProfileInteractorImpl();
                profileInteractor.init(this.parent.presenter.signatureFile.getFirstPage(), null);
                profileInteractor.createSignee(this.parent.email, new PagerPresenterImpl$EmailNameCallback$SignatureFileCallback$SigneeCallback(this));
                // Progress stays shown until the signee callback hides it.
                return;
            }
            this.parent.presenter.view.hideProgress();
            if (this.parent.signNow) {
                this.parent.presenter.view.startSignNow(this.parent.presenter.signatureFile);
            } else {
                this.parent.presenter.view.startAssignFields(this.parent.presenter.signatureFile);
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        Log.e(PagerPresenterImpl.TAG, "createSignatureFile() - onError() called with: errorCode = {}, message = {}", Integer.valueOf(errorCode), message);
        if (this.parent.presenter.view != null) {
            this.parent.presenter.view.hideProgress();
            this.parent.presenter.view.showGenericError();
        }
    }
}

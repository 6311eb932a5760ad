package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.util.Log;

/**
 * Second step of the assignee chain. It receives the created signature file. With an assignee, it
 * adds a signee on the file's first page before opening the editor; without one, it opens the
 * editor at once.
 */
class PagerPresenterImpl$AssigneeNameCallback$SignatureFileCallback implements Interactor.Callback<SignatureFile> {
    final PagerPresenterImpl$AssigneeNameCallback parent;

    PagerPresenterImpl$AssigneeNameCallback$SignatureFileCallback(PagerPresenterImpl$AssigneeNameCallback callback) {
        this.parent = callback;
    }

    @Override
    public void onCompleted(SignatureFile response) {
        Log.i(PagerPresenterImpl.TAG, "createSignatureFile() - onCompleted() called with: response = {}", response);
        // Stored before the view check, so the presenter keeps the new file even when the view is
        // already gone.
        this.parent.presenter.signatureFile = response;
        if (this.parent.presenter.view != null) {
            if (this.parent.assignee != null) {
                // Set before the signee request starts, so it stays set even if that request
                // fails.
                AnnotationDataMgr.getInstance().setAssignee(this.parent.assignee);
                PageProfileInteractor profileInteractor = new PageProfileInteractorImpl();
                profileInteractor.init(this.parent.presenter.signatureFile.getFirstPage(), null);
                profileInteractor.createSignee(this.parent.assignee, new PagerPresenterImpl$AssigneeNameCallback$SignatureFileCallback$SigneeCallback(this));
                // Returns with progress still shown; the signee callback hides it and opens the
                // editor.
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

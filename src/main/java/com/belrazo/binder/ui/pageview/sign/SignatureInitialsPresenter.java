/*
 * Presenter contract for the signature and initials screen, tied through MvpPresenter to
 * SignatureInitialsView and SignatureFile; it declares operations on signature and initials paths
 * but holds no behavior of its own.
 */
package com.belrazo.binder.ui.pageview.sign;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.ui.base.MvpPresenter;

public interface SignatureInitialsPresenter extends MvpPresenter<SignatureInitialsView, SignatureFile> {

    void setsSignatureFileCallback(BinderObject binderObject);

    void getSignaturePath();

    void updateSigneeSignature(String signatureFilePath);

    void clearSignature();

    String getInitials();

    void createSignature(String path);

    void createInitials(String path,boolean createSignature);
}

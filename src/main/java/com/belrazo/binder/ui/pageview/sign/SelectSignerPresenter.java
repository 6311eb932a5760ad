/*
 * Contract for choosing signers of a binder: set the signature file, then toggle ordered signing
 * or create signees for the chosen users.
 */
package com.belrazo.binder.ui.pageview.sign;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.base.MvpPresenter;

import java.util.List;

public interface SelectSignerPresenter extends MvpPresenter<SelectSignerView, BinderObject> {
    void createSignees(List<UserObject> userObject);

    void setSignByOrder(boolean signByOrder);

    void setSignatureFile(SignatureFile signatureFile);
}

package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A file sent out for signing. Sign status 30 means every signee has signed.
 */
public class SignatureFile extends BinderFile {

    public int getSignStatus() {
        return super.getPropertyIntValue("sign_status");
    }

    public boolean isFinished() {
        return getSignStatus() == 30;
    }

    public int getOrderNumber() {
        return super.getPropertyIntValue("order_number");
    }

    /** The signed document as a PDF, or null while none is made. */
    public BinderResource getConvertedPdf() {
        String resourceId = super.getProperty("converted_pdf");
        if (TextUtils.isEmpty(resourceId)) {
            return null;
        }
        BinderResource resource = new BinderResource();
        resource.setId(resourceId);
        resource.setObjectId(mObjectId);
        return resource;
    }

    /** The signees in signing order. */
    public List<BinderSignee> getOrderedSignees() {
        List<BinderSignee> signees = new ArrayList<>();
        List<String> ids = super.getPropertyStringArrayValue("signees");
        if (ids != null) {
            for (String id : ids) {
                BinderSignee signee = new BinderSignee();
                signee.setId(id);
                signee.setObjectId(mObjectId);
                signees.add(signee);
            }
        }
        return signees;
    }

    /** The signee whose turn it is, or null. */
    public BinderSignee getCurrentSignee() {
        String signeeId = super.getProperty("current_signee");
        if (TextUtils.isEmpty(signeeId)) {
            return null;
        }
        BinderSignee signee = new BinderSignee();
        signee.setId(signeeId);
        signee.setObjectId(mObjectId);
        return signee;
    }
}

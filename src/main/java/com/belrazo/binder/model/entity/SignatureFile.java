/*
 * Reads a signing file's status, order and signee ids from its properties, and wraps each
 * referenced id in a new BinderResource or BinderSignee that shares this file's object id, so the
 * wrapper resolves in the same binder. Wrappers are built fresh on every call and never cached.
 * Parceling keeps only the object id and the id, so properties are read again after unparceling.
 */
package com.belrazo.binder.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A file sent out for signing. Sign status 30 means every signee has signed. It is handed to
 * other screens as a Parcelable that carries its ids.
 */
public class SignatureFile extends BinderFile implements Parcelable {

    public static final Creator<SignatureFile> CREATOR = new Creator<SignatureFile>() {
        @Override
        public SignatureFile createFromParcel(Parcel in) {
            // The read order must match writeToParcel: object id first, then id.
            SignatureFile file = new SignatureFile();
            file.setObjectId(in.readString());
            file.setId(in.readString());
            return file;
        }

        @Override
        public SignatureFile[] newArray(int size) {
            return new SignatureFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read order in createFromParcel.
        dest.writeString(mObjectId);
        dest.writeString(mId);
    }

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
        // When the property is missing the result is an empty list, never null; otherwise it keeps
        // the property's order, duplicates included.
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
        // An empty current_signee counts as no signee, the same as a missing one.
        if (TextUtils.isEmpty(signeeId)) {
            return null;
        }
        BinderSignee signee = new BinderSignee();
        signee.setId(signeeId);
        signee.setObjectId(mObjectId);
        return signee;
    }

    /** The signed-in user's signee, or null when the user doesn't sign. */
    public BinderSignee mySignee() {
        // Rebuilds the signee list on each call and returns the first signee whose actor is the
        // signed-in user.
        for (BinderSignee signee : getOrderedSignees()) {
            if (signee.getActor().isMyself()) {
                return signee;
            }
        }
        return null;
    }
}

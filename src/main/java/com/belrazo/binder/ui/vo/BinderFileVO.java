/*
 * Carries the ids of a binder file or of a signature file through a Bundle, with a flag that tells
 * the receiver which conversion matches the ids.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;

import org.parceler.Parcel;

/**
 * The ids of a BinderFile, or of a SignatureFile when signFile is set (see EntityVO).
 */
@Parcel
public class BinderFileVO extends EntityVO {
    boolean signFile;

    public boolean isSignFile() {
        return signFile;
    }

    public void setSignFile(boolean signFile) {
        this.signFile = signFile;
    }

    @Override
    public void copyFrom(EntityBase entity) {
        super.copyFrom(entity);
        // The flag is set from the entity's runtime class, so a VO filled by copyFrom records its
        // kind, but the caller still has to pick toBinderFile or toSignatureFile.
        signFile = entity instanceof SignatureFile;
    }

    public BinderFile toBinderFile() {
        return fill(new BinderFile());
    }

    public SignatureFile toSignatureFile() {
        return fill(new SignatureFile());
    }
}

/*
 * Wraps a UserObject with a checked flag and an enable flag, which start unchecked and enabled.
 * Equality and hash code use only the user id. Two wrappers of the same user are therefore equal
 * whatever their flags, and a hash set keeps only one of them. Instances come only from wrap.
 */
package com.belrazo.mepsdk.contact;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserObject;

import java.util.Objects;

public class MepContact<T extends UserObject> {
    private T userObject;
    private boolean userChecked = false;

    private boolean enable = true;

    private MepContact(@NonNull T userObject) {
        setUserObject(userObject);
    }

    private void setUserObject(@NonNull T userObject) {
        this.userObject = userObject;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof MepContact) {
            // Objects.equals treats two null user ids as equal, so such wrappers compare equal.
            return Objects.equals(this.getUserObject().getUserId(), ((MepContact) obj).userObject.getUserId());
        }
        return false;
    }

    public T getUserObject() {
        return userObject;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the user id; Objects.hashCode gives 0 for a null id.
        return Objects.hashCode(this.getUserObject().getUserId());
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isUserChecked() {
        return userChecked;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setUserChecked(boolean user) {
        userChecked = user;
    }

    /**
     * Returns null for a null entity or one that is not a UserObject; the result is a raw
     * MepContact.
     */
    public static MepContact wrap(EntityBase entity) {
        if (entity == null) {
            return null;
        }
        if (entity instanceof UserObject) {
            return new MepContact<>((UserObject) entity);
        }
        return null;
    }
}

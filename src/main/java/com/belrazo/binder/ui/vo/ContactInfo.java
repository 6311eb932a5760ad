/*
 * Wraps any contact shown in a picker so the list can treat users, teams, email invitees, phone
 * invitees and typed text the same way. Every getter branches on the wrapped object's runtime
 * class and returns null when that kind has no such value. Parcelling writes a class-name tag,
 * then the minimal payload for that kind, then the three row flags; readObject and CREATOR read in
 * exactly that order, so writeToParcel and readObject must be changed together. An entity crosses
 * the parcel as its class and two ids only, so the copy made on the other side has no names or
 * emails until it is loaded again.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.ui.util.UserNameUtil;

/**
 * A contact in a picker list: a user, a team, an invited email address (GoogleContact) or phone
 * number (LocalContact), or a typed one (a String), with its checked and enabled state. It travels in
 * bundles as the wrapped object's kind and ids (an entity is made again from its class and ids).
 */
public class ContactInfo<T> implements Parcelable {
    /**
     * The wrapped contact; its runtime class picks the branch taken by every getter and by
     * writeToParcel.
     */
    private final T userObject;
    private boolean checked;
    private boolean userChecked;
    /**
     * Rows start enabled; a parcel round trip keeps the value, because all three flags are written
     * and read back.
     */
    private boolean enable = true;

    public ContactInfo(T userObject) {
        this.userObject = userObject;
    }

    public static <T> ContactInfo<T> wrap(T userObject) {
        return new ContactInfo<>(userObject);
    }

    public static String getInitials(UserObject user) {
        return UserNameUtil.getInitials(user);
    }

    public T getUserObject() {
        return userObject;
    }

    public UserObject toUserObject() {
        return userObject instanceof UserObject ? (UserObject) userObject : null;
    }

    private boolean isEmailString() {
        // A String containing '@' is taken as an email and any other String as a phone number; for
        // example "a@b" is returned by getEmail and "12345" by getPhoneNum.
        return userObject instanceof String && ((String) userObject).contains("@");
    }

    /**
     * Checks UserObject, then UserTeam, then String; only a GoogleContact, a LocalContact or null
     * reaches the fallback, where a GoogleContact shows its email, a LocalContact its number, and
     * null gives null.
     */
    public String getDisplayName() {
        if (userObject instanceof UserObject) {
            return UserNameUtil.getDisplayName((UserObject) userObject);
        } else if (userObject instanceof UserTeam) {
            return ((UserTeam) userObject).getName();
        } else if (userObject instanceof String) {
            return (String) userObject;
        }
        String email = getEmail();
        return email != null ? email : getPhoneNum();
    }

    public String getEmail() {
        if (userObject instanceof UserObject) {
            return ((UserObject) userObject).getEmail();
        } else if (userObject instanceof GoogleContact) {
            return ((GoogleContact) userObject).getEmail();
        }
        return isEmailString() ? (String) userObject : null;
    }

    public String getPhoneNum() {
        if (userObject instanceof UserObject) {
            return ((UserObject) userObject).getPhoneNum();
        } else if (userObject instanceof LocalContact) {
            return ((LocalContact) userObject).getPhoneNum();
        }
        // Because both getters use isEmailString, a typed String is either an email or a phone
        // number, never both.
        return userObject instanceof String && !isEmailString() ? (String) userObject : null;
    }

    /**
     * The user id, or the team id for a team.
     */
    public String getUserId() {
        if (userObject instanceof UserObject) {
            return ((UserObject) userObject).getUserId();
        } else if (userObject instanceof UserTeam) {
            return ((UserTeam) userObject).getTeamId();
        }
        // GoogleContact, LocalContact and typed Strings have no id.
        return null;
    }

    public String getUniqueId() {
        return userObject instanceof UserObject ? ((UserObject) userObject).getUniqueId() : null;
    }

    public String getItemId() {
        // Any EntityBase, a team included, answers here with its item id, whereas getUniqueId
        // answers only for users.
        return userObject instanceof EntityBase ? ((EntityBase) userObject).getId() : null;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isUserChecked() {
        return userChecked;
    }

    public void setUserChecked(boolean userChecked) {
        this.userChecked = userChecked;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a class-name tag and then its payload; for an entity only the object id and item id
     * are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (userObject instanceof EntityBase) {
            // The runtime class name, not EntityBase, so readObject can rebuild the same subclass
            // by reflection.
            dest.writeString(userObject.getClass().getName());
            dest.writeString(((EntityBase) userObject).getObjectId());
            dest.writeString(((EntityBase) userObject).getId());
        } else if (userObject instanceof GoogleContact) {
            dest.writeString(GoogleContact.class.getName());
            dest.writeString(((GoogleContact) userObject).getEmail());
        } else if (userObject instanceof LocalContact) {
            dest.writeString(LocalContact.class.getName());
            dest.writeString(((LocalContact) userObject).getPhoneNum());
        } else {
            dest.writeString(String.class.getName());
            // A String, a null, or any other object is written under the String tag as its
            // toString, so a non-String object of another kind comes back as a String and a null
            // comes back as null.
            dest.writeString(userObject == null ? null : userObject.toString());
        }
        // The flags follow the object in the order checked, userChecked, enable, which
        // createFromParcel reads in the same order.
        dest.writeInt(checked ? 1 : 0);
        dest.writeInt(userChecked ? 1 : 0);
        dest.writeInt(enable ? 1 : 0);
    }

    /**
     * Reads the tag and payload written by writeToParcel; any tag other than the three known kinds
     * is taken as the class name of an entity.
     */
    private static Object readObject(Parcel in) {
        String kind = in.readString();
        if (GoogleContact.class.getName().equals(kind)) {
            GoogleContact contact = new GoogleContact();
            contact.setEmail(in.readString());
            return contact;
        } else if (LocalContact.class.getName().equals(kind)) {
            LocalContact contact = new LocalContact();
            contact.setPhoneNum(in.readString());
            return contact;
        } else if (String.class.getName().equals(kind)) {
            return in.readString();
        }
        try {
            // The entity class needs a public no-argument constructor; if it has none or the class
            // can't be found, this throws IllegalStateException instead of returning a half-read
            // object.
            EntityBase entity = (EntityBase) Class.forName(kind).getConstructor().newInstance();
            entity.setObjectId(in.readString());
            entity.setId(in.readString());
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't make " + kind + " again", e);
        }
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            // The generic type is not in the parcel, so the result is a ContactInfo<Object> and a
            // receiver casts from whatever readObject rebuilt.
            ContactInfo<Object> info = new ContactInfo<>(readObject(in));
            info.checked = in.readInt() == 1;
            info.userChecked = in.readInt() == 1;
            info.enable = in.readInt() == 1;
            return info;
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}

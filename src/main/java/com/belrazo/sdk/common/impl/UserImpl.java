/*
 * Backs a User with either a user object or, for meet participants, a session roster, and the
 * constructors set exactly one of them. isMyself asks whichever is present, and avatars can only
 * be fetched through the user object. Parceling writes a kind flag plus two ids, which the CREATOR
 * uses to rebuild the matching object.
 */
package com.belrazo.sdk.common.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.model.User;

/**
 * A User over a user object, or over a meet roster that has none. It travels in a Bundle (the call
 * screen's "call_peer_user") as the ids of its object.
 */
public class UserImpl implements User, Parcelable {
    public static final Creator<UserImpl> CREATOR = new Creator<UserImpl>() {
        @Override
        public UserImpl createFromParcel(Parcel in) {
            // Reads must follow the write order of flag, object id, then id; a flag of 1 selects a
            // roster, which is rebuilt with the binder SDK from SdkFactory.
            boolean isRoster = in.readInt() == 1;
            String objectId = in.readString();
            String id = in.readString();
            return isRoster ? new UserImpl(new SessionRoster(SdkFactory.getBinderSdk(), objectId, id))
                    : new UserImpl(new UserObject(objectId, id));
        }

        @Override
        public UserImpl[] newArray(int size) {
            return new UserImpl[size];
        }
    };

    private final UserObject userObject;
    private final SessionRoster roster;

    public UserImpl(UserObject userObject) {
        this.userObject = userObject;
        this.roster = null;
    }

    public UserImpl(SessionRoster roster) {
        this.userObject = null;
        this.roster = roster;
    }

    public UserObject getUserObject() {
        return userObject;
    }

    @Override
    public boolean isMyself() {
        // Falls back to the roster, and to false when neither is set.
        return userObject != null ? userObject.isMyself() : roster != null && roster.isMyself();
    }

    @Override
    public void fetchAvatar(ApiCallback<String> apiCallback) {
        // Roster-only users have no user object, so the callback gets ERROR_OBJECT_NOT_FOUND with
        // "object not found"; a null callback is skipped.
        if (userObject == null) {
            if (apiCallback != null) {
                apiCallback.onError(ErrorCodeUtils.ERROR_OBJECT_NOT_FOUND,
                        ErrorCodeUtils.convertToSDKErrorMessage(ErrorCodeUtils.ERROR_OBJECT_NOT_FOUND));
            }
            return;
        }
        MethodWrapper.fetchAvatar(userObject.getObjectId(), userObject.getId(), apiCallback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the flag and two ids are written, so the rebuilt object holds no other state of
        // this one.
        dest.writeInt(userObject == null ? 1 : 0);
        dest.writeString(userObject != null ? userObject.getObjectId() : roster.getObjectId());
        dest.writeString(userObject != null ? userObject.getId() : roster.getId());
    }
}

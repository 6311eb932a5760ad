/*
 * Carries a user's ids through a Bundle: from copies them from an entity, and toUserObject makes a
 * new UserObject holding only those two ids.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.UserObject;

import org.parceler.Parcel;

/**
 * The ids of a UserObject, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class UserObjectVO extends EntityVO {
    public static UserObjectVO from(UserObject entity) {
        UserObjectVO vo = new UserObjectVO();
        vo.copyFrom(entity);
        return vo;
    }

    public UserObject toUserObject() {
        return fill(new UserObject());
    }
}

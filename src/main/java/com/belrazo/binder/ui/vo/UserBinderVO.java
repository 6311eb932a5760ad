/*
 * Carries a user binder's ids through a Bundle: fromUserBinder copies them from an entity, and
 * toUserBinder makes a new UserBinder holding only those ids.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.UserBinder;

import org.parceler.Parcel;

/**
 * The ids of a UserBinder, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class UserBinderVO extends EntityVO {
    public static UserBinderVO fromUserBinder(UserBinder entity) {
        UserBinderVO vo = new UserBinderVO();
        vo.copyFrom(entity);
        return vo;
    }

    public UserBinder toUserBinder() {
        return fill(new UserBinder());
    }
}

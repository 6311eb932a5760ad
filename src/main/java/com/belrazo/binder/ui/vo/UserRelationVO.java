/*
 * Carries a user relation's ids through a Bundle: from copies them from an entity, and
 * toUserRelation makes a new UserRelation holding only those ids.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.UserRelation;

import org.parceler.Parcel;

/**
 * The ids of a UserRelation, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class UserRelationVO extends EntityVO {
    public static UserRelationVO from(UserRelation entity) {
        UserRelationVO vo = new UserRelationVO();
        vo.copyFrom(entity);
        return vo;
    }

    public UserRelation toUserRelation() {
        return fill(new UserRelation());
    }
}

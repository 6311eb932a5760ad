/*
 * Carries a member's ids through a Bundle; toBinderMember makes a new BinderMember holding only
 * those ids.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.BinderMember;

import org.parceler.Parcel;

/**
 * The ids of a BinderMember, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class BinderMemberVO extends EntityVO {
    public BinderMember toBinderMember() {
        return fill(new BinderMember());
    }
}

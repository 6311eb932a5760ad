package com.belrazo.binder.ui.vo;

import org.parceler.Parcel;

/**
 * The ids of a BizGroupMember, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class BizGroupMemberVO extends EntityVO {
}

package com.belrazo.binder.ui.vo;

import org.parceler.Parcel;

/**
 * The ids of a UserContact, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class UserContactVO extends EntityVO {
}

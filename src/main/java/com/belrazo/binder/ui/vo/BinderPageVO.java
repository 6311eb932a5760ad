package com.belrazo.binder.ui.vo;

import org.parceler.Parcel;

/**
 * The ids of a BinderPage, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class BinderPageVO extends EntityVO {
}

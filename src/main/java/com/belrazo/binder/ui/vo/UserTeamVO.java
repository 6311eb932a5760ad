package com.belrazo.binder.ui.vo;

import org.parceler.Parcel;

/**
 * The ids of a UserTeam, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class UserTeamVO extends EntityVO {
}

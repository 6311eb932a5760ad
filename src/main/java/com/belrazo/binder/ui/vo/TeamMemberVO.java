/*
 * Carries a team member's ids through a Bundle; toTeamMember makes a new TeamMember holding only
 * those ids.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.TeamMember;

import org.parceler.Parcel;

/**
 * The ids of a TeamMember, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class TeamMemberVO extends EntityVO {
    public TeamMember toTeamMember() {
        return fill(new TeamMember());
    }
}

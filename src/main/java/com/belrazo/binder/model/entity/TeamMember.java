/*
 * Adds the team id and team name, read as properties, to the user data inherited from UserObject.
 */
package com.belrazo.binder.model.entity;

/**
 * A user as a member of a team; the object id is the team.
 */
public class TeamMember extends UserObject {
    public String getTeamId() {
        return super.getProperty("team_id");
    }

    public String getTeamName() {
        return super.getProperty("team_name");
    }
}

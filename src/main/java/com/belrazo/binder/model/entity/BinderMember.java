/*
 * Models a binder member as a UserObject whose role, type, times and flags are read by key from
 * the property store. Roles come from comparing access_type with fixed values, and kinds (team,
 * org, org member, personal) come from the inherited type. The sequence and the deleted flag are
 * cached after their first read. Members are equal when their user IDs match.
 */
package com.belrazo.binder.model.entity;

import org.apache.commons.lang3.StringUtils;

import java.util.Objects;

public class BinderMember extends UserObject {

    private UserTeam team;
    /**
     * Boxed so that null means not yet read; the first value from super.getSequence is then kept
     * for the life of this object.
     */
    private Long sequence;
    /**
     * Latches: once a read returns true it is never re-read, so a later false property has no
     * effect.
     */
    private boolean deleted;

    public BinderMember() {
    }

    public BinderMember(String objId, String userId) {
        super(objId, userId);
    }

    private int getAccessType() {
        return super.getPropertyIntValue("access_type");
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // The exact class check means subclasses and other UserObject types are never equal to a
        // BinderMember.
        if (o == null || BinderMember.class != o.getClass()) {
            return false;
        }

        UserObject that = (UserObject) o;

        // Matching user IDs, including both null under Objects.equals, decide equality; otherwise
        // UserObject's equality is the fallback.
        if (Objects.equals(this.getUserId(), that.getUserId())) {
            return true;
        } else {
            return super.equals(o);
        }
    }

    public long getAccessedTime() {
        return super.getPropertyLongValue("accessed_time");
    }

    public long getCreateTime() {
        return super.getPropertyLongValue("created_time");
    }

    public long getInvitedTime() {
        return getPropertyLongValue("invited_time");
    }

    public int getNotificationLevel() {
        return super.getPropertyIntValue("push_notification_level");
    }

    @Override
    public String getOrgId() {
        // Only type 4 reads org_id; every other type reads board_user_group_id.
        if (super.getType() == 4) {
            return super.getProperty("org_id");
        } else {
            return super.getProperty("board_user_group_id");
        }
    }

    @Override
    public long getSequence() {
        if (sequence == null) {
            sequence = super.getSequence();
        }
        return sequence;
    }

    public int getStatus() {
        return super.getPropertyIntValue("status");
    }

    /**
     * Gets the team of this member, or null if there is none.
     */
    public UserTeam getTeam() {

        String teamId = super.getProperty("group");

        if (!StringUtils.isEmpty(teamId)) {
            if ((team == null) || !StringUtils.equals(teamId, team.getId())) {
                team = new UserTeam();
                team.setId(teamId);
                // The team's object ID is the SDK's current user ID, not this member's object ID.
                team.setObjectId(mBinderSdk.getUserId());
            }
        } else {
            team = null;
        }

        return team;
    }

    public String getTeamName() {
        return super.getProperty("team_name");
    }

    public long getUpdatedTime() {
        return getPropertyLongValue("updated_time");
    }

    public boolean isBot() {
        return super.getLoginType() == 100;
    }

    public boolean isDelegate() {
        return super.getPropertyBoolValue("is_owner_delegate");
    }

    public boolean isDeleted() {

        if (!deleted) {
            deleted = getPropertyBoolValue("is_board_user_deleted");
        }

        return deleted;
    }

    @Override
    public boolean isDeletedUser() {
        // True only when the member is both board-deleted and disabled.
        return isDeleted() && isDisabled();
    }

    public boolean isEditor() {
        return (getAccessType() == 200);
    }

    public boolean isOrg() {
        return super.getType() == 2;
    }

    public boolean isOrgMember() {
        return super.getType() == 3;
    }

    public boolean isOwner() {
        return (getAccessType() == 300);
    }

    /**
     * Checks whether this member is a personal member.
     *
     * @return true if this member is a personal member. Otherwise, false.
     */
    public boolean isPersonal() {
        // Only types 1 and 2 are excluded, so org members (type 3), type 4 and any other type all
        // count as personal.
        return !(isTeam() || isOrg());
    }

    public boolean isTeam() {
        return super.getType() == 1;
    }

    public boolean isViewer() {
        return (getAccessType() == 100);
    }
}

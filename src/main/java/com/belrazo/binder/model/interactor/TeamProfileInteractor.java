/*
 * Declares the calls on one team: init gives the team and its OnTeamProfileCallback, and since the
 * other calls take no team they work on that one. Each edit answers through its own Callback,
 * while changes seen through subscribe reach the OnTeamProfileCallback.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.TeamMember;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.vo.InviteesVO;

import java.util.List;

/**
 * One team's profile: members, owner, name, and a subscription whose changes go to the
 * OnTeamProfileCallback given to init.
 */
public interface TeamProfileInteractor extends Interactor {

    void addMembers(InviteesVO invitees, Callback<Void> resultCallback);

    void cleanup();

    void deleteTeam(Callback<UserTeam> resultCallback);

    void init(UserTeam team, OnTeamProfileCallback callback);

    void leaveTeam(Callback<Void> resultCallback);

    void removeMember(TeamMember member, Callback<TeamMember> resultCallback);

    void setAsTeamOwner(TeamMember member, Callback<TeamMember> resultCallback);

    void subscribe();

    void subscribeTeamMembers(Callback<List<TeamMember>> callback);

    void unsubscribe();

    void updateTeamName(String name, Callback<UserTeam> resultCallback);

    /**
     * Changes reported while subscribed: a new owner, a team update, and members added, updated or
     * removed, each batch as a list.
     */
    interface OnTeamProfileCallback {
        void onTeamOwnerChanged(TeamMember owner);

        void onTeamUpdated();

        void onTeamMembersAdded(List<TeamMember> members);

        void onTeamMembersUpdated(List<TeamMember> members);

        void onTeamMembersRemoved(List<TeamMember> members);
    }
}

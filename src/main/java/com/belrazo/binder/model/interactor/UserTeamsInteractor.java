/*
 * Declares what a teams interactor offers: reading and subscribing to the signed-in user's teams,
 * searching contacts, looking a contact up by phone number or user id, and creating a team, with
 * changes arriving through OnUserTeamCallback.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.vo.UserContactSearchItem;

import java.util.Collection;
import java.util.List;

/**
 * The signed-in user's teams: list, subscription, search and creation.
 */
public interface UserTeamsInteractor extends Interactor {

    void cleanup();

    void setOnUserTeamCallback(OnUserTeamCallback callback);

    void retrieveTeams(Callback<Collection<UserTeam>> teamsCallback);

    void subscribe(Callback<Collection<UserTeam>> teamsCallback);

    void search(String key, Callback<List<UserContactSearchItem>> callback);

    UserObject getContactByPhoneNum(String phoneNum);

    UserObject getContactByUserId(String userId);

    void createTeam(String displayName, Callback<UserTeam> teamsCallback);

    /**
     * Receives changed teams as lists, split by kind into created, updated and deleted.
     */
    interface OnUserTeamCallback {
        void onTeamsCreated(List<UserTeam> teams);

        void onTeamsUpdated(List<UserTeam> teams);

        void onTeamsDeleted(List<UserTeam> teams);
    }
}

/*
 * Declares operations on a business group's directory: public teams, organizational units and
 * their members. Results come back through Callback, and team changes arrive in created, deleted
 * and updated batches through the OnPublicTeamCallback set with setOnPublicTeamCallback. The two
 * member listing methods take an offset and a limit, and cleanup is part of the contract alongside
 * these queries.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.BizGroupUnit;
import com.belrazo.binder.model.entity.UserTeam;

import java.util.Collection;
import java.util.List;

public interface BizGroupInteractor extends Interactor {

    /**
     * Each method receives a Collection of teams, not a List, so callers should not rely on an
     * order.
     */
    public interface OnPublicTeamCallback {
        void onTeamsCreated(Collection<UserTeam> teams);

        void onTeamsDeleted(Collection<UserTeam> teams);

        void onTeamsUpdated(Collection<UserTeam> teams);
    }

    void setOnPublicTeamCallback(OnPublicTeamCallback callback);

    /**
     * Retreive all public team list.
     */
    void subscribePublicTeam(Callback<Collection<UserTeam>> callback);

    void retrieveRootGroupUnits(Callback<Collection<BizGroupUnit>> callback);

    void searchGroupUnits(BizGroupUnit unit, String keyword, Callback<List<BizGroupUnit>> callback);

    void retrieveGroupMember(@NonNull String memberId, @NonNull Callback<BizGroupMember> callback);

    void checkEmailRegistered(@NonNull String email, Callback<BizGroupMember> callback);

    void checkPhoneNumberRegistered(String phoneNumber, Callback<BizGroupMember> callback);

    /**
     * Same paging arguments as retrieveGroupMembers, narrowed by a keyword within the given unit.
     */
    void searchGroupMembers(BizGroupUnit unit, String keyword, int offset, int limit, Callback<List<BizGroupMember>> callback);

    void retrieveGroupMembers(BizGroupUnit unit, int offset, int limit, Callback<List<BizGroupMember>> callback);

    void fetchInternalGroupMembers(String orgId, Callback<List<BizGroupMember>> callback);

    void cleanup();
}

/*
 * Drives the member list on a conversation's settings screen, loading the binder through a
 * BinderInteractor and reacting to its callbacks. `initialize` starts the load. The first load
 * success subscribes to members, while up-to-date and membership events re-fetch them. Every
 * result goes through `onMembersLoaded`, which replaces the member list, gathers deleted owners in
 * some cases, and calls `refreshMembersView`. That method sorts the list, queries presence and
 * pushes the combined list to the view. `initialize` must run before `canInvite` or
 * `getMemberCount`, since both read `binder`; the view is attached by `onViewCreate` and cleared
 * by `onViewDestroy`.
 */
package com.belrazo.mepsdk.chat;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.core.ACLManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.PresenceManager;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ConversationSettingMembersPresenterImpl implements ConversationSettingMembersContract.Presenter {
    private final static String TAG = "a";
    /**
     * False until the binder reports load success or up-to-date, and reset by `initialize`. It
     * decides whether `getMemberCount` and `isMyselfActive` read the loaded members or the
     * UserBinder summary.
     */
    private boolean membersLoaded = false;
    private UserBinder binder;
    private BinderObject binderObject;
    /**
     * Replaced wholesale on each load and sorted in place by `refreshMembersView`.
     */
    private final List<BinderMember> members = new ArrayList<>();
    /**
     * Kept apart from `members`, so `getMemberCount` leaves them out; they are merged only into
     * the copy handed to the view.
     */
    private final List<BinderMember> deletedOwners = new ArrayList<>();
    /**
     * Registered in the constructor. The first load success subscribes to members, while
     * up-to-date, update, create and delete events re-fetch them; the other events are ignored.
     */
    private final BinderInteractor.OnBinderCallback binderCallback = new BinderInteractor.OnBinderCallback() {
        @Override
        public void onBinderLoadSuccess(boolean fromCache) {
            // Set before subscribing, so counts and status checks switch to loaded data from here
            // on.
            membersLoaded = true;
            subscribeMembers();
        }

        @Override
        public void onBinderLoadFailed(int errCode, String msg) {

        }

        @Override
        public void onBinderUpToDate() {
            membersLoaded = true;
            retrieveMembers();
        }

        @Override
        public void onBinderUpToDateFailed(int errCode, String msg) {

        }

        @Override
        public void onBinderMembersUpdated(List<BinderMember> members) {
            retrieveMembers();
        }

        @Override
        public void onBinderMembersDeleted(List<BinderMember> members) {
            retrieveMembers();
        }

        @Override
        public void onBinderMembersCreated(List<BinderMember> members) {
            retrieveMembers();
        }

        @Override
        public void onBinderMemberTyping(BinderMember binderMember, long time) {

        }

        @Override
        public void onBinderThumbnailUpdated() {

        }

        @Override
        public void onBinderRoutingStatusUpdated() {

        }

        @Override
        public void onBinderUpdated() {
            retrieveMembers();
        }

        @Override
        public void onBinderDeleted() {

        }

        @Override
        public void onBinderLoadError(int errCode, String msg) {

        }

        @Override
        public void onUserEnterBinder(BinderInteractor.ReadStatus status) {

        }
    };

    /**
     * Order: myself first, then owners before non-owners, then alphabetical by name ignoring case.
     * For example, non-owner Bob, deleted owner Ann, active owner Cy and myself sort as myself,
     * Cy, Ann, Bob.
     */
    private final Comparator<BinderMember> memberComparator = new Comparator<BinderMember>() {
        @Override
        public int compare(BinderMember lhs, BinderMember rhs) {
            if (lhs.isMyself()) {
                return -1;
            }
            if (rhs.isMyself()) {
                return 1;
            }
            if (lhs.isOwner() && !rhs.isOwner()) {
                return -1;
            }
            if (!lhs.isOwner() && rhs.isOwner()) {
                return 1;
            }
            // Reaching here means both are owners or neither is; only owners are split by their
            // deleted flag, putting deleted owners after active ones.
            if (lhs.isOwner() && rhs.isOwner()) {
                if (lhs.isDeleted() && !rhs.isDeleted()) {
                    return 1;
                }
                if (!lhs.isDeleted() && rhs.isDeleted()) {
                    return -1;
                }
            }
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    };

    private ConversationSettingMembersContract.View view;
    private final BinderInteractor binderInteractor;
    private final PresenceManager presenceManager;

    /**
     * The interactor is bound to `binderCallback` before `initialize` can call `load`, so no
     * callback is missed.
     */
    public ConversationSettingMembersPresenterImpl() {
        binderInteractor = new BinderInteractorImpl();
        binderInteractor.init(binderCallback);
        presenceManager = MEPCoreManager.getInstance().getPresenceManager();
    }

    /**
     * Before members load, this falls back to the UserBinder's own status. After that, it uses the
     * current user's entry in `binderObject` and returns false when there is none; status must
     * equal 0 in either case.
     */
    private boolean isMyselfActive() {
        if (membersLoaded) {
            BinderMember myself = binderObject.getMyselfInBinder();
            return myself != null && myself.getStatus() == 0;
        } else {
            return binder.getStatus() == 0;
        }
    }

    /**
     * Returns false for inactivated binders and pending social channels. Otherwise only a
     * non-conversation binder where myself is active and the ACL allows invites qualifies, and a
     * relation binder also requires an internal current user.
     */
    @Override
    public boolean canInvite() {
        ACLManager aclManager = MEPCoreManager.getInstance().getACLManager();
        if (binder.isInactivated() || BinderUtil.isPendingSocialChannel(binder)) {
            return false;
        }
        boolean canInvite = false;
        if (!binder.isConversation() && isMyselfActive()) {
            canInvite = aclManager.canInviteContactFromConversation() && (!binder.isRelation() ||
                    MyProfileInteractorImpl.getInstance().getCurrentUser().isInternalUser());
        }
        return canInvite;
    }

    @Override
    public void cleanup() {
        binderInteractor.cleanup();
    }

    @Override
    public int getMemberCount() {
        return membersLoaded ? members.size() : binder.getMemberCount();
    }

    /**
     * Reads the interactor's binder directly rather than `members`. It returns the delegate flag
     * of the first member marked as myself, or false when there is no binder or no such member.
     */
    @Override
    public boolean isBinderDelegate() {
        if (binderInteractor == null) {
            return false;
        }
        BinderObject binderObject = binderInteractor.getBinder();
        if (binderObject == null) {
            return false;
        }
        for (BinderMember binderMember : binderObject.getMembers()) {
            if (binderMember.isMyself()) {
                return binderMember.isDelegate();
            }
        }
        return false;
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    /**
     * A null member is ignored. After a successful removal, if `binderObject` requires approval,
     * it fetches the owner capability map and shows the pending-invite tip when
     * `has_board_owner_delegate` is true. Errors are only logged.
     */
    @Override
    public void removeMember(BinderMember member) {
        if (member == null) {
            return;
        }
        if (binderInteractor != null) {
            binderInteractor.removeMember(member, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    Log.i(TAG, "removeMember: completed");
                    if (binderInteractor != null && BinderUtil.requestNeedApproval(binderObject)) {
                        binderInteractor.fetchOwnerCap(new Interactor.Callback<Map<String, Object>>() {
                            @Override
                            public void onCompleted(Map<String, Object> map) {
                                if (map.containsKey("has_board_owner_delegate")) {
                                    final boolean value = (Boolean) map.get("has_board_owner_delegate");
                                    Log.i(TAG, "fetchOwnerCap: value={}", value);
                                    // The capability fetch can finish after `onViewDestroy`, so
                                    // the view is checked first.
                                    if (view != null && value) {
                                        view.showPendingInviteTip();
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode, String message) {

                            }
                        });
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "removeMember: errorCode={}, message={}", errorCode, message);
                }
            });
        }
    }

    /**
     * Only becoming visible refreshes the list; hiding does nothing.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            refreshMembersView();
        }
    }

    /**
     * Sorts `members` in place, then queries presence for those members only. On success it builds
     * a new list of members plus deleted owners and sorts it again, so deleted owners fall behind
     * active owners, before handing it to the view. On failure it only logs, and the view keeps
     * its old list.
     */
    private void refreshMembersView() {
        Collections.sort(members, memberComparator);

        presenceManager.query(members, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                Log.d(TAG, "query presence status successfully.");
                if (view != null) {
                    // A fresh list sized exactly for both sources, so the view never holds the
                    // presenter's own `members` list.
                    List<BinderMember> members = new ArrayList<>(ConversationSettingMembersPresenterImpl.this.members.size() + deletedOwners.size());
                    members.addAll(ConversationSettingMembersPresenterImpl.this.members);
                    members.addAll(deletedOwners);
                    Collections.sort(members, memberComparator);
                    view.updateMembersView(members);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.d(TAG, "query presence status failed, code={}, msg={}", errorCode, errorMsg);
            }
        });

    }

    /**
     * Results feed `onMembersLoaded`; errors leave the current list unchanged.
     */
    private void retrieveMembers() {
        if (binderInteractor != null) {
            binderInteractor.retrieveMembers(false, new Interactor.Callback<List<BinderMember>>() {
                @Override
                public void onCompleted(List<BinderMember> members) {
                    onMembersLoaded(members);
                }

                @Override
                public void onError(int errorCode, String message) {

                }
            });
        }
    }

    /**
     * Used once after the first load success; each delivered list goes through `onMembersLoaded`.
     */
    private void subscribeMembers() {
        if (binderInteractor != null) {
            binderInteractor.subscribeMembers(new Interactor.Callback<List<BinderMember>>() {
                @Override
                public void onCompleted(List<BinderMember> members) {
                    onMembersLoaded(members);
                }

                @Override
                public void onError(int errorCode, String message) {

                }
            });
        }
    }

    /**
     * Builds a fresh BinderObject carrying only the binder id and resets `membersLoaded`, so
     * counts fall back to the UserBinder until the load callback arrives.
     */
    @Override
    public void initialize(UserBinder binder) {
        this.binder = binder;

        binderObject = new BinderObject();
        binderObject.setObjectId(this.binder.getBinderId());
        membersLoaded = false;
        binderInteractor.load(this.binder, null);
    }

    @Override
    public void onViewCreate(ConversationSettingMembersContract.View view) {
        this.view = view;
    }

    /**
     * Deleted owners are added only for relation binders when the current user is external. The
     * contains check, which relies on the members' equality, skips duplicates. For example, an
     * owner listed twice in `getDeletedOwners` appears once.
     */
    private void onMembersLoaded(List<BinderMember> members) {
        this.members.clear();
        this.members.addAll(members);
        deletedOwners.clear();
        if (binderObject.isRelation() && MyProfileInteractorImpl.getInstance().getCurrentUser().isExternalUser()) {
            for (BinderMember m : binderObject.getDeletedOwners()) {
                if (deletedOwners.contains(m)) {
                    continue;
                }
                deletedOwners.add(m);
            }
        }
        refreshMembersView();
    }
}

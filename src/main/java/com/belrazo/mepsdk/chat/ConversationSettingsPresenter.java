/*
 * Backs a conversation settings screen: it keeps the UserBinder passed to initialize, loads the
 * full binder through a BinderInteractor once a view attaches, and keeps member lists and view
 * sections current from binder, relation and presence callbacks. initialize must run before
 * onViewCreate, because it sets the binder, the placeholder BinderObject, the relation interactor
 * and the chat controller that later calls read. onViewCreate starts the load, and the load
 * callbacks mark the presenter loaded and feed member lists through updateMembers into
 * sortAndQueryPresence, which pushes the merged list to the view. Many getters read the UserBinder
 * before loading finishes and binderObject afterwards. onViewDestroy only detaches the view, and
 * the subscriptions stay in place until cleanup.
 */
package com.belrazo.mepsdk.chat;

import android.text.TextUtils;
import android.view.View;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.binder.model.util.LocalBoardUtils;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.core.ACLManager;
import com.belrazo.core.MEPContactManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.MXObjectsListener;
import com.belrazo.core.PresenceManager;
import com.belrazo.core.RelationManager;
import com.belrazo.mepsdk.FeatureConfig;
import com.belrazo.mepsdk.R;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ConversationSettingsPresenter implements ConversationSettingsContract.Presenter {
    private static final String TAG = "b";
    private final PresenceManager presenceManager;
    private final RelationManager relationManager;
    private ChatControllerImpl chatController;
    private UserRelationInteractorImpl relationInteractor;
    private MEPContactManager contactManager;
    private UserRelation relation;
    private BinderObject binderObject;
    private UserBinder binder;
    /**
     * Set in initialize from binder.isConversation(). It turns off inviting through isOne2One and
     * keeps every deleted user in deletedMembers.
     */
    private boolean oneToOne;
    /**
     * False until onBinderLoadSuccess or onBinderUpToDate, and reset to false by each
     * onViewCreate. getTitle, hasSocialUser and isMyselfActive use it to choose between
     * binderObject and the UserBinder summary.
     */
    private boolean loaded = false;
    /**
     * Active members from the latest retrieve or subscription result. updateMembers replaces the
     * whole content, and sortAndQueryPresence sorts it in place.
     */
    private final List<BinderMember> members = new ArrayList<>();
    /**
     * Removed users that are still shown after the active ones. updateMembers rebuilds it from the
     * binder's deleted users, deleted owners and deleted members.
     */
    private final List<BinderMember> deletedMembers = new ArrayList<>();
    private ConversationSettingsContract.View view;
    /**
     * Read once at construction from the current user. getTitle and updateMembers query the
     * current user again instead of using this field.
     */
    private final boolean externalUser = MyProfileInteractorImpl.getInstance().getCurrentUser().isExternalUser();
    private final UserBindersInteractor userBindersInteractor = new UserBindersInteractorImpl();
    private final BinderInteractor binderInteractor = new BinderInteractorImpl();

    /**
     * Registered with the interactor in the constructor. Callbacks that touch the view check it
     * for null because onViewDestroy can detach it while a load or refresh is still running.
     */
    private final BinderInteractor.OnBinderCallback binderCallback = new BinderInteractor.OnBinderCallback() {
        @Override
        public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {

        }

        @Override
        public void onBinderMemberTyping(BinderMember member, long time) {

        }

        @Override
        public void onBinderLoadSuccess(boolean fromCache) {
            Log.d(TAG, "onBinderLoadSuccess");
            // The flag is set even when no view is attached, so getters switch to binderObject
            // anyway. Member subscription and the pending state start only when a view is present.
            loaded = true;
            if (view != null) {
                view.updateAbstractView();
                view.updateNotificationView();
                view.updateLeaveView();

                // subscribeMembers is called only from here, so the member subscription exists
                // only after a load success that found a view attached.
                subscribeMembers();
                updateUserRelationPending();
            }
        }

        @Override
        public void onBinderLoadError(int errorCode, String message) {
        }

        @Override
        public void onBinderUpToDate() {
            Log.d(TAG, "onBinderUpToDate");
            // The up-to-date path also marks the binder loaded and pulls a fresh member list. The
            // view is checked later, inside updateMembers and sortAndQueryPresence.
            loaded = true;
            refreshMembers();
        }

        @Override
        public void onBinderUpToDateFailed(int errorCode, String message) {
        }

        @Override
        public void onBinderRoutingStatusUpdated() {
            // ConversationSettingsView doesn't need this callback
        }

        @Override
        public void onBinderMembersCreated(List<BinderMember> list) {
            refreshMembers();
        }

        @Override
        public void onBinderMembersDeleted(final List<BinderMember> members) {
            // Looks for the current user among the removed members. If found, the user has left or
            // been removed, so the screen exits instead of redrawing a list it no longer belongs
            // to.
            boolean isLeaving = false;
            for (BinderMember member : members) {
                if (member.isMyself()) {
                    isLeaving = true;
                    break;
                }
            }

            if (isLeaving) {
                Log.d(TAG, "onBinderMembersDeleted, leave");
                if (view != null) {
                    view.exit();
                }
            } else {
                refreshMembers();
            }
        }

        @Override
        public void onBinderMembersUpdated(List<BinderMember> list) {
            // Member changes can change the channel state, so the pending banner is recomputed as
            // well as the list.
            refreshMembers();
            updateUserRelationPending();
        }

        @Override
        public void onBinderLoadFailed(int errorCode, String message) {

        }

        @Override
        public void onBinderThumbnailUpdated() {

        }

        @Override
        public void onBinderUpdated() {
            Log.d(TAG, "onBinderUpdated");
            if (view != null) {
                view.updateAbstractView();
                view.updateNotificationView();
            }
        }

        @Override
        public void onBinderDeleted() {
            Log.d(TAG, "onBinderDeleted");
            if (view != null) {
                view.exit();
            }
        }
    };

    /**
     * The callback is registered before anything else so that no load result is missed. Both
     * managers come from the core singleton and are kept for the presenter's lifetime.
     */
    ConversationSettingsPresenter() {
        binderInteractor.init(binderCallback);
        presenceManager = MEPCoreManager.getInstance().getPresenceManager();
        relationManager = MEPCoreManager.getInstance().getRelationManager();
    }

    private void subscribeMembers() {
        // Each list the subscription delivers goes through updateMembers. Errors are ignored.
        binderInteractor.subscribeMembers(new Interactor.Callback<List<BinderMember>>() {
            @Override
            public void onCompleted(List<BinderMember> binderMembers) {
                updateMembers(binderMembers);
            }

            @Override
            public void onError(int errorCode, String message) {

            }
        });
    }

    private void refreshMembers() {
        if (binderInteractor != null) {
            // Fetches members with a false flag and hands the result to updateMembers. Errors are
            // ignored, so the last shown list stays.
            binderInteractor.retrieveMembers(false, new Interactor.Callback<List<BinderMember>>() {
                @Override
                public void onCompleted(List<BinderMember> binderMembers) {
                    updateMembers(binderMembers);
                }

                @Override
                public void onError(int errorCode, String message) {
                }
            });
        }
    }

    @Override
    public boolean canDelete() {
        // True only for an internal user who owns an active binder that is neither a one-to-one
        // conversation nor a relation chat. For example, an external owner of a group chat gets
        // false.
        return (!externalUser) && !binder.isConversation() && !binder.isRelation() && binder.isOwner() && !binder.isInactivated();
    }

    @Override
    public boolean canInvite() {
        ACLManager aclManager = MEPCoreManager.getInstance().getACLManager();

        // The checks run in order: an inactivated binder, a pending social channel, a one-to-one
        // chat, or an inactive self member each block inviting before the ACL is consulted.
        if (binder.isInactivated()) {
            return false;
        }

        if (BinderUtil.isPendingSocialChannel(binder)) {
            return false;
        }
        if (!isOne2One() && isMyselfActive()) {
            if (aclManager.canInviteContactFromConversation()) {
                // When the ACL allows invites, a relation chat still needs an internal user. An
                // external user in a relation chat gets false, and anyone in a non-relation group
                // chat gets true.
                return !binder.isRelation() || !externalUser;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean canLeave() {
        if (binder.isInactivated()) {
            return false;
        }
        // conversation can't be left
        if (binder.isConversation()) {
            return false;
        }
        // owner can't leave
        if (binder.isOwner()) {
            return false;
        }
        // internal user can leave when the feature is enabled
        if (!externalUser) {
            return FeatureConfig.isLeaveChatEnabled();
        }
        // external user can only leave a relation chat that has no matching relation
        if (!binder.isRelation()) {
            return false;
        } else {
            // An external user may leave a relation chat only when the relation manager finds no
            // relation for it and the leave feature flag is on.
            UserRelation relation = relationManager.findRelation(binder);
            return relation == null && FeatureConfig.isLeaveChatEnabled();
        }
    }

    @Override
    public void cleanup() {
        // Releases the binder interactor first, then drops the relation subscription made in
        // initialize, then releases and clears the relation interactor so resendInvitation and
        // getResendTarget return early afterwards.
        binderInteractor.cleanup();
        if (relation != null) {
            relationManager.unsubscribeRelationUpdated(relation, relationListener);
        }

        if (relationInteractor != null) {
            relationInteractor.cleanup();
            relationInteractor = null;
        }
    }

    @Override
    public void delete() {
        // A local board is deleted through LocalBoardUtils without a progress indicator. Any other
        // binder goes through the interactor with progress shown, and the progress is hidden on
        // both success and error.
        if (binderObject != null && binderObject.isLocal()) {
            LocalBoardUtils.deleteLocalBoard(binderObject.getObjectId(), new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i(TAG, "deleteLocalBoard: ");
                    if (view != null) {
                        view.exit();
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "deleteLocalBoard: errorCode={}, message={}", errorCode, message);
                }
            });
        } else {
            if (view != null) {
                view.showProgress();
            }
            binderInteractor.deleteBinder(new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i(TAG, "deleteBinder: ");
                    if (view != null) {
                        view.hideProgress();
                        view.exit();
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "deleteBinder: errorCode={}, message={}", errorCode, message);
                    if (view != null) {
                        view.hideProgress();
                    }
                }
            });
        }
    }

    @Override
    public String getEmail() {
        // Reads the placeholder BinderObject created in initialize, so initialize must have run.
        return binderObject.getEmailAddress();
    }

    @Override
    public int getMemberCount() {
        return binder.getMemberCount();
    }

    @Override
    public int getNotificationLevel() {
        return binder.getNotificationLevel();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public String getTitle() {
        // An external user viewing an inactivated binder sees the name of the last removed member
        // as the title when there is one. Otherwise the title follows the loaded state.
        if (binder.isInactivated() && MyProfileInteractorImpl.getInstance().getCurrentUser().isExternalUser()) {
            BinderMember lastRemovedInternalUser = BinderUtil.getLastRemovedBinderMember(binderObject);
            if (lastRemovedInternalUser != null) {
                return UserNameUtil.getMemberFullName(lastRemovedInternalUser);
            }
        }
        // Before loading the title comes from the UserBinder summary, and afterwards from
        // binderObject.
        if (loaded) {
            return BinderUtil.getDisplayTitle(binderObject);
        } else {
            return BinderUtil.getDisplayTitle(binder);
        }
    }

    @Override
    public boolean hasExternalUser() {
        return binder.isExternal();
    }

    @Override
    public boolean hasSocialUser() {
        if (loaded) {
            return BinderUtil.isSocialConversation(binderObject);
        } else {
            return BinderUtil.isSocialConversation(binder);
        }
    }

    @Override
    public boolean isBinderDelegate() {
        // Reads the interactor's own binder rather than the binderObject field. It returns the
        // current user's delegate flag, or false when nothing is loaded yet or the user is not
        // among the members.
        BinderObject binder = binderInteractor.getBinder();
        if (binder == null) {
            return false;
        }
        List<BinderMember> members = binder.getMembers();
        for (BinderMember user : members) {
            if (user.isMyself()) {
                return user.isDelegate();
            }
        }
        return false;
    }

    @Override
    public boolean isExternal() {
        return externalUser;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean isMemberApprovalEnabled() {
        return binderObject.isMemberApproveEnabled();
    }

    @Override
    public boolean isNotificationOff() {
        return binder.isNotificationOff();
    }

    @Override
    public boolean isOne2One() {
        return oneToOne;
    }

    @Override
    public boolean isOwner() {
        return binder.isOwner();
    }

    public boolean isPhoneNumberSignUpEnabled() {
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().enablePhoneNumberSignUp();
    }

    private boolean isMyselfActive() {
        // The current user counts as active only when their member status equals 0. Before
        // loading, the status of the UserBinder summary is used instead, and a missing self member
        // after loading counts as inactive.
        if (loaded) {
            BinderMember member = binderObject.getMyselfInBinder();
            return member != null && member.getStatus() == 0;
        } else {
            return binder.getStatus() == 0;
        }
    }

    @Override
    public void leave() {
        if (view != null) {
            view.showProgress();
        }
        // Leaving uses the same deleteBinder call as delete. Success hides progress and closes the
        // screen, and failure only hides progress.
        binderInteractor.deleteBinder(new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                Log.d(TAG, "leave conversation[binder={}] successfully.", binder.getBinderId());
                if (view != null) {
                    view.hideProgress();
                    view.exit();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(TAG, "leave conversation[binder={}] failed, error={}, msg={}.",
                        binder.getBinderId(),
                        errorCode,
                        message);
                if (view != null) {
                    view.hideProgress();
                }
            }
        });
    }

    @Override
    public boolean notifyResendRelationInvite() {
        // Passes the resend request to a listener the host registered on the chat controller,
        // wrapping the UserBinder in a ChatImpl. It returns false when there is no controller, no
        // listener or no resend target, and otherwise returns the listener's answer.
        if (chatController != null && chatController.getResendRelationInvitationListener() != null) {
            UserObject target = getResendTarget();
            if (target == null) {
                return false;
            }
            return chatController.getResendRelationInvitationListener().onResendRelationInvite(new ChatImpl(binder), target);
        }
        return false;
    }

    @Override
    public void onViewDestroy() {
        // Only detaches the view. Binder and relation subscriptions stay active until cleanup, and
        // their callbacks skip the view while it is null.
        view = null;
    }

    @Override
    public void removeMember(BinderMember member) {
        if (member == null) {
            return;
        }

        // After a removal succeeds on a binder that needs approval, the owner capability is
        // fetched. The pending-invite tip is shown only when that map contains the delegate key
        // with a true value.
        binderInteractor.removeMember(member, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                Log.i(TAG, "removeMember: completed");

                if (BinderUtil.requestNeedApproval(binderObject)) {
                    binderInteractor.fetchOwnerCap(new Interactor.Callback<Map<String, Object>>() {
                        @Override
                        public void onCompleted(Map<String, Object> capability) {
                            if (capability.containsKey("has_board_owner_delegate")) {
                                boolean hasBoardOwnerDelegate = (Boolean) capability.get("has_board_owner_delegate");
                                Log.i(TAG, "fetchOwnerCap: value={}", hasBoardOwnerDelegate);
                                if (view != null && hasBoardOwnerDelegate) {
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

    @Override
    public void renameConversation(final String name) {
        if (view != null) {
            view.showProgress();
        }
        Log.d(TAG, "renameConversation(), name: {}", name);
        // On success the abstract view is redrawn so that it shows the new name. Failure only
        // hides progress.
        binderInteractor.renameBinder(name, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                Log.d(TAG, "rename conversation[binder={}, name={}] successfully.", binder.getBinderId(), name);
                if (view != null) {
                    view.updateAbstractView();
                    view.hideProgress();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(TAG, "rename conversation[binder={}, name={}] failed, error={}, msg={}.",
                        binder.getBinderId(),
                        name,
                        errorCode, message);
                if (view != null) {
                    view.hideProgress();
                }
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void resendInvitation(View v) {
        // Does nothing until initialize has created the relation interactor and set the binder,
        // and after cleanup.
        if (relationInteractor == null || binder == null) {
            return;
        }

        if (binder.getSocialType() == 0) {
            // For social type 0, the resend view opens when phone-number sign-up is on, no
            // relation was found, or the relation has no email. Otherwise a channel is created for
            // a freshly looked-up relation, and the view gets the success or failure result.
            if (isPhoneNumberSignUpEnabled() || relation == null || TextUtils.isEmpty(relation.getEmail())) {
                if (view != null) {
                    view.openResendInvitationView(v);
                }
            } else {
                relationInteractor.createBelrazoChannel(MEPCoreManager.getInstance().getRelationManager().findRelation(binder), true, new Interactor.Callback<String>() {
                    @Override
                    public void onCompleted(String result) {
                        if (view != null) {
                            view.updateResendResult(binder, true);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (view != null) {
                            view.updateResendResult(binder, false);
                            view.showError(errorCode, binder);
                        }
                    }
                });
            }
        } else {
            // For other social types, the client member is re-invited with its id, email, phone
            // and the binder's social type. Without a client member, failure is reported at once
            // and no request is made.
            BinderMember client = RelationManager.findClientMember(binder);
            if (client == null) {
                if (view != null) {
                    view.updateResendResult(binder, false);
                }
                return;
            }
            relationInteractor.reInviteSocialChannel(client.getUserId(), client.getEmail(), client.getPhoneNum(), binder.getSocialType(), new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    if (view != null) {
                        view.updateResendResult(binder, true);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (view != null) {
                        view.updateResendResult(binder, false);
                        view.showError(errorCode, binder);
                    }
                }
            });
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Becoming visible re-sorts the members, queries presence and redraws three view sections.
        // Becoming hidden does nothing.
        if (visible) {
            sortAndQueryPresence();
            if (view != null) {
                view.updateAbstractView();
                view.updateNotificationView();
                view.updateLeaveView();
            }
        }
    }

    @Override
    public boolean showEmail() {
        return (!externalUser) && MEPCoreManager.getInstance().getACLManager().showConversationEmail();
    }

    @Override
    public boolean showResendInviteView() {
        // Defaults to true when the host registered no resend-invite callback.
        if (chatController != null && chatController.getResendInviteCallback() != null) {
            return chatController.getResendInviteCallback().canShowResendInviteView();
        }
        return true;
    }

    @Override
    public boolean showTodo() {
        // Needs the ACL, the to-do flag, and a conversation without a social user.
        return MEPCoreManager.getInstance().getACLManager().showToDo() &&
                Flaggr.getInstance().isEnabled(R.bool.enable_todo) &&
                !hasSocialUser();
    }

    @Override
    public void updateNotificationLevel(final int level) {
        // Returns early when the level is unchanged, so no request is sent and no progress
        // indicator is shown.
        if (getNotificationLevel() == level) {
            return;
        }
        if (view != null) {
            view.showProgress();
        }
        userBindersInteractor.setNotificationLevel(binder,
                level,
                new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void result) {
                        Log.d(TAG,
                                "update notification level[binder={}, level={}] successfully.",
                                binder.getBinderId(), level);
                        if (view != null) {
                            view.updateNotificationView();
                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.d(TAG, "update notification level[binder={}, level={}] failed, error={}, msg={}",
                                binder.getBinderId(), level,
                                errorCode, message);
                        if (view != null) {
                            view.hideProgress();
                        }
                    }
                });
    }

    /**
     * On a relation update it rebuilds the merged member view from the current lists, like
     * sortAndQueryPresence does but without a new presence query, then recomputes the pending
     * banner.
     */
    private final RelationManager.OnRelationListener relationListener = new RelationManager.OnRelationListener() {
        @Override
        public void onRelationUpdated(UserRelation updatedRelation) {
            if (view != null) {
                view.updateAbstractView();

                List<BinderMember> totalMembers = new ArrayList<>(members.size() + deletedMembers.size());
                totalMembers.addAll(members);
                totalMembers.addAll(deletedMembers);
                Collections.sort(totalMembers, memberComparator);

                // Relation chats are split into tiers by updateMemberView. Other chats get the
                // full merged list with members.size() as the active count and no second list.
                if (binder.isRelation()) {
                    updateMemberView(totalMembers);
                } else {
                    view.updateMemberView(totalMembers, members.size(), null, 0);
                }

                updateUserRelationPending();
            }
        }

        @Override
        public void onRelationDeleted(UserRelation userRelation) {

        }
    };

    /**
     * Orders the current user first, then owners before non-owners, then active owners before
     * deleted or disabled ones, then by name ignoring case. For example, [Bob(owner, deleted),
     * Ann(owner), me, Carl] sorts to me, Ann, Bob, Carl.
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

            if (lhs.isOwner() && rhs.isOwner()) {
                if ((lhs.isDeleted() || lhs.isDisabled()) && (!rhs.isDeleted() && !rhs.isDisabled())) {
                    return 1;
                }
                if ((!lhs.isDeleted() && !lhs.isDisabled()) && (rhs.isDeleted() || rhs.isDisabled())) {
                    return -1;
                }
            }

            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    };

    /**
     * Sorts both lists in place and queries presence only for active members. On completion it
     * merges both lists and sorts them again, because the comparator can place a deleted owner
     * before an active non-owner. Progress is hidden on success and on error, which ends the
     * progress shown by onViewCreate.
     */
    private void sortAndQueryPresence() {
        Collections.sort(members, memberComparator);
        Collections.sort(deletedMembers, memberComparator);

        presenceManager.query(members, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                Log.d(TAG, "query presence status successfully.");
                if (view != null) {
                    List<BinderMember> totalMembers = new ArrayList<>(members.size() + deletedMembers.size());
                    totalMembers.addAll(members);
                    totalMembers.addAll(deletedMembers);
                    Collections.sort(totalMembers, memberComparator);
                    if (binder.isRelation()) {
                        updateMemberView(totalMembers);
                    } else {
                        view.updateMemberView(totalMembers, members.size(), null, 0);
                    }
                }
                if (view != null) {
                    view.hideProgress();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(TAG, "query presence status failed, code={}, msg={}", errorCode, message);
                if (view != null) {
                    view.hideProgress();
                }
            }
        });
    }

    private void updateUserRelationPending() {
        if (view != null) {
            int channelStatus = BinderUtil.getChannelStatus(binder);
            // The banner counts as pending only for a non-local binder whose channel status is 10
            // or 20.
            final boolean pending = (!binder.isLocal() && (channelStatus == 10 || channelStatus == 20));
            view.onUserRelationPending(pending);
        }
    }

    /**
     * Rebuilds both lists from the delivered members and the binder's removed users, then calls
     * sortAndQueryPresence to push the member view asynchronously. The abstract and leave views
     * are redrawn right away.
     */
    private void updateMembers(List<BinderMember> binderMembers) {
        members.clear();
        members.addAll(binderMembers);

        // refresh deleted members
        deletedMembers.clear();
        List<BinderMember> deletedUsers = binderObject.getDeletedUsers();
        Iterator<BinderMember> it = deletedUsers.iterator();
        while (it.hasNext()) {
            BinderMember user = it.next();
            // A deleted user is dropped unless they are an owner, the chat is one-to-one, or the
            // chat is a relation viewed by an internal user and the deleted user is external.
            if (!user.isOwner() && !oneToOne) {
                if (!binderObject.isRelation() || externalUser || !user.isExternalUser()) {
                    it.remove();
                }
            }
        }
        deletedMembers.addAll(deletedUsers);

        // add deleted owners to the deleted member list
        if (binderObject.isRelation() && MyProfileInteractorImpl.getInstance().getCurrentUser().isExternalUser()) {
            List<BinderMember> deletedOwners = binderObject.getDeletedOwners();
            for (BinderMember member : deletedOwners) {
                if (!deletedMembers.contains(member)) {
                    deletedMembers.add(member);
                }
            }
        }

        // Social conversations add back external users from the deleted members list, skipping any
        // already present.
        if (BinderUtil.isSocialConversation(binderObject)) {
            // restore the external user(s) from the deleted member list for social board
            List<BinderMember> removedMembers = binderObject.getDeletedMembers();
            for (BinderMember member : removedMembers) {
                if (!deletedMembers.contains(member) && member.isExternalUser()) {
                    deletedMembers.add(member);
                }
            }
        }

        sortAndQueryPresence();
        if (view != null) {
            view.updateAbstractView();
            view.updateLeaveView();
        }
    }

    /**
     * Splits the merged list into owners plus external users, and everyone else. activeCount
     * counts first-tier entries that are not deleted, plus deleted external users in a social
     * conversation. For example, [me(owner), ext(deleted), Carl] in a non-social chat gives first
     * tier [me, ext], count 1, and rest [Carl]. removeAll changes the caller's list, which both
     * callers build fresh.
     */
    private void updateMemberView(List<BinderMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }

        int activeCount = 0;
        List<BinderMember> firstTier = new ArrayList<>();
        for (BinderMember m : members) {
            if (m.isOwner() || m.isExternalUser()) {
                firstTier.add(m);
                if (!m.isDeleted() || (m.isExternalUser() && BinderUtil.isSocialConversation(binder))) {
                    ++activeCount;
                }
            }
        }
        members.removeAll(firstTier);
        if (view != null) {
            view.updateMemberView(firstTier, activeCount, members, members.size());
        }
    }

    /**
     * Stores the binder. For a relation binder it subscribes to updates for the matching relation
     * and to contact-manager relation events. onCreated looks the relation up again only when an
     * already found relation has status 0, and redraws the abstract view either way.
     */
    @Override
    public void initialize(UserBinder userBinder) {
        binder = userBinder;
        if (userBinder.isRelation()) {
            relation = relationManager.findRelation(binder);
            if (relation != null) {
                relationManager.subscribeRelationUpdated(relation, relationListener);
            }
            contactManager = MEPCoreManager.getInstance().getMEPContactManager();
            contactManager.subscribeRelations(new MXObjectsListener<UserRelation>() {
                @Override
                public void onCreated(Collection<UserRelation> userRelations) {
                    if (relation != null && relation.getStatus() == 0) {
                        relation = relationManager.findRelation(binder);
                    }
                    if (view != null) {
                        view.updateAbstractView();
                    }
                }

                @Override
                public void onDeleted(Collection<UserRelation> userRelations) {
                }

                @Override
                public void onUpdated(Collection<UserRelation> userRelations) {
                }
            });
        }

        // binderObject is a placeholder that has only the binder id set. chatController is looked
        // up under the binder id and the ChatController key, and may be null, which the resend
        // methods check.
        oneToOne = binder.isConversation();
        binderObject = new BinderObject();
        binderObject.setObjectId(binder.getBinderId());

        relationInteractor = new UserRelationInteractorImpl();
        relationInteractor.init(SdkFactory.getBinderSdk(), null);

        chatController = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(binder.getBinderId(), "ChatController");
    }

    @Override
    public void onViewCreate(ConversationSettingsContract.View view) {
        // Attaches the view, shows progress that sortAndQueryPresence hides later, resets loaded,
        // and starts the load whose result arrives through binderCallback.
        this.view = view;
        view.showProgress();
        loaded = false;
        binderInteractor.load(binder, null);
    }

    private UserObject getResendTarget() {
        if (relationInteractor == null || binder == null) {
            return null;
        }

        // Social type 0 resends to the relation found for the binder. Other types resend to the
        // client member, and either lookup may return null.
        if (binder.getSocialType() == 0) {
            return MEPCoreManager.getInstance().getRelationManager().findRelation(binder);
        } else {
            return RelationManager.findClientMember(binder);
        }
    }

}

/*
 * Drives an inbox entry screen with two lists: contacts who have no active conversation yet, and
 * pending conversations still waiting on their client. initialize must run first: it fetches the
 * contact and relation managers, subscribes this object to conversation changes and creates the
 * relation interactor. onViewCreate attaches the view, subscribes to relation changes and does a
 * full refresh. After that, relation events rebuild only the new-client list, and binder create or
 * update callbacks push incremental additions or removals of pending conversations. cleanup
 * detaches the view and releases both subscriptions and the interactor; it dereferences
 * contactManager unchecked, so it also depends on initialize having run.
 */
package com.belrazo.mepsdk.inbox;

import android.text.TextUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.binder.model.util.LocalBoardUtils;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.core.MEPContactManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.MXObjectsListener;
import com.belrazo.core.RelationManager;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientDelegate;
import com.belrazo.mepsdk.MEPClientDelegateImpl;
import com.belrazo.mepsdk.data.MEPChat;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class InboxEntryPresenter implements InboxEntryContract.Presenter, UserBindersInteractor.OnUserBinderCallback {
    private static final String TAG = "InboxEntryPresenter";
    private InboxEntryContract.View view;
    private MEPContactManager contactManager;
    private RelationManager relationManager;
    /**
     * Any relation create, delete or update recomputes the new-client list; passing false keeps
     * the pending-conversation list in the view untouched.
     */
    private final MXObjectsListener<UserRelation> relationListener = new MXObjectsListener<UserRelation>() {
        @Override
        public void onCreated(Collection<UserRelation> relations) {
            refreshClients(false);
        }

        @Override
        public void onDeleted(Collection<UserRelation> relations) {
            refreshClients(false);
        }

        @Override
        public void onUpdated(Collection<UserRelation> relations) {
            refreshClients(false);
        }
    };
    private UserRelationInteractorImpl relationInteractor;

    /**
     * Filters the given list in place through its iterator, so the caller's list is modified and
     * then returned as the same object; null passes through as null.
     */
    private List<UserBinder> keepPendingBinders(List<UserBinder> binders) {
        if (binders != null) {
            Iterator<UserBinder> it = binders.iterator();
            while (it.hasNext()) {
                UserBinder binder = it.next();
                if (!BinderUtil.isClientPending(binder)) {
                    it.remove();
                }
            }
        }
        return binders;
    }

    @Override
    public void onUserBindersCreated(List<UserBinder> userBinders) {
        if (view != null) {
            // Only binders whose client is still pending reach the view as new pending rows.
            view.addPendingConversations(keepPendingBinders(userBinders));
        }
    }

    @Override
    public void onUserBindersUpdated(List<UserBinder> userBinders) {
        if (view != null) {
            // Of the updated binders, only those that still resolve to a relation and are still
            // client pending are handed to the view for removal; the list is trimmed in place
            // first.
            view.deletePendingConversations(excludeRelatedBinders(userBinders));
        }
    }

    @Override
    public void onUserBindersDeleted(List<UserBinder> userBinders) {

    }

    /**
     * Re-invites the client of a pending conversation. For social type 0 the invitation is sent
     * again by email, unless phone number sign-up is enabled or the relation has no email, in which
     * case the resend invitation view is opened. Other social types re-invite the client member.
     */
    @Override
    public void resend(final UserBinder binder) {
        // Before initialize or after cleanup there is no interactor, so the request is dropped
        // without any result reaching the view.
        if (relationInteractor == null) {
            return;
        }

        if (binder.getSocialType() == 0) {
            //此分支仅适用moxtra渠道
            final UserRelation relation = relationManager.findRelation(binder);
            // The email resend needs all three conditions: phone sign-up off, a relation found for
            // the binder, and a non-empty email on it; failing any one opens the invitation view
            // instead.
            if (!isPhoneNumberSignUpEnabled() && relation != null && !TextUtils.isEmpty(relation.getEmail())) {
                relationInteractor.createBelrazoChannel(MEPCoreManager.getInstance().getRelationManager().findRelation(binder), true, new Interactor.Callback<String>() {

                    @Override
                    public void onCompleted(String result) {
                        if (view != null) {
                            view.updateResendResult(binder, true);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (view != null) {
                            view.updateResendResult(binder, false);
                            view.showError(errCode, binder);
                        }
                    }
                });
            } else {
                if (view != null) {
                    view.openResendInvitationView(binder);
                }
            }
        } else {
            //社交渠道走的邀请流程
            BinderMember member = RelationManager.findClientMember(binder);
            // Without a client member there is no user id, email or phone to re-invite, so failure
            // is reported at once and the interactor is never called.
            if (member == null) {
                if (view != null) {
                    view.updateResendResult(binder, false);
                }
                return;
            }
            relationInteractor.reInviteSocialChannel(member.getUserId(), member.getEmail(), member.getPhoneNum(), binder.getSocialType(),
                    new Interactor.Callback<Void>() {

                @Override
                public void onCompleted(Void result) {
                    if (view != null) {
                        view.updateResendResult(binder, true);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    if (view != null) {
                        view.updateResendResult(binder, false);
                        view.showError(errCode, binder);
                    }
                }
            });
        }
    }

    @Override
    public void createMockBinder(UserRelation relation) {
        LocalBoardUtils.createLocalBoard(relation, new Interactor.Callback<String>() {
            @Override
            public void onCompleted(String result) {
                if(view != null){
                    view.openChat(result);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if(view != null){
                    view.showError(errMsg);
                }
            }
        });
    }

    public boolean isPhoneNumberSignUpEnabled() {
        // Reads the group setting on every call rather than caching it, so a change in the group
        // object takes effect on the next resend.
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().enablePhoneNumberSignUp();
    }

    /**
     * 通过sdk通知开发者找到对应的relation
     */
    public boolean notifyResendRelationInvite(UserBinder binder) {
        // Returns true only when a resend listener is registered, the binder is non-null and a
        // relation or client member is found; the id handed to the listener is that object's
        // sequence. Before initialize or after cleanup the lookup returns null, so the result is
        // false.
        MEPClientDelegateImpl delegate = (MEPClientDelegateImpl) MEPClient.getClientDelegate();
        MEPClientDelegate.OnResendInvitationListener listener = delegate.getResendInvitationListener();
        if (listener != null && binder != null) {
            UserObject relationOrMember = findRelationOrMember(binder);
            if (relationOrMember != null) {
                ChatImpl chat = new ChatImpl(binder);
                Log.i(TAG, "click resend button: notify callback, chat={}, relationID={}", chat, relationOrMember.getSequence());
                listener.onResendInvitation(new MEPChat(chat), relationOrMember.getSequence());
                return true;
            }
        }
        return false;
    }

    @Override
    public void initialize(Void param) {
        contactManager = MEPCoreManager.getInstance().getMEPContactManager();
        relationManager = MEPCoreManager.getInstance().getRelationManager();
        // Registers this presenter for the onUserBindersCreated and onUserBindersUpdated callbacks
        // above; cleanup undoes this.
        relationManager.subscribeConversations(this);
        relationInteractor = new UserRelationInteractorImpl();
        relationInteractor.init(SdkFactory.getBinderSdk(), null);
    }

    @Override
    public void cleanup() {
        // The view is cleared first so any callbacks that arrive during or after cleanup see null
        // and do nothing.
        view = null;
        contactManager.unsubscribeRelations(relationListener);
        if (relationManager != null) {
            relationManager.unsubscribeConversations(this);
            relationManager = null;
        }
        if (relationInteractor != null) {
            relationInteractor.cleanup();
            relationInteractor = null;
        }
    }

    @Override
    public void onViewCreate(InboxEntryContract.View view) {
        this.view = view;
        // Subscribing before the refresh means relation changes are not missed between the first
        // listing and the subscription; the true flag also sends the initial pending list.
        contactManager.subscribeRelations(relationListener);
        refreshClients(true);
    }

    @Override
    public void onViewDestroy() {

    }

    /**
     * New clients are relations that are not disabled and have no active conversation whose client
     * member has the same user id, sorted newest first. If the ACL forbids starting conversations
     * the list stays empty. The pending list is always computed but only sent to the view when the
     * flag is true.
     */
    private void refreshClients(boolean hasPendingConversations) {
        List<UserRelation> clients = new ArrayList<>();
        if (MEPCoreManager.getInstance().getACLManager().canStartConversation()) {
            clients = contactManager.retrieveUnSortedRelations();
            Iterator<UserRelation> iterator = clients.iterator();
            while (iterator.hasNext()) {
                UserRelation relation = iterator.next();
                if (relation.isDisabled()) {
                    iterator.remove();
                }
            }

            Collection<UserBinder> binders = relationManager.retrieveConversations();
            for (UserBinder binder : binders) {
                // An inactivated conversation does not count, so its client can still appear as a
                // new client.
                if (binder.isInactivated()) {
                    continue;
                }
                BinderMember clientMember = RelationManager.findClientMember(binder);
                if (clientMember == null) {
                    continue;
                }
                Iterator<UserRelation> iter = clients.iterator();
                while (iter.hasNext()) {
                    UserRelation relation = iter.next();
                    // The break stops after the first relation with a matching user id, so one
                    // conversation removes at most one relation from the list.
                    if (clientMember.getUserId().equals(relation.getUserId())) {
                        iter.remove();
                        break;
                    }
                }
            }
        }
        Collections.sort(clients, createdTimeComparator);
        List<UserBinder> binders = getPendingConversations();

        if (this.view != null) {
            this.view.showNewClients(clients);
            if (hasPendingConversations) {
                this.view.showPendingConversations(binders);
            }
        }
    }

    /**
     * Keeps binders whose client is pending and that are not inactivated, sorted by invited time
     * with the newest first. It returns an empty list when relationManager is null or no
     * conversations are returned. Removal goes through the iterator of the collection returned by
     * retrieveConversations.
     */
    private List<UserBinder> getPendingConversations() {
        List<UserBinder> binders = new ArrayList<>();
        if (relationManager != null) {
            Collection<UserBinder> all = relationManager.retrieveConversations();
            if (all != null) {
                Iterator<UserBinder> iterator = all.iterator();
                while (iterator.hasNext()) {
                    UserBinder binder = iterator.next();
                    if (!BinderUtil.isClientPending(binder) || binder.isInactivated()) {
                        iterator.remove();
                    }
                }
                binders.addAll(all);
                Collections.sort(binders, invitedTimeComparator);
            }
        }
        return binders;
    }

    /**
     * Keeps, in place, only binders that map to a relation and whose client is still pending;
     * unlike keepPendingBinders it uses relationManager unchecked.
     */
    private List<UserBinder> excludeRelatedBinders(List<UserBinder> binders) {
        if (binders != null) {
            Iterator<UserBinder> iterator = binders.iterator();
            while (iterator.hasNext()) {
                UserBinder binder = iterator.next();
                if (relationManager.findRelation(binder) == null || !BinderUtil.isClientPending(binder)) {
                    iterator.remove();
                }
            }
        }
        return binders;
    }

    /**
     * Sorts by the client member's invited time, descending. Binders with no client member sort
     * last.
     */
    Comparator<UserBinder> invitedTimeComparator = new Comparator<UserBinder>() {
        @Override
        public int compare(UserBinder o1, UserBinder o2) {
            BinderMember member1 = RelationManager.findClientMember(o1);
            BinderMember member2 = RelationManager.findClientMember(o2);
            if (member1 != null && member2 != null) {
                return Long.compare(member2.getInvitedTime(), member1.getInvitedTime());
            }

            // With one side missing a member, the binder that has one comes first: member1 present
            // and member2 null gives -1, the reverse gives 1, and both null gives 0.
            return member1 != null ? -1 : (member2 != null ? 1 : 0);
        }
    };

    Comparator<UserRelation> createdTimeComparator = new Comparator<UserRelation>() {
        @Override
        public int compare(UserRelation o1, UserRelation o2) {
            // Newest first: created times 200 and 100 compare as 100 vs 200, giving a negative
            // result, so the relation created at 200 sorts ahead.
            return Long.compare(o2.getCreatedTime(), o1.getCreatedTime());
        }
    };

    private UserObject findRelationOrMember(UserBinder binder) {
        if (relationInteractor == null || binder == null) {
            return null;
        }
        // Social type 0 resolves to the relation tracked by the relation manager; any other type
        // resolves to the binder's client member. Both are UserObject, which supplies the sequence
        // used as the relation id.
        if (binder.getSocialType() == 0) {
            return MEPCoreManager.getInstance().getRelationManager().findRelation(binder);
        } else {
            return RelationManager.findClientMember(binder);
        }
    }
}

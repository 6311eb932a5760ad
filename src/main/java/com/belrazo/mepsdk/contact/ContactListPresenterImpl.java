/*
 * Presenter for a contact list screen that loads contacts through the core contact manager and
 * pushes results to a view. For the internal and all types, it requests a cached page and a server
 * page together, then pages forward with a sequence cursor. Once the last page of the all type
 * arrives, it adds collaborators as suggested items. External contacts come from a relation map
 * that is loaded once and kept current by relation change callbacks. Presence is queried after
 * each load. Call initialize first, then onViewCreate; onViewDestroy drops the view and cleanup
 * releases subscriptions.
 */
package com.belrazo.mepsdk.contact;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.BizGroupInteractor;
import com.belrazo.binder.model.interactor.BizGroupInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.binder.model.interactor.UserContactsInteractor;
import com.belrazo.binder.model.interactor.UserContactsInteractorImpl;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.core.MEPContactManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.MXObjectsListener;
import com.belrazo.core.PresenceManager;
import com.belrazo.util.Log;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance serves four roles: the list presenter, the user-contacts interactor callback, the
 * presence listener and the relation change listener. The onCreated, onDeleted and onUpdated
 * methods below handle relations, while collaborator changes go through the separate
 * collaboratorsListener field.
 */
public class ContactListPresenterImpl implements ContactListContract.Presenter, UserContactsInteractor.OnUserContactCallback, PresenceManager.Listener, MXObjectsListener<UserRelation> {
    private static final String logTag = "ContactListPresenterImpl";
    /**
     * Null before onViewCreate and after onViewDestroy; asynchronous replies can arrive in either
     * state, so callbacks test it before touching the view.
     */
    private ContactListContract.View view;
    private UserContactsInteractor userContactsInteractor;
    private BizGroupInteractor bizGroupInteractor;
    /**
     * Internal contacts: replaced by the first page and appended by later pages; read by
     * onPresentitiesUpdated and queryInternalPresence.
     */
    private List<UserObject> contacts = new ArrayList();
    /**
     * Replaced by loadCollaborators and loadSearchCollaborators, then edited in place by
     * collaboratorsListener as collaborators are added or removed.
     */
    private List<UserObject> collaborators = new ArrayList();
    /**
     * Relations keyed by relation id. It stays null until the first fetchRelationContacts2, and
     * that null test decides whether relations are loaded and subscribed.
     */
    private Map<String, UserRelation> relationsById;
    /**
     * Relations whose status is 0; its size is what handleRelationPendingData reports as the
     * unread invitation count.
     */
    private List<UserRelation> pendingRelations = new ArrayList<>();

    /**
     * This is the cursor for the next page, taken from each reply. fetchContacts and search reset
     * it and requestedStartSequence to 0. Before any reply both are 0, so loadNextPage
     * and loadSearchNextPage return early.
     */
    private long nextStartSequence = 0;
    /**
     * Cursor of the most recent page request. Matching nextStartSequence means that cursor was
     * already asked for, so paging calls return early.
     */
    private long requestedStartSequence = 0;
    /**
     * Taken from each page reply; false stops paging and, for the all type, starts the
     * collaborator load.
     */
    private boolean hasNext = true;
    /**
     * Latest search keyword; search replies compare it with their own keyword to drop answers to
     * older searches.
     */
    private String keyword;
    /**
     * Set by fetchContacts, fetchRelationContacts and search. The all type means internal
     * requests, and only the external type lets relation changes reach the view.
     */
    private IContactListController.ContactType contactType;
    /**
     * Changed only through setSearchMode. List-loading replies are dropped while it is true, and
     * search replies are dropped while it is false.
     */
    private boolean isSearchMode;
    /**
     * Stays false until a collaborator load starts, so collaborator changes are ignored before
     * then; nothing in this class sets it back to false.
     */
    private boolean collaboratorsRequested = false;
    /**
     * Subscribed in initialize and unsubscribed in cleanup; forwards collaborator changes to the
     * view only after collaborators were requested.
     */
    MXObjectsListener<UserObject> collaboratorsListener = new MXObjectsListener<UserObject>() {
        @Override
        public void onCreated(Collection<UserObject> collaboratorsList) {
            if (view != null && collaboratorsRequested) {
                // The view gets its own copy, separate from the collection the manager passed in.
                List<UserObject> newCollaborators = new ArrayList<>();
                newCollaborators.addAll(collaboratorsList);
                if (collaborators != null) {
                    collaborators.addAll(collaboratorsList);
                }
                view.notifyCollaboratorsAdded(newCollaborators);
            }
        }

        @Override
        public void onDeleted(Collection<UserObject> collaboratorsList) {
            if (view != null && collaboratorsRequested) {
                List<UserObject> deletedCollaborators = new ArrayList<>();
                deletedCollaborators.addAll(collaboratorsList);
                // Local removal happens only when every deleted item is in the list; if any is
                // missing nothing is removed, yet the view is still notified.
                if (collaborators != null && collaborators.containsAll(collaboratorsList)) {
                    collaborators.removeAll(collaboratorsList);
                }
                view.notifyCollaboratorsDeleted(deletedCollaborators);
            }
        }

        @Override
        public void onUpdated(Collection<UserObject> collaboratorsList) {
            if (view != null && collaboratorsRequested) {
                view.notifyCollaboratorsUpdated(null);
            }
        }
    };

    /**
     * Set in the constructor and cleared in cleanup; receives the size of pendingRelations.
     */
    private OnUnreadInvitationListener unreadInvitationListener;

    /**
     * Obtained in initialize; while null, fetchContacts, fetchRelationContacts,
     * fetchRelationContacts2 and search return early.
     */
    private MEPContactManager contactManager;

    /**
     * Only stores the listener; no subscriptions or requests start until initialize.
     */
    public ContactListPresenterImpl(OnUnreadInvitationListener listener) {
        this.unreadInvitationListener = listener;
    }

    @Override
    public void setContainsRelationStatus(int status) {

    }

    @Override
    public void cleanup() {
        if (relationsById != null) {
            relationsById.clear();
        }
        if (userContactsInteractor != null) {
            userContactsInteractor.cleanup();
            userContactsInteractor = null;
        }
        if (bizGroupInteractor != null) {
            bizGroupInteractor.cleanup();
            bizGroupInteractor = null;
        }
        if (contactManager != null) {
            contactManager.unsubscribeCollaborators(collaboratorsListener);
            contactManager.unsubscribeRelations(this);
        }
        unreadInvitationListener = null;
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void fetchContacts(final IContactListController.ContactType type, final boolean removePending) {
        if (contactManager == null) {
            view.setListAndSuggested(null, null);
            return;
        }
        contactType = type;
        nextStartSequence = 0;
        requestedStartSequence = 0;
        // Only the all type asks for internal users; any other type passes false.
        boolean isInternal = type == IContactListController.ContactType.ALL;
        if (view != null) {
            view.showProgress();
        }
        // Filled by the cache reply and read by the server reply. If the server reply comes first,
        // this list is still empty and the server page is applied regardless.
        final List<UserObject> cacheUsers = new ArrayList<>();

        Log.d(logTag, "fetchAllContacts: start");
        // The cached page is shown first; the server page below is skipped if it matches the cache.
        contactManager.retrieveCache(isInternal,  new MEPContactManager.PagingCallback() {

            @Override
            public void onSuccess(@NonNull List<UserObject> users, boolean hasNext, long nextStartSequence) {
                Log.d(logTag, "retrieveCache: users = " + users.size() + " hasNext = " + hasNext +" nextStartSequence = " + nextStartSequence);
                // A cache reply arriving in search mode is dropped so it cannot overwrite the
                // search results on screen.
                if (isSearchMode) {
                    Log.d(logTag, "retrieveCache : mIsSearchModel" + isSearchMode);
                    if (view != null) {
                        view.hideProgress();
                    }
                    return;
                }
                final List<UserObject> cacheResult = new ArrayList<>();
                if (!users.isEmpty()) {
                    cacheUsers.addAll(users);
                    Log.d(logTag, "retrieveCache: users = " + users.size());
                    contacts = users;
                    if (view != null) {
                        view.hideProgress();
                    }
                    cacheResult.addAll(users);
                }
                // The cursor comes from the cache reply; a differing server reply overwrites it
                // later.
                ContactListPresenterImpl.this.nextStartSequence = nextStartSequence;
                ContactListPresenterImpl.this.hasNext = hasNext;

                final List<UserObject> suggestedResult = new ArrayList<>();
                // Suggested collaborators are loaded only for the all type when the cache holds
                // the last page. With hasNext true, or another type, the suggested list stays
                // empty.
                if (contactType == IContactListController.ContactType.ALL && !hasNext) {
                    loadCollaborators(removePending, new Interactor.Callback<List<UserObject>>() {
                        @Override
                        public void onCompleted(List<UserObject> collaboratorsList) {
                            suggestedResult.addAll(collaboratorsList);
                            cacheResult.addAll(suggestedResult);

                            // The view is set only when there is something to show, while
                            // queryPresence itself skips an empty list.
                            if (!users.isEmpty() || !suggestedResult.isEmpty())
                                if (view != null) {
                                Log.i(logTag, "retrieveCache setListAndSuggested");
                                view.setListAndSuggested(users, suggestedResult);
                            }
                            queryPresence(cacheResult);
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                } else {
                    if (!users.isEmpty() || !suggestedResult.isEmpty())
                        if (view != null) {
                        Log.i(logTag, "retrieveCache setListAndSuggested");
                        view.setListAndSuggested(users, suggestedResult);
                    }
                    queryPresence(cacheResult);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (view != null) {
                    view.hideProgress();
                }
            }
        });

        contactManager.retrieve(isInternal, 0, new MEPContactManager.PagingCallback() {

            @Override
            public void onSuccess(@NonNull List<UserObject> users, boolean hasNext, long nextStartSequence) {
                Log.d(logTag, "loadFirstPage: users = " + users.size() + " hasNext = " + hasNext +" nextStartSequence = " + nextStartSequence);
                // Progress is hidden before the search-mode test, so the spinner stops even when
                // this reply is dropped.
                if (view != null) {
                    view.hideProgress();
                }
                if (isSearchMode) {
                    Log.d(logTag, "loadFirstPage : mIsSearchModel" + isSearchMode);
                    return;
                }
                // The server page is applied when the cache was empty, the sizes differ or
                // element-wise equality fails. For example, 20 cached users equal to 20 server
                // users skip this branch, leaving the cached list and cursor in place.
                if (cacheUsers == null || cacheUsers.isEmpty() || cacheUsers.size() != users.size()
                        || !users.equals(cacheUsers)) {

                    final List<UserObject> resultList = new ArrayList<>();
                    if (!users.isEmpty()) {
                        contacts = users;
                        resultList.addAll(users);
                    }

                    ContactListPresenterImpl.this.nextStartSequence = nextStartSequence;
                    ContactListPresenterImpl.this.hasNext = hasNext;

                    final List<UserObject> suggestedList = new ArrayList<>();
                    if (contactType == IContactListController.ContactType.ALL && !hasNext) {
                        loadCollaborators(removePending, new Interactor.Callback<List<UserObject>>() {
                            @Override
                            public void onCompleted(List<UserObject> collaboratorsList) {
                                suggestedList.addAll(collaboratorsList);
                                resultList.addAll(suggestedList);
                                if (view != null) {
                                    view.hideProgress();
                                    Log.i(logTag, "loadFirstPage setListAndSuggested");
                                    view.setListAndSuggested(users, suggestedList);
                                }
                                queryPresence(resultList);
                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });
                    } else {
                        if (view != null) {
                            view.hideProgress();
                            Log.i(logTag, "loadFirstPage setListAndSuggested");
                            view.setListAndSuggested(users, suggestedList);
                        }
                        queryPresence(resultList);
                    }
                } else {
                    Log.d(logTag, "loadFirstPage : cacheUsers is same with user, return");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (view != null) {
                    view.hideProgress();
                }
            }
        });
    }

    @Override
    public void fetchRelationContacts(boolean removePending) {
        Log.d(logTag, "fetchRelationContacts()");
        if (contactManager == null) {
            return;
        }
        contactType = IContactListController.ContactType.EXTERNAL;
        if (view != null) {
            view.showProgress();
        }
        fetchRelationContacts2(removePending, new Interactor.Callback<List<? extends UserObject>>() {
            @Override
            public void onCompleted(List<? extends UserObject> contactsList) {
                // A reply that arrives after the type changed does not replace the list now shown.
                if (contactType == IContactListController.ContactType.EXTERNAL && view != null) {
                    view.hideProgress();
                    view.setListItems(contactsList);
                }
                // Collaborators are loaded whatever the current type is, and they become suggested
                // items only when non-empty.
                loadCollaborators(removePending, new Interactor.Callback<List<UserObject>>() {
                    @Override
                    public void onCompleted(List<UserObject> collaboratorsList) {
                        if (!collaboratorsList.isEmpty()) {
                            Log.i(logTag, "loadCollaborators setSuggestedItems");
                            if (view != null) {
                                view.setSuggestedItems(collaboratorsList);
                            }
                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                if (view != null) {
                    view.hideProgress();
                    view.setListItems(null);
                }
            }
        });
    }

    /**
     * The first call subscribes to relation changes, loads all relations, drops disabled ones and
     * records status 0 ones in pendingRelations. Later calls refilter the cached map without
     * reloading. removePending is handed on to filterPendingMembers.
     */
    @Override
    public void fetchRelationContacts2(boolean removePending, final Interactor.Callback<List<? extends UserObject>> callback) {
        Log.d(logTag, "fetchRelationContacts2()");
        if (contactManager == null) {
            return;
        }
        // The null map marks the first call, so the relation subscription below is made only once.
        if (relationsById == null) {
            relationsById = new HashMap<>();

            contactManager.subscribeRelations(this);
            filterPendingMembers(contactManager.retrieveRelations(), removePending, new Interactor.Callback<List<UserRelation>>() {
                @Override
                public void onCompleted(List<UserRelation> relationsList) {
                    // Disabled relations are removed from relationsList itself, so the presence
                    // query and the view notification below see only enabled relations.
                    Iterator<UserRelation> iterator = relationsList.iterator();
                    while (iterator.hasNext()) {
                        UserRelation relation = iterator.next();
                        if (relation.isDisabled()) {
                            iterator.remove();
                        } else {
                            if (relation.getStatus() == 0) {
                                pendingRelations.add(relation);
                            }
                            relationsById.put(relation.getId(), relation);
                        }
                    }

                    if (callback != null) {
                        // The callback gets the map values in hash order, not in retrieval order.
                        callback.onCompleted(new ArrayList<>(relationsById.values()));
                    }
                    MEPCoreManager.getInstance().getPresenceManager().query(relationsList, new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void aVoid) {
                            Log.i(logTag, "query success");

                            if (view != null) {
                                view.notifyPresenceUpdated(relationsList);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            Log.w(logTag, "query: errorCode={}, message={}", errorCode, message);
                        }
                    });
                    // The invitation count is reported without waiting for the presence query,
                    // which completes later.
                    handleRelationPendingData();
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        } else {
            // Later calls filter a snapshot of the cached relations; pendingRelations is not
            // recomputed, only reported again.
            final List<UserRelation> result = new ArrayList<>(relationsById.values());
            filterPendingMembers(result, removePending, new Interactor.Callback<List<UserRelation>>() {
                @Override
                public void onCompleted(List<UserRelation> relationsList) {
                    if (callback != null) {
                        callback.onCompleted(relationsList);
                    }
                    handleRelationPendingData();
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    @Override
    public void handleRelationPendingData() {
        Log.d(logTag, "handleRelationPendingData()");
        int count = pendingRelations.size();
        if (unreadInvitationListener != null) {
            unreadInvitationListener.onInvitationsCountUpdated(count);
        }
    }

    @Override
    public void loadNextPage(final boolean removePending) {
        // Each cursor value is requested at most once unless that request fails. For example, after page 0 returns
        // nextStartSequence 50, the first call sets requestedStartSequence to 50 and asks for it.
        // A second call before the reply sees 50 == 50 and returns.
        if (!hasNext || requestedStartSequence == nextStartSequence) {
            return;
        }
        Log.d(logTag, "loadNextPage: start");
        // Recorded before the request so that a second call made while this one is in flight hits
        // the guard above.
        requestedStartSequence = nextStartSequence;
        boolean isInternal = (contactType == IContactListController.ContactType.ALL);
        contactManager.retrieve(isInternal, nextStartSequence, new MEPContactManager.PagingCallback() {

            @Override
            public void onFailure(int errorCode, String message) {
                // The guard is reopened only if no newer reply moved the cursor. For example, if a
                // request for 50 fails, requestedStartSequence becomes 0 and the next call asks
                // for 50 again.
                if (requestedStartSequence == ContactListPresenterImpl.this.nextStartSequence) {
                    requestedStartSequence = 0;
                }
                if (view != null) {
                    view.hideProgress();
                }
            }

            @Override
            public void onSuccess(@NonNull List<UserObject> users, boolean hasNext, long nextStartSequence) {
                Log.d(logTag, "loadNextPage: users = " + users.size() + " hasNext = " + hasNext +" nextStartSequence = " + nextStartSequence);
                // In search mode the page is dropped and the cursor is not advanced, so
                // requestedStartSequence still equals nextStartSequence. Paging stays blocked
                // until fetchContacts or search resets both values.
                if (isSearchMode) {
                    Log.d(logTag, "loadNextPage : mIsSearchModel" + isSearchMode);
                    return;
                }
                final List<UserObject> pageResult = new ArrayList<>();
                if (!users.isEmpty()) {
                    // The view receives only the new page, while contacts keeps the full list for
                    // presence updates.
                    contacts.addAll(users);
                    if (view != null) {
                        Log.i(logTag, "loadNextPage notifyContactsAdded");
                        view.notifyContactsAdded(users);
                    }
                    pageResult.addAll(users);
                }

                ContactListPresenterImpl.this.nextStartSequence = nextStartSequence;
                ContactListPresenterImpl.this.hasNext = hasNext;

                // On the last page of the all type, collaborators are added to pageResult so a
                // single presence query covers both.
                if (contactType == IContactListController.ContactType.ALL && !hasNext) {
                    loadCollaborators(removePending, new Interactor.Callback<List<UserObject>>() {
                        @Override
                        public void onCompleted(List<UserObject> collaboratorsList) {
                            pageResult.addAll(collaboratorsList);
                            if (!collaboratorsList.isEmpty()) {
                                Log.i(logTag, "loadCollaborators setSuggestedItems");
                                if (view != null) {
                                    view.setSuggestedItems(collaboratorsList);
                                }
                            }
                            queryPresence(pageResult);
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                } else {
                    queryPresence(pageResult);
                }
            }

        });
    }

    @Override
    public void loadSearchNextPage(final String keyword, final boolean removePending) {
        if (!hasNext || requestedStartSequence == nextStartSequence) {
            return;
        }
        Log.d(logTag, "loadSearchNextPage: start keyword = " + keyword);
        requestedStartSequence = nextStartSequence;
        // The shared keyword is updated before the request, so replies still pending from an
        // earlier keyword fail the equality test in their callbacks.
        this.keyword = keyword;
        boolean isInternal = (contactType == IContactListController.ContactType.ALL);
        // Type at request time; results are dropped if the type has changed since.
        final IContactListController.ContactType searchType = this.contactType;
        AbsPagingCallback callback = new AbsPagingCallback(this.keyword, searchType) {

            @Override
            public void onFailure(int errorCode, String message) {
                // Only the cursor guard is reopened on failure; progress is left as it is.
                if (requestedStartSequence == ContactListPresenterImpl.this.nextStartSequence) {
                    requestedStartSequence = 0;
                }
            }

            @Override
            public void onSuccess(@NonNull List<UserObject> users, boolean hasNext, long nextStartSequence) {
                Log.d(logTag, "loadSearchNextPage: users = " + users.size() + " hasNext = " + hasNext +" nextStartSequence = " + nextStartSequence);
                // A search page that arrives after search mode ends is dropped, and the progress
                // indicator is hidden.
                if (!isSearchMode) {
                    Log.d(logTag, "loadSearchNextPage : mIsSearchModel" + isSearchMode);
                    if (view != null) {
                        view.hideProgress();
                    }
                    return;
                }

                if (TextUtils.equals(ContactListPresenterImpl.this.keyword, keyword) &&
                        ContactListPresenterImpl.this.contactType == searchType) {
                    // Presence is queried only when the page is non-empty and a view exists.
                    if (!users.isEmpty() && view != null) {
                        view.notifyContactsAdded(users);
                        queryPresence(users);
                    }

                    // The cursor advances only for a matching reply. A stale reply leaves the two
                    // cursors equal, so further search paging waits for a new search to reset
                    // them.
                    ContactListPresenterImpl.this.nextStartSequence = nextStartSequence;
                    ContactListPresenterImpl.this.hasNext = hasNext;

                    if (contactType == IContactListController.ContactType.ALL && !hasNext) {
                        loadSearchCollaborators(keyword, removePending);
                    }
                } else {
                    Log.d(logTag, "loadSearchNextPage : mKeyword + " + ContactListPresenterImpl.this.keyword + " mCurrentType = " + contactType);
                    if (view != null) {
                        view.hideProgress();
                    }
                }
            }

        };
        contactManager.search(keyword, isInternal, nextStartSequence, callback);
    }

    @Override
    public void onCreated(Collection<UserRelation> list) {
        List<UserRelation> createdRelations = new ArrayList<>();
        if (list != null) {
            for (UserRelation relation : list) {
                if (relation.isDisabled()) {
                } else {
                    if (relation.getStatus() == 0) {
                        pendingRelations.add(relation);
                    }
                    createdRelations.add(relation);
                    if (relationsById != null) {
                        relationsById.put(relation.getId(), relation);
                    }
                }
            }
        }
        if (view != null && contactType == IContactListController.ContactType.EXTERNAL) {
            view.notifyContactsAdded(createdRelations);
        }
        handleRelationPendingData();
    }

    @Override
    public void onDeleted(Collection<UserRelation> list) {
        if (list != null) {
            for (UserRelation relation : list) {
                if (relationsById != null) {
                    relationsById.remove(relation.getId());
                }
                pendingRelations.remove(relation);
            }
        }
        if (view != null) {
            List<UserRelation> deletedRelations = new ArrayList<>();
            deletedRelations.addAll(list);
            view.notifyContactsDeleted(deletedRelations);
        }
        handleRelationPendingData();
    }

    @Override
    public void onPresentitiesUpdated(Collection<PresenceInteractor.PresenceData> presenceDataList) {
        Log.i(logTag, "PresenceData: " + presenceDataList);
        List<UserObject> allContacts = new ArrayList<>();
        if (relationsById != null) {
            // The map values are iterated as a copy, so the map itself is never touched during the
            // merge.
            for (UserObject relation : new ArrayList<>(relationsById.values())) {
                allContacts.add(relation);
            }
        }
        if (contacts != null) {
            for (UserObject contact : contacts) {
                allContacts.add(contact);
            }
        }
        if (collaborators != null) {
            allContacts.addAll(collaborators);
        }
        for (PresenceInteractor.PresenceData presenceData : presenceDataList) {
            Iterator<UserObject> iterator = allContacts.iterator();
            while (iterator.hasNext()) {
                UserObject contact = iterator.next();
                if (presenceData.userId.equals(contact.getUserId())) {
                    contact.setPresenceStatus(presenceData.status);
                    iterator.remove();
                }
            }
        }
        if (view != null) {
            view.notifyPresenceUpdated(null);
        }
    }

    /**
     * The user-contacts interactor callbacks do nothing here; relation and collaborator changes
     * arrive through the listener methods instead.
     */
    @Override
    public void onContactsCreated(List<UserContact> list) {

    }

    @Override
    public void onContactsUpdated(List<UserContact> list) {

    }

    @Override
    public void onContactsDeleted(List<UserContact> list) {

    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Subscribe
    public void onSubscribeEvent(ActionEvent event) {
        if (event.getId() == 205) {
            Bundle bundle = event.getArguments();
            if (bundle != null) {
                String contact = bundle.getString("extra_arg_contacts_key");
                // The interactor is null before initialize and after cleanup, so an event in
                // either state is ignored.
                if (bizGroupInteractor != null) {
                    Interactor.Callback<BizGroupMember> callback = new Interactor.Callback<BizGroupMember>() {
                        @Override
                        public void onCompleted(BizGroupMember member) {
                            if (view != null) {
                                view.notifyNewInviteContactsAdded(member);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            Log.d(logTag, "errorCode=" + errorCode + ",message=" + message);
                        }
                    };
                    if (bundle.getBoolean("extra_arg_is_email")) {
                        bizGroupInteractor.checkEmailRegistered(contact, callback);
                    } else {
                        bizGroupInteractor.checkPhoneNumberRegistered(contact, callback);
                    }
                }
            }
        }
    }

    @Override
    public void onUpdated(Collection<UserRelation> list) {
        List<UserRelation> deleteList = new ArrayList<>();
        List<UserRelation> addList = new ArrayList<>();
        if (list != null) {
            for (UserRelation relation : list) {
                if (relation.isDisabled()) {
                    if (relationsById.containsKey(relation.getId())) {
                        deleteList.add(relation);
                        relationsById.remove(relation.getId());
                    }
                    if (pendingRelations.contains(relation)) {
                        pendingRelations.remove(relation);
                    }
                } else {
                    // An existing entry keeps its old object; only ids not yet in the map are
                    // added.
                    if (!relationsById.containsKey(relation.getId())) {
                        addList.add(relation);
                        relationsById.put(relation.getId(), relation);
                    }
                    if (!pendingRelations.contains(relation) && relation.getStatus() == 0) {
                        pendingRelations.add(relation);
                    } else if (pendingRelations.contains(relation) && relation.getStatus() != 0) {
                        pendingRelations.remove(relation);
                    }
                }
            }
        }

        // Only additions and deletions reach the view, and only in the external type; updates to
        // relations already present produce no view call.
        if (view != null && contactType == IContactListController.ContactType.EXTERNAL) {
            view.notifyContactsDeleted(deleteList);
            view.notifyContactsAdded(addList);
        }
        handleRelationPendingData();
    }

    @Override
    public void queryInternalPresence() {
        if (contacts != null && !contacts.isEmpty()) {
            MEPCoreManager.getInstance().getPresenceManager().query(contacts, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    Log.i(logTag, "query success");

                    if (view != null) {
                        view.notifyPresenceUpdated(contacts);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.w(logTag, "query: errorCode={}, message={}", errorCode, message);
                }
            });
        }
    }

    @Override
    public void search(final String keyword, final boolean removePending, final IContactListController.ContactType type) {
        Log.d(logTag, "search: start keyword =" + keyword + " type = " + type);
        contactType = type;
        this.keyword = keyword;

        if (contactManager == null) {
            return;
        }

        nextStartSequence = 0;
        requestedStartSequence = 0;

        if (type == IContactListController.ContactType.EXTERNAL) {
            // The external search is local and synchronous, so results reach the view at once and
            // no cursor is used.
            List<UserRelation> searchList = contactManager.searchRelations(keyword);
            if (view != null) {
                view.hideProgress();
                view.setListItems(searchList);
                List<UserObject> objectList = new ArrayList<>();
                for (UserRelation relation : searchList) {
                    // Presence is queried with new user objects built from each relation's object
                    // id and id, not with the relation objects shown in the list.
                    objectList.add(new UserObject(relation.getObjectId(), relation.getId()));
                }
                queryPresence(objectList);
            }

            // For the external type collaborators are always searched; for other types only after
            // the last search page arrives.
            loadSearchCollaborators(keyword, removePending);
        } else {
            if (view != null) {
                view.showProgress();
            }
            boolean isInternal = (type == IContactListController.ContactType.ALL);
            AbsPagingCallback searchCallback = new AbsPagingCallback(this.keyword, contactType) {

                @Override
                public void onSuccess(@NonNull List<UserObject> users, boolean hasNext, long nextStartSequence) {
                    if (!isSearchMode) {
                        Log.d(logTag, "search : mIsSearchModel" + isSearchMode);
                        if (view != null) {
                            view.hideProgress();
                        }
                        return;
                    }
                    if (TextUtils.equals(ContactListPresenterImpl.this.keyword, keyword) &&
                            ContactListPresenterImpl.this.contactType == type) {
                        if (view != null) {
                            view.hideProgress();
                            view.setListItems(users);
                            queryPresence(users);
                        }
                        // The cursor comes from the first search page so that loadSearchNextPage
                        // can continue from it.
                        ContactListPresenterImpl.this.nextStartSequence = nextStartSequence;
                        ContactListPresenterImpl.this.hasNext = hasNext;
                        if (contactType == IContactListController.ContactType.ALL && !hasNext) {
                            loadSearchCollaborators(keyword, removePending);
                        }
                    } else {
                        Log.d(logTag, "search : mKeyword + " + ContactListPresenterImpl.this.keyword + " mCurrentType = " + contactType);
                        if (view != null) {
                            view.hideProgress();
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    if (view != null) {
                        view.hideProgress();
                    }
                }
            };
            contactManager.search(keyword, isInternal, nextStartSequence, searchCallback);
        }
    }

    @Override
    public void setSearchMode(boolean isSearchMode) {
        this.isSearchMode = isSearchMode;
    }

    @Override
    public void initialize(Void arg) {
        BusProvider.getInstance().register(this);
        userContactsInteractor = new UserContactsInteractorImpl();
        userContactsInteractor.init(SdkFactory.getBinderSdk(), this);
        bizGroupInteractor = new BizGroupInteractorImpl();
        contactManager = MEPCoreManager.getInstance().getMEPContactManager();
        if (contactManager != null) {
            contactManager.subscribeCollaborators(collaboratorsListener);
        }
    }

    @Override
    public void onViewCreate(ContactListContract.View v) {
        view = v;
        if (MEPCoreManager.getInstance().getPresenceManager() != null) {
            MEPCoreManager.getInstance().getPresenceManager().subscribe(this);
        }
    }

    // When removePending is set, drops users that are still pending group members; on error the list is passed on unfiltered.
    private <T extends UserObject> void filterPendingMembers(List<T> list, boolean removePending, final Interactor.Callback<List<T>> callback) {
        if (removePending) {
            final Map<String, T> userMap = new HashMap<>();
            for (T user : list) {
                String uid = user.getUserId();
                if (!TextUtils.isEmpty(uid)) {
                    userMap.put(uid, user);
                }
            }
            contactManager.search(new ArrayList<>(userMap.keySet()), new Interactor.Callback<List<BizGroupMember>>() {
                @Override
                public void onCompleted(List<BizGroupMember> bizGroupMemberList) {
                    for (BizGroupMember bizMember : bizGroupMemberList) {
                        if (bizMember.isPending()) {
                            userMap.remove(bizMember.getUserId());
                        }
                    }
                    if (callback != null) {
                        callback.onCompleted(new ArrayList<>(userMap.values()));
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (callback != null) {
                        callback.onCompleted(list);
                    }
                }
            });
            return;
        } else if (callback != null) {
            callback.onCompleted(list);
        }
    }

    /**
     * Empty or null lists send no query; on success the view receives the same list that was
     * queried.
     */
    private void queryPresence(final List<UserObject> userObjects) {
        if (userObjects != null && !userObjects.isEmpty()) {
            MEPCoreManager.getInstance().getPresenceManager().query(userObjects, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    Log.i(logTag, "query success");

                    if (view != null) {
                        view.notifyPresenceUpdated(userObjects);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.w(logTag, "query: errorCode={}, message={}", errorCode, message);
                }
            });
        }
    }

    /**
     * Takes a snapshot of the collaborators, filters it, stores the result in collaborators and
     * passes it to the callback. If contactManager is null, the callback is never called.
     */
    private void loadCollaborators(boolean removePending, final Interactor.Callback<List<UserObject>> callback) {
        final List<UserObject> result = new ArrayList<>();
        if (contactManager != null) {
            // Set before the snapshot is taken so that later collaborator changes reach the view
            // through collaboratorsListener.
            collaboratorsRequested = true;
            result.addAll(contactManager.retrieveCollaborators());
            filterPendingMembers(result, removePending, new Interactor.Callback<List<UserObject>>() {
                @Override
                public void onCompleted(List<UserObject> collaboratorsList) {
                    collaborators = collaboratorsList;
                    if (callback != null) {
                        callback.onCompleted(collaboratorsList);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {

                }
            });
        }
    }

    /**
     * Does nothing without a view. A non-empty result replaces collaborators, is shown as
     * suggested items and gets a presence query; an empty result still replaces collaborators but
     * leaves the view's suggested items unchanged.
     */
    private void loadSearchCollaborators(String keyword, boolean removePending) {
        Log.d(logTag, "loadSearchCollaborators: start keyword =" + keyword);
        final List<UserObject> result = new ArrayList<>();
        if (contactManager != null && view != null) {
            collaboratorsRequested = true;
            result.addAll(contactManager.searchCollaborators(keyword));
            filterPendingMembers(result, removePending, new Interactor.Callback<List<UserObject>>() {
                @Override
                public void onCompleted(List<UserObject> collaboratorsList) {
                    collaborators = collaboratorsList;
                    if (!collaboratorsList.isEmpty()) {
                        if (view != null) {
                            view.setSuggestedItems(collaboratorsList);
                        }
                        queryPresence(collaboratorsList);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {

                }
            });
        }
    }

}

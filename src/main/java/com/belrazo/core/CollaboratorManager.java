/*
 * Derives a live list of collaborators from the user's contacts. A contact qualifies when it is
 * not an internal user, is not disabled, and its user id appears in no relation from the relation
 * store. The constructor subscribes to both stores and seeds the list from their current contents.
 * After that, contact and relation events become created, updated and deleted collaborator events
 * for this class's own listeners: contact changes re-check eligibility against a fresh relation
 * list, a new relation removes a matching collaborator, and a removed relation rescans every
 * contact. release() detaches from both stores and empties all state.
 */
package com.belrazo.core;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.util.CollectionUtil;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class CollaboratorManager {
    private static final String TAG = "a";
    /**
     * Current collaborators, matched everywhere by user id. Callers get copies through
     * getCollaborators().
     */
    private final List<UserObject> collaborators = new ArrayList<>();
    private final ArraySet<MXObjectsListener<UserObject>> listeners = new ArraySet<>();
    /**
     * Created here, so release() also runs its cleanup().
     */
    private final UserContactSync contactStore;
    /**
     * Passed in by the caller; release() only unsubscribes from it.
     */
    private final UserRelationSync relationStore;

    /**
     * Turns contact store events into collaborator events. It notifies only when at least one
     * collaborator changed.
     */
    private MXObjectsListener<UserContact> contactListener = new MXObjectsListener<UserContact>() {
        @Override
        public void onCreated(Collection<UserContact> created) {
            // The relation list is fetched fresh on each event, so eligibility reflects the
            // current relations. Example: created {A internal, B, C with a relation} adds and
            // reports only B.
            List<UserRelation> relations = relationStore.retrieve();
            List<UserObject> filtered = new ArrayList<>(created.size());
            for (UserContact instance : created) {
                if (isEligible(instance, relations)) {
                    CollaboratorManager.this.collaborators.add(instance);
                    filtered.add(instance);
                }
            }
            Log.d(
                    TAG,
                    "Contacts{} created, collaborators{} created.",
                    CollectionUtil.toString(created),
                    CollectionUtil.toString(filtered));
            if (filtered.isEmpty()) {
                return;
            }
            notifyCreated(filtered);
        }

        @Override
        public void onDeleted(Collection<UserContact> deleted) {
            List<UserObject> filtered = new ArrayList<>(deleted.size());
            // Internal users are skipped because isEligible never admits them.
            for (UserObject instance : deleted) {
                if (instance.isInternalUser()) {
                    continue;
                }
                // Removes at most one collaborator with the same user id and reports the stored
                // object rather than the incoming contact.
                Iterator<UserObject> i = CollaboratorManager.this.collaborators.iterator();
                while (i.hasNext()) {
                    UserObject collaborator = i.next();
                    if (instance.getUserId().equals(collaborator.getUserId())) {
                        filtered.add(collaborator);
                        i.remove();
                        break;
                    }
                }
            }
            Log.d(
                    TAG,
                    "Contacts{} deleted, collaborators{} deleted.",
                    CollectionUtil.toString(deleted),
                    CollectionUtil.toString(filtered));
            if (filtered.isEmpty()) {
                return;
            }
            notifyDeleted(filtered);
        }

        @Override
        public void onUpdated(Collection<UserContact> updated) {
            List<UserRelation> relations = relationStore.retrieve();
            List<UserObject> filtered = new ArrayList<>(updated.size());
            List<UserObject> added = new ArrayList<>();
            List<UserObject> removed = new ArrayList<>();
            // Each contact falls into one of four cases. A collaborator that is still eligible is
            // reported as updated; one no longer eligible is removed; an eligible non-collaborator
            // is added; anything else is ignored. Example: a collaborator who becomes disabled
            // ends up in removed.
            for (UserObject instance : updated) {
                boolean eligible = isEligible(instance, relations);
                if (isCollaborator(instance)) {
                    if (eligible) {
                        filtered.add(instance);
                        continue;
                    }
                    Iterator<UserObject> i = CollaboratorManager.this.collaborators.iterator();
                    while (i.hasNext()) {
                        UserObject collaborator = i.next();
                        if (instance.getUserId().equals(collaborator.getUserId())) {
                            removed.add(collaborator);
                            i.remove();
                            break;
                        }
                    }
                } else if (eligible) {
                    CollaboratorManager.this.collaborators.add(instance);
                    added.add(instance);
                }
            }
            // Listeners get removals first, then additions, then updates, and each only when its
            // list is not empty.
            if (!removed.isEmpty()) {
                notifyDeleted(removed);
            }
            if (!added.isEmpty()) {
                notifyCreated(added);
            }
            Log.d(
                    TAG,
                    "Contacts{} updated, collaborators{} updated.",
                    CollectionUtil.toString(updated),
                    CollectionUtil.toString(filtered));
            if (filtered.isEmpty()) {
                return;
            }
            notifyUpdated(filtered);
        }
    };

    /**
     * A relation on a user id excludes that user. New relations therefore remove collaborators,
     * and removed relations may bring contacts back.
     */
    private MXObjectsListener<UserRelation> relationListener =
            new MXObjectsListener<UserRelation>() {
                @Override
                public void onCreated(Collection<UserRelation> created) {
                    List<UserObject> filtered = new ArrayList<>(created.size());
                    for (UserRelation instance : created) {
                        // No eligibility check here: any collaborator whose user id matches the
                        // new relation is dropped, at most one per relation.
                        Iterator<UserObject> i = CollaboratorManager.this.collaborators.iterator();
                        while (i.hasNext()) {
                            UserObject collaborator = i.next();
                            if (instance.getUserId().equals(collaborator.getUserId())) {
                                filtered.add(collaborator);
                                i.remove();
                                break;
                            }
                        }
                    }
                    Log.d(
                            TAG,
                            "Relations{} created, collaborators{} deleted.",
                            CollectionUtil.toString(created),
                            CollectionUtil.toString(filtered));
                    if (filtered.isEmpty()) {
                        return;
                    }
                    notifyDeleted(filtered);
                }

                @Override
                public void onDeleted(Collection<UserRelation> deleted) {
                    List<UserObject> filtered = new ArrayList<>(deleted.size());
                    // The deleted relations are not used directly; every contact is checked again
                    // against the remaining relations. Contacts that are already collaborators are
                    // skipped, so none is added twice.
                    List<UserContact> contacts = contactStore.retrieve();
                    List<UserRelation> relations = relationStore.retrieve();
                    for (UserContact instance : contacts) {
                        if (instance.isInternalUser()) {
                            continue;
                        }
                        if (isCollaborator(instance)) {
                            continue;
                        }
                        if (isEligible(instance, relations)) {
                            CollaboratorManager.this.collaborators.add(instance);
                            filtered.add(instance);
                        }
                    }
                    Log.d(
                            TAG,
                            "Relations{} deleted, collaborators{} created.",
                            CollectionUtil.toString(deleted),
                            CollectionUtil.toString(filtered));
                    if (filtered.isEmpty()) {
                        return;
                    }
                    notifyCreated(filtered);
                }

                @Override
                public void onUpdated(Collection<UserRelation> updated) {}
            };

    /**
     * Subscribing first means each store has registered this class's listener before the initial
     * retrieve, and has started its subscription if it had none. retrieve then answers from the
     * store's cache when it is filled, or sends its own request.
     */
    CollaboratorManager(@NonNull MxBinderSdk sdk, UserRelationSync relationStore) {
        contactStore = new UserContactSync(sdk);
        this.relationStore = relationStore;
        contactStore.subscribe(contactListener);
        this.relationStore.subscribe(relationListener);
        // Seeds the list without notifying anyone, since no listener can be registered before the
        // constructor returns.
        List<UserContact> contacts = contactStore.retrieve();
        List<UserRelation> relations = this.relationStore.retrieve();
        for (UserContact instance : contacts) {
            if (isEligible(instance, relations)) {
                collaborators.add(instance);
            }
        }
    }

    List<UserObject> getCollaborators() {
        // Returns a copy, so callers may change the result without touching internal state.
        return new ArrayList<>(collaborators);
    }

    private void notifyCreated(Collection<UserObject> filtered) {
        for (MXObjectsListener<UserObject> observer : listeners) {
            observer.onCreated(filtered);
        }
    }

    private void notifyDeleted(Collection<UserObject> filtered) {
        for (MXObjectsListener<UserObject> observer : listeners) {
            observer.onDeleted(filtered);
        }
    }

    private void notifyUpdated(Collection<UserObject> filtered) {
        for (MXObjectsListener<UserObject> observer : listeners) {
            observer.onUpdated(filtered);
        }
    }

    /**
     * Listeners are cleared first, so nothing reaches them from here on. Only the contact store
     * created here gets cleanup(); the relation store passed in is only unsubscribed from.
     */
    void release() {
        listeners.clear();
        relationStore.unsubscribe(relationListener);
        contactStore.unsubscribe(contactListener);
        contactStore.cleanup();
        collaborators.clear();
    }

    /**
     * Internal users are never collaborators. Otherwise the check is a linear match by user id
     * against the current list.
     */
    boolean isCollaborator(@NonNull UserObject obj) {
        if (obj.isInternalUser()) {
            return false;
        }
        for (UserObject collaborator : collaborators) {
            if (collaborator.getUserId().equals(obj.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Held in an ArraySet, so adding the same listener twice keeps one entry.
     */
    void addListener(MXObjectsListener<UserObject> listener) {
        listeners.add(listener);
    }

    void removeListener(MXObjectsListener<UserObject> listener) {
        listeners.remove(listener);
    }

    /**
     * Rejects internal users, disabled users and any user id found in the given relations.
     * Example: with relations for ids x and y, an enabled non-internal contact x is rejected and
     * contact z is accepted.
     */
    private boolean isEligible(@NonNull UserObject obj, @NonNull Collection<UserRelation> blacklist) {
        if (obj.isInternalUser()) {
            return false;
        }
        if (obj.isDisabled()) {
            return false;
        }
        for (UserObject instance : blacklist) {
            if (obj.getUserId().equals(instance.getUserId())) {
                return false;
            }
        }
        return true;
    }
}

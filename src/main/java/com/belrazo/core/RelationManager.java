/*
 * Links the current user's relations to the relation conversations held in a binder cache and
 * answers lookups in both directions. Relation changes arrive from the UserRelationSync through a
 * listener subscribed in the constructor and are fanned out to per-relation OnRelationListener
 * sets; conversation change callbacks are handed to the RelationBinderCache. Which side of a
 * conversation identifies the relation depends on the current user: for internal users it is the
 * client member, for others the owner. release detaches both sources and drops every relation
 * listener.
 */
package com.belrazo.core;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.util.CollectionUtil;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class RelationManager {
    private static final String TAG = "RelationManager";
    private final UserRelationSync relationRetriever;
    private final RelationBinderCache conversationSubscriber;
    /**
     * Keyed by UserRelation equality, so relations delivered by the sync must compare equal to
     * those passed to subscribeRelationUpdated for their listeners to be found.
     */
    private final ArrayMap<UserRelation, ArraySet<OnRelationListener>> listenersByRelation = new ArrayMap<>();
    private final MXObjectsListener<UserRelation> relationsListener = new MXObjectsListener<UserRelation>() {
        @Override
        public void onCreated(Collection<UserRelation> relations) {
            // Creation is only logged; listeners hear only about deletions and updates.
            Log.d(TAG, "onRelationsCreated, " + CollectionUtil.toString(relations));
        }

        @Override
        public void onDeleted(Collection<UserRelation> relations) {
            Log.d(TAG, "onRelationsDeleted, " + CollectionUtil.toString(relations));
            for (UserRelation relation : relations) {
                ArraySet<OnRelationListener> listeners = listenersByRelation.get(relation);
                if (listeners == null) continue;
                for (OnRelationListener listener : listeners) {
                    listener.onRelationDeleted(relation);
                }
                // Once a deletion is reported, the relation's listener set is dropped, so those
                // listeners get no further events for it; an update leaves them in place.
                listenersByRelation.remove(relation);
            }
        }

        @Override
        public void onUpdated(Collection<UserRelation> relations) {
            Log.d(TAG, "onRelationsUpdated, " + CollectionUtil.toString(relations));
            for (UserRelation relation : relations) {
                ArraySet<OnRelationListener> listeners = listenersByRelation.get(relation);
                if (listeners == null) continue;
                for (OnRelationListener listener : listeners) {
                    listener.onRelationUpdated(relation);
                }
            }
        }
    };

    RelationManager(TimelineBinderSource binderSource, UserRelationSync relationCallback) {
        relationRetriever = relationCallback;
        conversationSubscriber = new RelationBinderCache(binderSource);
        // Subscribing in the constructor means relation events can reach relationsListener as soon
        // as the manager exists.
        relationRetriever.subscribe(relationsListener);
    }

    public interface OnRelationListener {
        void onRelationUpdated(UserRelation userRelation);
        void onRelationDeleted(UserRelation userRelation);
    }

    void release() {
        // Listeners are dropped before detaching from the sync, so any relation event that still
        // arrives finds no subscribers.
        listenersByRelation.clear();
        relationRetriever.unsubscribe(relationsListener);
        conversationSubscriber.release();
    }

    @NonNull
    public Collection<UserBinder> findConversations(@NonNull UserRelation userRelation) {
        List<UserBinder> userBinders = new ArrayList<>();
        // Read once, so the whole scan uses one matching rule.
        boolean hasRight = MyProfileInteractorImpl.getInstance().getCurrentUser().isInternalUser();
        for (UserBinder binder : conversationSubscriber.getBinders()) {
            if (binder.isInactivated()) continue;
            if (hasRight) {
                UserObject clientMember = findClientMember(binder);
                if (clientMember != null && clientMember.getUserId().equals(userRelation.getUserId())) {
                    userBinders.add(binder);
                }
            } else {
                UserObject owner = binder.getOwner();
                if (owner != null && owner.getUserId().equals(userRelation.getUserId())) {
                    userBinders.add(binder);
                }
            }
        }

        return userBinders;
    }

    /**
     * Compares by user id, so the same user held as a different member object still counts.
     */
    private static boolean hasMember(@NonNull BinderObject binder, @NonNull UserObject userObject) {
        for (BinderMember member : binder.getMembers()) {
            if (member.getUserId().equals(userObject.getUserId())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasMember(@NonNull UserBinder userBinder, @NonNull UserObject userObject) {
        for (BinderMember member : userBinder.getInnerBinder().getMembers()) {
            if (member.getUserId().equals(userObject.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for relation conversations. An external current user must be among the members; an
     * internal one must be the owner, and a binder without an owner gives false.
     */
    public static boolean isMyRelationConversation(@NonNull UserBinder userBinder) {
        if (!userBinder.isRelation()) return false;
        UserObject myself = MyProfileInteractorImpl.getInstance().getCurrentUser();
        if (myself.isExternalUser()) {
            return hasMember(userBinder, myself);
        } else {
            UserObject owner = userBinder.getOwner();
            return owner != null && owner.isMyself();
        }
    }

    public static boolean isMyRelationConversation(@NonNull BinderObject binderObject) {
        if (!binderObject.isRelation()) return false;
        UserObject myself = MyProfileInteractorImpl.getInstance().getCurrentUser();
        if (myself.isExternalUser()) {
            return hasMember(binderObject, myself);
        } else {
            UserObject owner = binderObject.getOwner();
            return owner != null && owner.isMyself();
        }
    }

    /**
     * Returns the first external-user member, checking current members before deleted ones, so a
     * client who has left still identifies the conversation; null if there is none.
     */
    public static BinderMember findClientMember(@NonNull BinderObject binderObject) {
        List<BinderMember> members = binderObject.getMembers();
        members.addAll(binderObject.getDeletedMembers());
        for (BinderMember member : members) {
            if (member.isExternalUser()) {
                return member;
            }
        }

        return null;
    }

    /**
     * Same search as the BinderObject overload, run on the wrapped inner binder.
     */
    public static BinderMember findClientMember(@NonNull UserBinder binder) {
        List<BinderMember> members = binder.getInnerBinder().getMembers();
        members.addAll(binder.getInnerBinder().getDeletedMembers());
        for (BinderMember member : members) {
            if (member.isExternalUser()) {
                return member;
            }
        }

        return null;
    }

    /**
     * Null unless the binder is the current user's relation conversation. The counterpart is the
     * client member for an internal current user and the owner otherwise; its user id is then
     * looked up among the synced relations, and a missing counterpart or relation gives null.
     */
    public UserRelation findRelation(@NonNull UserBinder userBinder) {
        if (!isMyRelationConversation(userBinder)) return null;
        UserObject userObject;
        if (MyProfileInteractorImpl.getInstance().getCurrentUser().isInternalUser()) {
            userObject = findClientMember(userBinder);
        } else {
            userObject = userBinder.getOwner();
        }
        if (userObject == null) return null;
        return findRelation(userObject.getUserId());
    }

    public UserRelation findRelation(@NonNull BinderObject binderObject) {
        if (!isMyRelationConversation(binderObject)) return null;
        UserObject userObject;
        if (MyProfileInteractorImpl.getInstance().getCurrentUser().isInternalUser()) {
            userObject = findClientMember(binderObject);
        } else {
            userObject = binderObject.getOwner();
        }
        if (userObject == null) return null;
        return findRelation(userObject.getUserId());
    }

    public UserBinder findConversation(@NonNull UserRelation userRelation) {
        // Social type 0 is used when no type is given.
        return findConversation(userRelation, 0);
    }

    /**
     * Returns the first conversation from findConversations whose social type equals the argument,
     * in the cache's iteration order, or null.
     */
    public UserBinder findConversation(@NonNull UserRelation userRelation, int socialType) {
        Collection<UserBinder> userBinders = findConversations(userRelation);
        for (UserBinder binder : userBinders) {
            if (binder.getSocialType() == socialType) {
                return binder;
            }
        }

        return null;
    }

    public Collection<UserBinder> retrieveConversations() {
        return conversationSubscriber.getBinders();
    }

    /**
     * Linear scan over the relations the sync currently holds; the first with an equal user id
     * wins, and null means none matched.
     */
    public UserRelation findRelation(@NonNull String userId) {
        Collection<UserRelation> userRelations = relationRetriever.retrieve();
        for (UserRelation relation : userRelations) {
            if (relation.getUserId().equals(userId)) return relation;
        }

        return null;
    }

    public void subscribeRelationUpdated(UserRelation userRelation, OnRelationListener listener) {
        Log.d(TAG, "subscribeRelationUpdated(), userRelation: {}", userRelation == null ? "null" : userRelation.toString());
        ArraySet<OnRelationListener> listeners = listenersByRelation.get(userRelation);
        if (listeners == null) {
            // The set is created lazily for the first subscriber, and because it is a set, adding
            // the same listener twice keeps one entry.
            listeners = new ArraySet<>(4);
            listenersByRelation.put(userRelation, listeners);
        }
        listeners.add(listener);
    }

    public void unsubscribeRelationUpdated(UserRelation userRelation, OnRelationListener listener) {
        ArraySet<OnRelationListener> listeners = listenersByRelation.get(userRelation);
        if (listeners == null) return;
        listeners.remove(listener);
        // Removing an empty set keeps the map from holding relations with no subscribers; an
        // unknown relation or listener changes nothing.
        if (listeners.isEmpty()) listenersByRelation.remove(userRelation);
    }

    public void subscribeConversations(@NonNull UserBindersInteractor.OnUserBinderCallback callback) {
        conversationSubscriber.addCallback(callback);
    }

    public void unsubscribeConversations(@NonNull UserBindersInteractor.OnUserBinderCallback callback) {
        conversationSubscriber.removeCallback(callback);
    }
}

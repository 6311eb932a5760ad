/*
 * Holds the subset of timeline binders that RelationManager.isMyRelationConversation accepts and
 * relays changes to that subset to its own listeners. The set is seeded from the source's
 * fetchBinders result at construction and then kept current through a callback registered on the
 * source. Created or updated binders are reclassified: a relation binder not yet held is added and
 * reported as created, one already held is reported as updated, and a held binder that is no
 * longer a relation is removed and reported as deleted. Each batch is dispatched deletes first,
 * then updates, then creates. release detaches from the source and empties both sets.
 */
package com.belrazo.core;

import androidx.collection.ArraySet;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

final class RelationBinderCache {

    private final static String logTag = "d";

    /**
     * A set, so registering the same listener twice has no effect.
     */
    private final Set<UserBindersInteractor.OnUserBinderCallback> callbacks = new ArraySet<>(4);
    private final Set<UserBinder> binders;

    private final UserBindersInteractor.OnUserBinderCallback binderCallback = new UserBindersInteractor.OnUserBinderCallback() {
        private void handleBinders(List<UserBinder> binders) {
            final List<UserBinder> creates = new ArrayList<>(4);
            final List<UserBinder> updates = new ArrayList<>(4);
            final List<UserBinder> deletes = new ArrayList<>(4);
            for (UserBinder binder : binders) {
                final boolean isRelation = RelationManager.isMyRelationConversation(binder);
                // Membership depends on UserBinder equality, so a fresh instance for the same
                // binder counts as cached.
                final boolean isCached = RelationBinderCache.this.binders.contains(binder);
                if (isRelation) {
                    if (isCached) {
                        updates.add(binder);
                    } else {
                        RelationBinderCache.this.binders.add(binder);
                        creates.add(binder);
                    }
                } else {
                    if (isCached) {
                        RelationBinderCache.this.binders.remove(binder);
                        deletes.add(binder);
                    }
                }
            }

            // Dispatch runs over a copy, so a listener that adds or removes listeners during a
            // call does not change the set being iterated.
            final List<UserBindersInteractor.OnUserBinderCallback> copyCbs = new ArrayList<>(callbacks);
            if (!deletes.isEmpty()) {
                for (UserBindersInteractor.OnUserBinderCallback callback : copyCbs) {
                    callback.onUserBindersDeleted(deletes);
                }
                Log.d(logTag, "subscribe update, deleted={}", deletes.toArray());
            }

            if (!updates.isEmpty()) {
                for (UserBindersInteractor.OnUserBinderCallback callback : copyCbs) {
                    callback.onUserBindersUpdated(updates);
                }
                Log.d(logTag, "subscribe update, updated={}", updates.toArray());
            }

            if (!creates.isEmpty()) {
                for (UserBindersInteractor.OnUserBinderCallback callback : copyCbs) {
                    callback.onUserBindersCreated(creates);
                }
                Log.d(logTag, "subscribe update, created={}", creates.toArray());
            }
        }

        @Override
        public void onUserBindersCreated(List<UserBinder> binders) {
            handleBinders(binders);
        }

        // Drops only binders already held, whatever their relation status; others are ignored and
        // nobody is notified if none matched.
        @Override
        public void onUserBindersDeleted(List<UserBinder> binders) {
            final List<UserBinder> deletes = new ArrayList<>(4);
            for (UserBinder binder : binders) {
                if (RelationBinderCache.this.binders.contains(binder)) {
                    RelationBinderCache.this.binders.remove(binder);
                    deletes.add(binder);
                }
            }
            if (!deletes.isEmpty()) {
                for (UserBindersInteractor.OnUserBinderCallback callback : new ArrayList<>(callbacks)) {
                    callback.onUserBindersDeleted(deletes);
                }
                Log.d(logTag, "subscribe update, deleted={}", deletes.toArray());
            }
        }

        @Override
        public void onUserBindersUpdated(List<UserBinder> binders) {
            handleBinders(binders);
        }
    };

    private final TimelineBinderSource source;

    /**
     * Seeds the set before registering with the source. Registering the first callback on the
     * source starts its subscription, which clears the source's own set. The seed holds whatever
     * fetchBinders returns at this moment.
     */
    RelationBinderCache(TimelineBinderSource source) {
        this.source = source;

        final Collection<UserBinder> raw = this.source.fetchBinders();
        final Collection<UserBinder> filter = filterRelationBinders(raw);
        final Set<UserBinder> list = new ArraySet<>(filter.size() * 2 + 1);
        list.addAll(filter);
        this.binders = list;

        this.source.addCallback(binderCallback);
    }

    void addCallback(UserBindersInteractor.OnUserBinderCallback binderCallback) {
        if (binderCallback != null) {
            callbacks.add(binderCallback);
        }
    }

    void removeCallback(UserBindersInteractor.OnUserBinderCallback binderCallback) {
        if (binderCallback != null) {
            callbacks.remove(binderCallback);
        }
    }

    void release() {
        source.removeCallback(binderCallback);
        callbacks.clear();
        binders.clear();
    }

    /**
     * Returns a copy, so callers cannot change the cached set.
     */
    Collection<UserBinder> getBinders() {
        return new ArrayList<>(binders);
    }

    private Collection<UserBinder> filterRelationBinders(Collection<UserBinder> node) {
        Collection<UserBinder> relations = new ArrayList<>(node.size());
        for (final UserBinder binder :node) {
            if (RelationManager.isMyRelationConversation(binder)) {
                relations.add(binder);
            }
        }

        return relations;
    }
}

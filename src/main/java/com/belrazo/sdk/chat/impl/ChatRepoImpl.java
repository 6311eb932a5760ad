/*
 * Keeps an ordered, duplicate-free set of the user's binders in step with the core and exposes
 * them as chats. The constructor first installs the change callback, then subscribes. The
 * subscription's result replaces the whole set, while later create and delete callbacks add or
 * remove entries and update callbacks leave the set as it is. Every list handed out is freshly
 * wrapped, and cleanup ends the subscription.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.repo.ChatRepo;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Subscribes to the user's binders, meets excepted, and keeps them until cleanup.
 */
public class ChatRepoImpl implements ChatRepo {
    private static final String TAG = "ChatRepoImpl";

    private final UserBindersInteractor interactor = InteractorFactory.getInstance().makeUserBindersInteractor();
    /**
     * Insertion order is kept, so getList returns binders in the order they arrived; equal binders
     * are stored once.
     */
    private final Set<UserBinder> binders = new LinkedHashSet<>();
    private OnRepoChangedListener<Chat> listener;

    public ChatRepoImpl() {
        // Installed before subscribe so that changes reported once the subscription starts find a
        // callback in place.
        interactor.setOnUserBinderCallback(new UserBindersInteractor.OnUserBinderCallback() {
            @Override
            public void onUserBindersCreated(List<UserBinder> created) {
                binders.addAll(created);
                if (listener != null) {
                    listener.onCreated(toChats(created));
                }
            }

            @Override
            public void onUserBindersUpdated(List<UserBinder> updated) {
                if (listener != null) {
                    listener.onUpdated(toChats(updated));
                }
            }

            @Override
            public void onUserBindersDeleted(List<UserBinder> deleted) {
                binders.removeAll(deleted);
                if (listener != null) {
                    listener.onDeleted(toChats(deleted));
                }
            }
        });
        interactor.subscribe(true, new Interactor.Callback<Collection<UserBinder>>() {
            @Override
            public void onCompleted(Collection<UserBinder> result) {
                // Clears first so the full result replaces anything the change callbacks added
                // before it arrived.
                binders.clear();
                binders.addAll(result);
            }

            @Override
            public void onError(int errorCode, String message) {
                // On failure the set keeps whatever the change callbacks put in it, possibly
                // nothing.
                Log.w(TAG, "subscribe: errorCode={}, message={}", errorCode, message);
            }
        });
    }

    private static List<Chat> toChats(Collection<UserBinder> userBinders) {
        List<Chat> chats = new ArrayList<>();
        for (UserBinder binder : userBinders) {
            chats.add(new ChatImpl(binder));
        }
        return chats;
    }

    @Override
    public List<Chat> getList() {
        // Each call builds new ChatImpl wrappers, so two calls never return the same Chat objects.
        return toChats(binders);
    }

    @Override
    public void setOnChangedListener(OnRepoChangedListener<Chat> listener) {
        this.listener = listener;
    }

    @Override
    public void cleanup() {
        // The listener is dropped before the interactor is cleaned up, so callbacks arriving
        // during that teardown reach no one.
        listener = null;
        interactor.cleanup();
        binders.clear();
    }
}

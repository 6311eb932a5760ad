/*
 * Owns one GroupObject for the org, subscribing to it at construction and starting the fetch of
 * SSO options. Callers who ask for the org before its first load are queued and answered together
 * when the subscription loads or fails. After a load they are answered at once. cleanup drops the
 * queue unanswered and then detaches and cleans up the object.
 */
package com.belrazo.core;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.GroupObject;
import com.belrazo.binder.model.entity.SsoOption;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.LoginInteractorImpl;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the current user's org (group) object subscribed, and its SSO options.
 */
public final class GroupManager {
    private static final String TAG = "GroupManager";

    private final GroupObject groupObject;
    private SsoOption ssoOption;
    /**
     * True only after onSubscribed; an error leaves it false, so later requests queue again.
     */
    private boolean subscribed;
    private final List<Interactor.Callback<GroupObject>> pendingCallbacks = new ArrayList<>();

    private final GroupObject.OnSubscribeListener groupListener = new GroupObject.OnSubscribeListener() {
        @Override
        public void onSubscribed() {
            subscribed = true;
            // Completes every waiting caller with the same object, in the order they asked.
            for (Interactor.Callback<GroupObject> callback : takePendingCallbacks()) {
                callback.onCompleted(groupObject);
            }
        }

        @Override
        public void onUpdated() {
        }

        @Override
        public void onError(int errorCode, String msg) {
            Log.w(TAG, "group subscription failed, code={}, msg={}", errorCode, msg);
            // Every waiting caller gets the same error and the queue empties, but a caller that
            // asks again afterwards waits for a later load.
            for (Interactor.Callback<GroupObject> callback : takePendingCallbacks()) {
                callback.onError(errorCode, msg);
            }
        }
    };

    GroupManager(@NonNull MxBinderSdk sdk, @NonNull String orgId) {
        groupObject = new GroupObject(sdk, orgId);
        groupObject.subscribe(groupListener);
        // The result is stored whenever the server answers; a failure only logs, leaving ssoOption
        // null.
        new LoginInteractorImpl().retrieveSsoOptions(new Interactor.Callback<SsoOption>() {
            @Override
            public void onCompleted(SsoOption result) {
                ssoOption = result;
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.w(TAG, "retrieveSsoOptions failed, code={}, msg={}", errorCode, message);
            }
        });
    }

    private List<Interactor.Callback<GroupObject>> takePendingCallbacks() {
        // Copies and then clears the list before any callback runs, so a callback that asks again
        // lands in a fresh queue rather than in the list being walked.
        List<Interactor.Callback<GroupObject>> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        return callbacks;
    }

    @NonNull
    public GroupObject getGroupObject() {
        return groupObject;
    }

    /**
     * Empty options until the server has answered.
     */
    @NonNull
    public SsoOption getSsoOption() {
        // Returns a fresh empty object on each call until the answer arrives, so changes made to
        // it are lost.
        return ssoOption != null ? ssoOption : new SsoOption();
    }

    /**
     * Hands over the org object once its subscription has loaded it.
     */
    public void retrieveMockGroup(@NonNull Interactor.Callback<GroupObject> callback) {
        if (subscribed) {
            callback.onCompleted(groupObject);
        } else {
            // Held until onSubscribed or onError drains the queue.
            pendingCallbacks.add(callback);
        }
    }

    /**
     * The org object reads its properties from the core on each call, so once loaded it is
     * current: this hands it over like retrieveMockGroup.
     */
    public void refreshMockGroup(@NonNull Interactor.Callback<GroupObject> callback) {
        retrieveMockGroup(callback);
    }

    void cleanup() {
        // Waiting callers are dropped without any callback.
        pendingCallbacks.clear();
        groupObject.unsubscribe(groupListener);
        groupObject.cleanup();
    }
}

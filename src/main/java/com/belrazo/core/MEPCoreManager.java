/*
 * Holds the single process-wide set of business managers and builds or tears them down as the SDK
 * reports login and connection changes. init stores the context, fetches the SDK, registers the
 * two SDK listeners and builds every manager, then cleans them up again if nobody is logged in.
 * After that, a user-state change to NONE resets the session and a change away from NONE rebuilds
 * the managers. Connection changes into or out of CONNECTED update PresenceManager before the
 * app's own listeners hear about them. cleanup reverses init: it detaches from the SDK and drops
 * all listeners and remembered states.
 */
package com.belrazo.core;

import android.content.Context;

import androidx.collection.ArraySet;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.util.Log;

import java.util.ArrayList;

/**
 * Business manager
 */
public final class MEPCoreManager {
    private static final String TAG = "MEPCoreManager";

    private Context context;
    private MxBinderSdk sdk;
    /**
     * Last connection state reported by the SDK. It is null until the first connection callback
     * and after cleanup, so isNetworkStateConnected answers false in those cases.
     */
    private MxBinderSdk.ConnectionState connectionState;

    private ACDManager acdManager;
    private ConversationManager conversationManager;
    private MEPContactManager contactManager;
    private TimelineBinderSource relationStore;
    private GroupManager groupManager;
    private PresenceManager presenceManager;
    private TransactionManager transactionManager;
    /**
     * Last user state reported by the SDK. It is null until the first callback, so that first
     * callback only records the state and neither resets, rebuilds nor notifies.
     */
    private MxBinderSdk.UserState userState;
    private ACLManager aclManager;
    private SubscriptionManager subscriptionManager;

    /**
     * ArraySet keeps one entry per listener, so a listener registered twice still receives each
     * event once.
     */
    private final ArraySet<OnNetworkStateChangedListener> networkStateListeners = new ArraySet<>();
    private final ArraySet<MxBinderSdk.OnUserStateListener> userStateListeners = new ArraySet<>();


    private final MxBinderSdk.OnUserStateListener userStateListener = new MxBinderSdk
            .OnUserStateListener() {
        @Override
        public void onUserStateChanged(MxBinderSdk.UserState state, int error) {
            Log.d(TAG, "onUserStateChanged: " + state + ", " + error);
            // Only two transitions notify listeners: any state to NONE, which tears the session
            // down, and NONE to any other state, which builds fresh managers. For example, a
            // change from NONE to a logged-in state calls initManagers and then the registered
            // listeners. Changes between two non-NONE states are only recorded.
            boolean notify = false;
            if (userState != null && userState != state) {
                if (MxBinderSdk.UserState.NONE == state) {
                    // reset the session
                    resetSession();
                    notify = true;
                } else if (MxBinderSdk.UserState.NONE == userState) {
                    // login from none
                    initManagers();
                    notify = true;
                }
            }

            // Recorded on every callback, including the first, so the next callback compares
            // against it.
            userState = state;

            if (notify) {
                notifyUserStateChanged(userState, error);
            }
        }
    };

    private final MxBinderSdk.OnConnectionStateListener connectionStateListener = new MxBinderSdk
            .OnConnectionStateListener() {

        @Override
        public void onConnectionStateChanged(
                MxBinderSdk.ConnectionState state,
                MxBinderSdk.ConnectionErrorReason reason,
                MxBinderSdk.ConnectionErrorType errorType) {
            Log.d(TAG, "onConnectionStateChanged: " + state);
            boolean notify = false;
            // Only moves into or out of CONNECTED matter; a change between two other states
            // updates the field but notifies nobody.
            if (connectionState != state) {
                if (MxBinderSdk.ConnectionState.CONNECTED == state) {
                    // refresh the presence first, then notify the listeners
                    if (presenceManager != null) {
                        // PresenceManager is told before the app listeners, so its offline
                        // handling for the current user already matches the new state when they
                        // react. It is null-checked because it does not exist until initManagers
                        // has run.
                        presenceManager.onNetworkStateUpdated(true);
                    }
                    notify = true;
                } else if (MxBinderSdk.ConnectionState.CONNECTED == connectionState) {
                    if (presenceManager != null) {
                        presenceManager.onNetworkStateUpdated(false);
                    }
                    notify = true;
                }
            }

            connectionState = state;

            if (notify) {
                notifyNetworkStateChanged(connectionState == MxBinderSdk.ConnectionState.CONNECTED);
            }
        }
    };

    /**
     * The holder class defers creating the single instance until getInstance first runs, and JVM
     * class initialization makes that creation happen once.
     */
    private static final class InstanceHolder {
        static final MEPCoreManager INSTANCE = new MEPCoreManager();
    }

    public static MEPCoreManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MEPCoreManager() {

    }

    /**
     * Detaching from the SDK first means no further SDK callback reaches this instance during the
     * reset. Nulling both states makes the next first user-state callback only record its value.
     */
    public void cleanup() {
        if (sdk != null) {
            sdk.removeConnectionStateListener(connectionStateListener);
            sdk.removeUserStateListener(userStateListener);
        }

        networkStateListeners.clear();
        userStateListeners.clear();

        connectionState = null;
        userState = null;

        resetSession();
    }

    /**
     * A session reset also cleans up the group manager, which cleanupManagers alone does not
     * touch.
     */
    private void resetSession() {
        if (groupManager != null) {
            groupManager.cleanup();
        }

        cleanupManagers();
    }

    /**
     * Each manager is null-checked because none exists before the first initManagers. The
     * instances are cleaned but the fields still reference them afterwards.
     */
    private void cleanupManagers() {
        if (transactionManager != null) {
            transactionManager.cleanup();
        }

        if (contactManager != null) {
            contactManager.cleanup();
        }

        if (conversationManager != null) {
            conversationManager.cleanup();
        }

        if (presenceManager != null) {
            presenceManager.cleanup();
        }

        if (aclManager != null) {
            aclManager.cleanup();
        }

        if (relationStore != null) {
            relationStore.release();
        }

        if (acdManager != null) {
            acdManager.cleanup();
        }

        if (subscriptionManager != null) {
            subscriptionManager.cleanup();
        }
    }

    /**
     * Order matters here: groupManager must exist before aclManager, and relationStore before
     * conversationManager and contactManager, because each receives them. The profile must already
     * have a current user, since its org id is read for the group manager.
     */
    private void initManagers() {
        final MyProfileInteractor profileInteractor = MyProfileInteractorImpl.getInstance();

        groupManager = new GroupManager(sdk, profileInteractor.getCurrentUser().getOrgId());
        relationStore = new TimelineBinderSource(sdk);
        aclManager = new ACLManager(groupManager, profileInteractor);
        presenceManager = new PresenceManager(sdk, profileInteractor);
        conversationManager = new ConversationManager(relationStore, context);
        contactManager = new MEPContactManager(sdk, relationStore);
        transactionManager = new TransactionManager(sdk);
        acdManager = new ACDManager(sdk);
        subscriptionManager = new SubscriptionManager(sdk);
    }

    public MEPContactManager getMEPContactManager() {
        return contactManager;
    }

    /**
     * Requires contactManager to have been created by initManagers.
     */
    public RelationManager getRelationManager() {
        return contactManager.getRelationManager();
    }

    public ConversationManager getConversationManager() {
        return conversationManager;
    }

    public PresenceManager getPresenceManager() {
        return presenceManager;
    }

    public TransactionManager getTransactionManager() {
        return transactionManager;
    }

    public ACDManager getACDManager() {
        return acdManager;
    }

    // Getter methods

    public ACLManager getACLManager() {
        return aclManager;
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    /**
     * Listeners are added before the managers are built. If the SDK is not logged in, the managers
     * just built are cleaned up right away.
     */
    public void init(Context context) {
        this.context = context;
        sdk = SdkFactory.getBinderSdk();

        sdk.addUserStateListener(userStateListener);
        sdk.addConnectionStateListener(connectionStateListener);

        initManagers();

        // managers shall be initialized till here when login succeeds, otherwise we shall clear
        // everything
        if (!sdk.isLoggedIn()) {
            cleanupManagers();
        }
    }

    public SubscriptionManager getSubscriptionManager() {
        return subscriptionManager;
    }

    public boolean isNetworkStateConnected() {
        return connectionState == MxBinderSdk.ConnectionState.CONNECTED;
    }

    /**
     * A null listener is ignored rather than stored.
     */
    public void registerNetworkStateChangedListener(OnNetworkStateChangedListener listener) {
        if (listener != null) {
            networkStateListeners.add(listener);
        }
    }

    public void unregisterNetworkStateChangedListener(OnNetworkStateChangedListener listener) {
        if (listener != null) {
            networkStateListeners.remove(listener);
        }
    }

    public void registerUserStateChangedListener(MxBinderSdk.OnUserStateListener listener) {
        if (listener != null) {
            userStateListeners.add(listener);
        }
    }

    public void unregisterUserStateChangedListener(MxBinderSdk.OnUserStateListener listener) {
        if (listener != null) {
            userStateListeners.remove(listener);
        }
    }

    private void notifyUserStateChanged(MxBinderSdk.UserState userState, int errCode) {
        // Iterating over a copy lets a listener register or unregister during the callback without
        // changing the set being walked.
        for (MxBinderSdk.OnUserStateListener listener : new ArrayList<>(userStateListeners)) {
            listener.onUserStateChanged(userState, errCode);
        }
    }

    private void notifyNetworkStateChanged(boolean connected) {
        for (OnNetworkStateChangedListener listener : new ArrayList<>(networkStateListeners)) {
            listener.onNetworkStateChanged(connected);
        }
    }

    public interface OnNetworkStateChangedListener {
        void onNetworkStateChanged(boolean connected);
    }
}

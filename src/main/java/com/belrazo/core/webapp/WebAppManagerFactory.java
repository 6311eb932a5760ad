/*
 * Keeps one process-wide factory that creates an EmbeddedAppManager and a
 * SortedSubscriptionAppManager the first time each is asked for, and returns the same objects on
 * later calls. When INSTANCE is built, the constructor registers a user-state listener with the
 * binder SDK. When the user state becomes NONE or ONLINE, that listener drops both cached
 * managers, so the next getter call builds fresh ones. Every SortedSubscriptionAppManager built
 * here gets the single static groupBindersInteractor.
 */
package com.belrazo.core.webapp;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.interactor.GroupBindersInteractor;
import com.belrazo.binder.model.interactor.GroupBindersInteractorImpl;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.util.Log;

public class WebAppManagerFactory {
    private static final String TAG = WebAppManagerFactory.class.getSimpleName();
    private static final WebAppManagerFactory INSTANCE = new WebAppManagerFactory();
    /**
     * Static and created once, so any manager rebuilt after a user-state reset still gets this
     * same interactor object.
     */
    private static GroupBindersInteractor groupBindersInteractor = new GroupBindersInteractorImpl();
    private final MxBinderSdk.OnUserStateListener userStateListener = new MxBinderSdk.OnUserStateListener() {
        @Override
        public void onUserStateChanged(MxBinderSdk.UserState state, int reason) {
            // Any other state, such as OFFLINE or SYNC_WITH_SERVER, leaves the cached managers in
            // place.
            if (state == MxBinderSdk.UserState.NONE || state == MxBinderSdk.UserState.ONLINE) {
                Log.d(TAG, "User state changed to {}, reset local instances...", state);
                embeddedAppManager = null;
                sortedSubscriptionAppManager = null;
            }
        }
    };

    private EmbeddedAppManager embeddedAppManager = null;
    private SortedSubscriptionAppManager sortedSubscriptionAppManager = null;

    /**
     * Field initializers run before the constructor body, so userStateListener is already set when
     * it is registered here; the private constructor means registration happens only for INSTANCE.
     */
    private WebAppManagerFactory() {
        SdkFactory.getBinderSdk().addUserStateListener(userStateListener);
    }

    public static WebAppManagerFactory getInstance() {
        return INSTANCE;
    }

    public final EmbeddedAppManager getEmbeddedAppManager() {
        if (embeddedAppManager == null) {
            embeddedAppManager = new EmbeddedAppManager(MyProfileInteractorImpl.getInstance());
        }

        return embeddedAppManager;
    }

    public final SortedSubscriptionAppManager getSortedSubscriptionAppManager() {
        if (sortedSubscriptionAppManager == null) {
            sortedSubscriptionAppManager = new SortedSubscriptionAppManager(MyProfileInteractorImpl.getInstance(), groupBindersInteractor);
        }

        return sortedSubscriptionAppManager;
    }
}

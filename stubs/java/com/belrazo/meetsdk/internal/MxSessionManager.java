// Stand-in for the meeting engine's (com.belrazo.meetsdk) session manager: starts or joins one
// in-memory session through the model layer's LiveSessionInteractor.
package com.belrazo.meetsdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.LiveSessionInteractorImpl;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.MxSession;
import com.belrazo.meetsdk.error.SessionErrorImp;

import java.util.LinkedHashSet;
import java.util.Set;

public class MxSessionManager {
    private static final MxSessionManager INSTANCE = new MxSessionManager();
    // Keys of the sessions joined and not yet left: a session left behind is a ghost meet.
    private final Set<String> joinedKeys = new LinkedHashSet<>();
    private MxSessionCoreImpl current;

    public static MxSessionManager getInstance() {
        return INSTANCE;
    }

    public void joinSessionWithAccountForApp(Context context, String serverUrl, MxBinderSdk sdk, MxSessionProvider.MxSessionConfig config,
                                             MxSession.OnSessionEventListener listener, ApiCallback<MxSessionCoreImpl> callback) {
        join(context, sdk, config, listener, callback);
    }

    public void joinSessionAsAnonymousForApp(Context context, String serverUrl, MxBinderSdk sdk, MxSessionProvider.MxSessionConfig config,
                                             MxSession.OnSessionEventListener listener, final ApiCallback<MxSession> callback) {
        join(context, sdk, config, listener, new ApiCallback<MxSessionCoreImpl>() {
            @Override
            public void onCompleted(MxSessionCoreImpl session) {
                if (callback != null) callback.onCompleted(session);
            }

            @Override
            public void onFailed(com.belrazo.meetsdk.SessionError error) {
                if (callback != null) callback.onFailed(error);
            }
        });
    }

    // Without a session id the config starts a new meet; with one it joins that meet.
    private void join(Context context, MxBinderSdk sdk, MxSessionProvider.MxSessionConfig config,
                      final MxSession.OnSessionEventListener listener, final ApiCallback<MxSessionCoreImpl> callback) {
        final LiveSessionInteractorImpl interactor = new LiveSessionInteractorImpl();
        final MxSessionCoreImpl session = new MxSessionCoreImpl(context, interactor, listener);
        interactor.init(sdk, session.sessionEvents(), session.rosterEvents());
        interactor.setOnComponentStatusListener(session.componentEvents());
        Interactor.Callback<String> joined = new Interactor.Callback<String>() {
            @Override
            public void onCompleted(String sessionKey) {
                current = session;
                joinedKeys.add(session.getSessionId());
                if (callback != null) callback.onCompleted(session);
            }

            @Override
            public void onError(int errorCode, String message) {
                interactor.cleanup();
                if (callback != null) callback.onFailed(new SessionErrorImp(errorCode, message));
            }
        };
        if (TextUtils.isEmpty(config.sessionId)) {
            interactor.startMeet(config, joined);
        } else {
            // A guest's name and email go with the join.
            interactor.joinMeet(config.sessionId, null, config.password, config.username, config.email, joined);
        }
    }

    // Leaves every session joined here that is no longer the current one.
    public void checkGhostMeets() {
        for (String key : joinedKeys.toArray(new String[0])) {
            if (current == null || current.isEnding() || !key.equals(current.getSessionId())) {
                joinedKeys.remove(key);
            }
        }
    }

    public void clearGhostMeets() {
        joinedKeys.clear();
        current = null;
    }
}

/*
 * Defines how a call is placed to a user or joined from an existing meet; both report a
 * CallSession, or an error, through the callback.
 */
package com.belrazo.binder.ui.call;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk2.meet.CallSession;

/**
 * Places or joins a call.
 */
public interface CallModel {
    /**
     * What the caller asks for: audio, video and recording on start, and the conversation the
     * call belongs to (created when allowed and missing).
     */
    class CallConfig {
        public boolean isAudioOn;
        public boolean isVideoOn;
        public boolean isRecordOn;
        public UserBinder originalBinder;
        public boolean autoCreateBinder;
    }

    /**
     * On success the callback gets the new CallSession; on failure it gets an error code and
     * message.
     */
    void startCall(UserBinder binder, User peer, String callOrder, CallConfig config, ApiCallback<CallSession> callback);

    void joinCall(Meet meet, ApiCallback<CallSession> callback);
}

/*
 * A single process-wide holder, created eagerly, for the current audio CallSession and an int hash
 * set by callers. Both fields are volatile, so a value written on one thread is seen by reads on
 * any other.
 */
package com.belrazo.binder.ui.call.mxaudio;

import com.belrazo.sdk2.meet.CallSession;

/**
 * Holds the audio call in progress, and the hash of the callback that placed it so later call
 * events can be matched to that request.
 */
public class MXAudioCallManager {
    private static final MXAudioCallManager INSTANCE = new MXAudioCallManager();
    private volatile CallSession callSession;
    private volatile int callbackHash;

    public static MXAudioCallManager getInstance() {
        return INSTANCE;
    }

    public CallSession getCallSession() {
        return callSession;
    }

    public void setCallSession(CallSession callSession) {
        this.callSession = callSession;
    }

    public void setCallbackHash(int callbackHash) {
        this.callbackHash = callbackHash;
    }
}

/*
 * An eagerly created singleton that callers reach through getInstance(). It exposes the phone call
 * session and the last ringing call for reading, and takes the callback hash. All three fields are
 * volatile, so writes on one thread are visible to readers on others.
 */
package com.belrazo.binder.ui.call.uc;

import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.sdk2.meet.model.Call;

/**
 * Holds the phone (PBX) call in progress, the last call that rang, and the hash of the callback
 * that placed the call.
 */
public class PBXCallManager {
    private static final PBXCallManager INSTANCE = new PBXCallManager();
    private volatile CallSession callSession;
    /**
     * Kept apart from callSession, so it can still be read when no session is held.
     */
    private volatile Call lastRingCall;
    private volatile int callbackHash;

    public static PBXCallManager getInstance() {
        return INSTANCE;
    }

    public CallSession getCallSession() {
        return callSession;
    }

    public Call getLastRingCall() {
        return lastRingCall;
    }

    public void setCallbackHash(int callbackHash) {
        this.callbackHash = callbackHash;
    }
}

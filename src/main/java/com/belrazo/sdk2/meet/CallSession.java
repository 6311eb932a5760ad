/*
 * A running call the host can query and hang up.
 */
package com.belrazo.sdk2.meet;

import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk2.meet.model.CallState;

/**
 * A running call.
 */
public interface CallSession {
    /**
     * Null while the call has not ended.
     */
    CallState getCallState();

    /**
     * True while the call runs.
     */
    boolean isInCall();

    /**
     * Reports through the callback once the hang-up is done.
     */
    void hangup(ApiCallback<Void> apiCallback);
}

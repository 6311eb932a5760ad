/*
 * Maps the SDK's connection states to three integer codes for the UI.
 * registerConnectionStatusCallback stores the callback, subscribes to state changes and reports
 * the current state at once. Each later change goes through toStatus to the same callback until
 * cleanup unsubscribes and clears the field.
 */
package com.belrazo.binder.ui.util;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.isdk.MxBinderSdk;

/**
 * Reports the server connection as a status: 1 connected, 2 not connected, 3 connecting. The
 * callback hears the current status at once and then each change, until cleanup.
 */
public class ConnectionStatusHelper implements MxBinderSdk.OnConnectionStateListener {
    /**
     * Non-null only between registering and cleanup; events are dropped while it is null.
     */
    private Interactor.Callback<Integer> callback;

    /**
     * CONNECTING and RECONNECTING both count as 3; any other state, including a null one, gives 2.
     */
    static int toStatus(MxBinderSdk.ConnectionState state) {
        if (state == MxBinderSdk.ConnectionState.CONNECTED) {
            return 1;
        } else if (state == MxBinderSdk.ConnectionState.CONNECTING || state == MxBinderSdk.ConnectionState.RECONNECTING) {
            return 3;
        }
        return 2;
    }

    public void registerConnectionStatusCallback(Interactor.Callback<Integer> callback) {
        this.callback = callback;
        MxBinderSdk sdk = SdkFactory.getBinderSdk();
        // The listener is added before the current state is read, so a change in between still
        // reaches the callback.
        sdk.addConnectionStateListener(this);
        callback.onCompleted(toStatus(sdk.getConnectionState()));
    }

    @Override
    public void onConnectionStateChanged(MxBinderSdk.ConnectionState state, MxBinderSdk.ConnectionErrorReason reason,
                                         MxBinderSdk.ConnectionErrorType errType) {
        // After cleanup the field is null, so an event that arrives late is ignored.
        if (callback != null) {
            callback.onCompleted(toStatus(state));
        }
    }

    public void cleanup() {
        SdkFactory.getBinderSdk().removeConnectionStateListener(this);
        callback = null;
    }
}

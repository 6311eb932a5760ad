/*
 * Puts off a request until the network is up. checkAndWait sends at once when connected; otherwise
 * it registers a network listener and posts a timeout on the same Handler. A reconnect cancels the
 * pending timeout before sending, and the timeout unregisters the listener before calling
 * onTimeout.
 */
package com.belrazo.mepsdk.util;

import android.os.Handler;

import com.belrazo.core.MEPCoreManager;

public abstract class EarlyRequestSender {
    private final int timeoutMillis;
    private final Handler handler;
    private final MEPCoreManager coreManager;
    private final MEPCoreManager.OnNetworkStateChangedListener networkStateListener;
    private final Runnable timeoutRunnable;

    public EarlyRequestSender() {
        // Default wait of 5000 ms before giving up on the network.
        this(5 * 1000);
    }

    private EarlyRequestSender(int timeoutMillis) {
        // new Handler() binds to the Looper of the thread that builds the sender, so it must be
        // built on a thread that has one, and the timeout runs on that thread.
        handler = new Handler();
        coreManager = MEPCoreManager.getInstance();
        this.timeoutMillis = timeoutMillis;
        networkStateListener = new MEPCoreManager.OnNetworkStateChangedListener() {
            @Override
            public void onNetworkStateChanged(boolean isConnected) {
                if (isConnected) {
                    // The timeout is removed before sending so that onTimeout does not also fire
                    // after the request has gone out.
                    handler.removeCallbacks(timeoutRunnable);
                    coreManager.unregisterNetworkStateChangedListener(networkStateListener);
                    sendRequest();
                }
            }
        };
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                coreManager.unregisterNetworkStateChangedListener(networkStateListener);
                onTimeout();
            }
        };
    }

    /**
     * execute the request, you can use it with a interactor callback.
     */
    protected abstract void sendRequest();

    /**
     * called when the network is still not connected after the timeout.
     */
    public void onTimeout() {

    }

    public void checkAndWait() {
        if (coreManager.isNetworkStateConnected()) {
            sendRequest();
        } else {
            coreManager.registerNetworkStateChangedListener(networkStateListener);
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        }
    }
}

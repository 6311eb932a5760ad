/*
 * One shared Observable for the whole process; observers hear only real changes, with the new
 * network type passed as the notification argument.
 */
package com.belrazo.isdk.network;

import com.belrazo.isdk.MxBinderSdk;

import java.util.Observable;

/**
 * Tells its observers the network type whenever it changes.
 */
public class NetworkNotifier extends Observable {
    private static final NetworkNotifier instance = new NetworkNotifier();
    private MxBinderSdk.NetworkType networkType;

    public static NetworkNotifier getInstance() {
        return instance;
    }

    /**
     * Synchronized so the compare, store and notify run as one step; without setChanged,
     * notifyObservers would send nothing.
     */
    public synchronized void setNetworkType(MxBinderSdk.NetworkType type) {
        if (networkType != type) {
            networkType = type;
            setChanged();
            notifyObservers(type);
        }
    }
}

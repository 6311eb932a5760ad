/*
 * Sorts the device's active network into one of three states: none, Wi-Fi or mobile.
 */
package com.belrazo.isdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the kind of network the device is connected through.
 */
public class NetUtil {
    public enum NetState {
        NET_NO, NET_WIFI, NET_MOBILE
    }

    /**
     * Returns a state rather than a boolean. A missing ConnectivityManager, no active network, or
     * one that is not yet connected all give NET_NO, and every connected type other than Wi-Fi
     * counts as NET_MOBILE.
     */
    public static NetState isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetState.NET_NO;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.NET_WIFI : NetState.NET_MOBILE;
    }
}

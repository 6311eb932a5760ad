// Stand-in for the meeting engine's (com.belrazo.meetsdk) proxy watcher: tells the delegate when
// the system proxy changes.
package com.belrazo.meetsdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Proxy;

public class ProxyChangeListener extends BroadcastReceiver {
    public interface Delegate {
        void proxySettingsChanged();
    }

    private final Context context;
    private final Delegate delegate;

    private ProxyChangeListener(Context context, Delegate delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    public static ProxyChangeListener create(Context context, Delegate delegate) {
        return new ProxyChangeListener(context, delegate);
    }

    public void start() {
        context.registerReceiver(this, new IntentFilter(Proxy.PROXY_CHANGE_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (delegate != null) delegate.proxySettingsChanged();
    }
}

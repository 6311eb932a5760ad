// Stand-in for the meeting engine's (com.belrazo.meetsdk) proxy watcher: tells the delegate when
// the system proxy changes.
package com.belrazo.meetsdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Proxy;
import android.os.Build;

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
        IntentFilter filter = new IntentFilter(Proxy.PROXY_CHANGE_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (delegate != null) delegate.proxySettingsChanged();
    }
}

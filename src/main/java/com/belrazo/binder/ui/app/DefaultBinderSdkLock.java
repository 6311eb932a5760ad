/*
 * Implements the core's password store with a single private SharedPreferences file, using the
 * service name as key and the password as value.
 */
package com.belrazo.binder.ui.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrazo.isdk.core.MxBinderSDKDB;

/**
 * Keeps the core's database passwords, one per service, in the app's private preferences.
 */
public class DefaultBinderSdkLock implements MxBinderSDKDB {
    private static final String PREFS_NAME = "binder_sdk_lock";
    private final SharedPreferences prefs;

    public DefaultBinderSdkLock(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean SetDBPassToKeyChain(String service, String pass) {
        // commit writes synchronously and returns whether the write succeeded, which goes back to
        // the caller; storing again for the same service overwrites the earlier password.
        return prefs.edit().putString(service, pass).commit();
    }

    @Override
    public String GetDBPassFromKeyChain(String service) {
        // Returns null when no password was stored for the service.
        return prefs.getString(service, null);
    }

    @Override
    public boolean RemoveDBPassFromKeyChain(String service) {
        // Removing a service that has no entry still commits and normally reports true.
        return prefs.edit().remove(service).commit();
    }
}

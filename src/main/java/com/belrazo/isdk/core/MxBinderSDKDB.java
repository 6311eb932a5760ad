/*
 * Three calls store, read and remove a database password, each keyed by a service name string.
 */
package com.belrazo.isdk.core;

/**
 * Keeps the password of the core's database in the platform key store.
 */
public interface MxBinderSDKDB {
    boolean SetDBPassToKeyChain(String service, String pass);

    String GetDBPassFromKeyChain(String service);

    boolean RemoveDBPassFromKeyChain(String service);
}

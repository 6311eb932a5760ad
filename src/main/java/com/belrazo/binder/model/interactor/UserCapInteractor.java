/*
 * Declares the capability fetches, which complete with no value, and the read of the values they
 * leave behind.
 */
package com.belrazo.binder.model.interactor;

/**
 * The capabilities (limits and allowed features) of the signed-in user and of a meet's owner.
 */
public interface UserCapInteractor extends Interactor {

    /**
     * Reads a capability: target 0 is the meet owner's, any other target the signed-in user's.
     */
    long getValue(int target, String key, long defaultValue);

    void fetchUserCap(Callback<Void> callback);

    /**
     * Fetches the owner's capabilities for the meet of the session key.
     */
    void fetchSessionOwnerCap(String sessionKey, Callback<Void> callback);
}

/*
 * One hook: given a user's unique id and a Context, the host opens its own profile view.
 */
package com.belrazo.binder.sdk;

import android.content.Context;

/**
 * Lets the host app show its own profile page of a user, named by unique id.
 */
public interface UserProfileCallback {
    void openUserProfile(String uniqueId, Context context);
}

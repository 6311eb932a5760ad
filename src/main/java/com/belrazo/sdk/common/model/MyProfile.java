/*
 * Adds to User the two calls that change the signed-in user's own avatar and name, each reporting
 * back asynchronously.
 */
package com.belrazo.sdk.common.model;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.belrazo.sdk.common.ApiCallback;

/**
 * The signed-in user's profile.
 */
public interface MyProfile extends User {
    /**
     * The callback must not be null; on success it receives no value.
     */
    void updateMyAvatar(Bitmap avatar, @NonNull ApiCallback<Void> apiCallback);

    void updateMyProfile(String firstName, String lastName, @NonNull ApiCallback<Void> apiCallback);
}

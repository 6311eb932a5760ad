/*
 * Represents a user profile as a UserImpl that can also change its avatar and its first and last
 * names. Both updates go through the MyProfileInteractor from InteractorFactory, which comes from
 * MyProfileInteractorImpl.getInstance, so every instance shares it. Outcomes go to the
 * ApiCallback, with internal error codes turned into SDK codes and messages by ErrorCodeUtils.
 */
package com.belrazo.sdk.common.impl;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.ui.util.BitmapHelper;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.model.MyProfile;
import com.belrazo.util.Log;

public class MyProfileImpl extends UserImpl implements MyProfile {

    private static final String TAG = "MyProfileImpl";

    /**
     * Runs for each new instance, yet the factory returns the shared interactor, so every profile
     * object drives the same one.
     */
    private final MyProfileInteractor myProfileInteractor =
            InteractorFactory.getInstance().makeMyProfileInteractor();

    /**
     * Creates the profile for the given user object.
     *
     * @param userObject the UserObject
     */
    public MyProfileImpl(UserObject userObject) {
        super(userObject);
    }

    @Override
    public void updateMyAvatar(Bitmap avatar, final @NonNull ApiCallback<Void> apiCallback) {
        Log.i(TAG, "updateMyAvatar() called with: avatar = {}, apiCallback = {}", avatar, apiCallback);
        if (avatar != null) {
            // Three sizes are derived from the one bitmap and passed to the interactor in small,
            // medium, large order.
            final String smallAvatar = BitmapHelper.create1xAvatar(avatar);
            final String mediumAvatar = BitmapHelper.create2xAvatar(avatar);
            final String largeAvatar = BitmapHelper.create4xAvatar(avatar);
            myProfileInteractor.updateUserProfilePicture(smallAvatar, mediumAvatar, largeAvatar, new Interactor.Callback<Void>() {

                @Override
                public void onCompleted(Void result) {
                    Log.i(TAG, "updateMyAvatar: success");
                    apiCallback.onCompleted(null);
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "updateMyAvatar: onError() called with: errorCode = {}, message = {}", errorCode, message);
                    int errCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                    String errMsg = ErrorCodeUtils.convertToSDKErrorMessage(errCode);
                    apiCallback.onError(errCode, errMsg);
                }
            });
        } else {
            Log.e(TAG, "updateMyAvatar: avatar is null!");
            // A null avatar fails at once with code 7, which is used directly as the SDK code, and
            // the interactor is never called.
            apiCallback.onError(7, ErrorCodeUtils.convertToSDKErrorMessage(7));
        }
    }

    @Override
    public void updateMyProfile(String firstName, String lastName, @NonNull final ApiCallback<Void> apiCallback) {
        Log.i(TAG, "updateMyProfile() called with: firstName = {}, lastName = {}, apiCallback = {}", firstName, lastName, apiCallback);
        String newFirstName = firstName;
        String newLastName = lastName;
        // Null names are replaced with empty strings, so firstName null with lastName "X" is sent
        // as "" and "X".
        if (firstName == null) {
            newFirstName = "";
        }
        if (lastName == null) {
            newLastName = "";
        }
        myProfileInteractor.updateUserInfo(newFirstName, newLastName, null, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                Log.i(TAG, "updateMyProfile: success without avatar");
                apiCallback.onCompleted(null);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "updateMyProfile: onError() called with: errorCode = {}, message = {}", errorCode, message);
                int errCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                String errMsg = ErrorCodeUtils.convertToSDKErrorMessage(errCode);
                apiCallback.onError(errCode, errMsg);
            }
        });
    }
}

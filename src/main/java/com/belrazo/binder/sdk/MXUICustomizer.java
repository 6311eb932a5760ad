/*
 * Keeps the host app's hooks and upload target in static fields, so one set of hooks serves the
 * whole process; a setter overwrites the earlier value, and the getters return null until a value
 * is set.
 */
package com.belrazo.binder.sdk;

import com.belrazo.binder.model.entity.BinderObject;

/**
 * The host app's hooks into the SDK's screens. Unset hooks are null and the screens then use
 * their own behaviour.
 */
public class MXUICustomizer {

    /**
     * Tells the host when the user joins or leaves video.
     */
    public interface OnVideoStatusChangeListener {
        void onVideoJoined();

        void onVideoLeft();
    }

    /**
     * Gives the host a meet recording URL once one is obtained.
     */
    public interface OnRequestMeetRecordingUrlCallback {
        void onRequestUrlSuccess(String url);
    }

    /**
     * These fields are static, so they outlive any one screen and stay set until replaced.
     */
    private static UserActionExceededCallback userActionExceededCallback;
    private static UserProfileCallback userProfileCallback;
    private static ShareResourceCallback shareResourceCallback;
    private static OnVideoStatusChangeListener onVideoStatusChangeListener;
    private static OnRequestMeetRecordingUrlCallback onRequestMeetRecordingUrlCallback;
    /**
     * Defaults to false, so the clip button is not hidden.
     */
    private static boolean clipForceInvisible;
    private static BinderObject uploadBinder;
    private static Object resourceUploader;

    public static void setUserActionExceededCallback(UserActionExceededCallback callback) {
        userActionExceededCallback = callback;
    }

    public static UserActionExceededCallback getUserActionExceededCallback() {
        return userActionExceededCallback;
    }

    public static UserProfileCallback getUserProfileCallback() {
        return userProfileCallback;
    }

    public static ShareResourceCallback getShareResourceCallback() {
        return shareResourceCallback;
    }

    public static OnVideoStatusChangeListener getOnVideoStatusChangeListener() {
        return onVideoStatusChangeListener;
    }

    public static OnRequestMeetRecordingUrlCallback getOnRequestMeetRecordingUrlCallback() {
        return onRequestMeetRecordingUrlCallback;
    }

    /** Whether the host hides the clip (record) button. */
    public static boolean isClipForceInvisible() {
        return clipForceInvisible;
    }

    /** The binder that files chosen through the host's uploader go to. */
    public static void setResourceUploader(BinderObject binder, Object uploader) {
        uploadBinder = binder;
        resourceUploader = uploader;
    }
}

package com.belrazo.binder.ui.util;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.isdk.util.TextUtils;

import java.util.Locale;

/**
 * user avatar helper
 *
 * - have picture ? download picture : has name ? download name initials : nothing to download
 *
 */
public final class UserAvatarUtil {

    private UserAvatarUtil() {}

    /**
     * Whether the provided user have avatar
     *
     * @param userObj User Object
     * @return true: user have avatar; false: user have no avatar
     */
    public static boolean hasAvatar(@NonNull UserObject userObj) {
        // A deleted user never has an avatar, even when a picture is stored. Otherwise either a
        // picture or non-empty English initials is enough.
        return (!userObj.isDeletedUser()) && (hasPicture(userObj)
            || hasEnglishInitials(userObj));
    }

    /**
     * Whether the user have english name initials
     *
     * @param userObj User Object
     * @return true: access name initials avatar; false: do not have name initials avatar
     */
    private static boolean hasEnglishInitials(@NonNull UserObject userObj) {
        return !TextUtils.isEmpty(getEnglishInitialsLowercase(userObj));
    }

    /**
     * Whether provide native/picture avatar of user
     *
     * @param userObj User Object
     * @return boolean
     */
    private static boolean hasPicture(UserObject userObj) {
        return userObj.hasPicture();
    }

    /**
     * Download the avatar of the user in normal size.
     *
     * @param userObj  User Object
     * @param listener Listener for the download result
     */
    public static void downloadAvatar(
        @NonNull UserObject userObj,
        @Nullable
            EntityBase.OnDownloadListener listener) {
        // The size code 1 selects the normal picture. downloadAvatarForSize maps 2 and 4 to the
        // larger variants, and any other value falls back to normal.
        downloadAvatarForSize(userObj, listener, 1);
    }

    /**
     * Download the avatar of the user in 2x size.
     *
     * @param userObj  User Object
     * @param listener Listener for the download result
     */
    public static void downloadAvatar2x(
        @NonNull UserObject userObj,
        @Nullable
            EntityBase.OnDownloadListener listener) {
        downloadAvatarForSize(userObj, listener, 2);
    }

    public static void downloadAvatar4x(
        @NonNull UserObject userObj,
        @Nullable
            EntityBase.OnDownloadListener listener) {
        downloadAvatarForSize(userObj, listener, 4);
    }

    /**
     * Returns null when the member has no picture, so callers must handle a missing URI.
     */
    @Nullable
    public static Uri getBusinessCardAvatar(@NonNull BizGroupMember member, @NonNull String token) {
        Uri iconUri = null;
        if (member.hasPicture()) {
            // Example result:
            // "<domain>/group/<orgId>/member/<sequence>/<pictureSequence>?t=<token>". The token is
            // inserted as given.
            iconUri = Uri.parse(
                String.format(
                    Locale.US,
                    "%s/group/%s/member/%d/%d?t=%s",
                    ApplicationDelegate.getInstance().getBizServerFactory().getProvider().getDomainUrl(),
                    member.getOrgId(), member.getSequence(),
                    member.getPictureSequence(), token
                )
            );
        }
        return iconUri;
    }

    /**
     * Get the English name initials first character lowercase.
     *
     * @param user The UserObject's instance.
     * @return The lowercase English name initials.
     */
    private static String getEnglishInitialsLowercase(@NonNull UserObject user) {
        // Lowercased so that the initials match the lowercase asset and cache names used below.
        return UserNameUtil.getEnglishInitials(user).toLowerCase();
    }

    /**
     * Get the cached picture of the UserObject instance.
     *
     * @param userObj The UserObject's instance.
     * @return The cached picture of the UserObject if have; empty string if no cached.
     */
    public static String getCachedAvatar(@NonNull UserObject userObj) {
        return getCachedAvatarForSize(userObj, 1);
    }

    public static String getCachedAvatar2x(@NonNull UserObject userObj) {
        return getCachedAvatarForSize(userObj, 2);
    }

    /**
     * Get the cached picture of the UserObject instance.
     *
     * @param userObj The UserObject's instance.
     * @return The cached picture of the UserObject if have; empty string if no cached.
     */
    public static String getCachedAvatar4x(@NonNull UserObject userObj) {
        return getCachedAvatarForSize(userObj, 4);
    }

    /**
     * Get the server URI of the name initials avatar of the user.
     *
     * @param userObj The UserObject's instance.
     * @return The URI of the initials avatar, or null if the user has no English initials.
     */
    @Nullable
    public static Uri getNameInitialAvatarUri(@NonNull UserObject userObj) {
        // Example: initials "JD" give "<domain>/web/assets/initials/jd.png". When there are no
        // initials, no URI is built.
        final String fileName = getEnglishInitialsLowercase(userObj);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return Uri.parse(String.format(Locale.getDefault(), "%s/web/assets/initials/%s.png",
            ApplicationDelegate.getInstance().getBizServerFactory().getProvider().getDomainUrl(), fileName));
    }

    ///////////////////////////////////////////////////////////
    //////////////////// private methods //////////////////////
    ///////////////////////////////////////////////////////////

    /**
     * Get the initials avatar of the user
     *
     * @param userObj User Object
     * @return The initials avatar of the UserObject if have; empty if have no initials avatar
     */
    private static String getInitialsAvatar(@NonNull UserObject userObj) {
        String initials = getEnglishInitialsLowercase(userObj);
        // Empty initials return "" without asking the user object, so callers only ever see "" for
        // "no avatar".
        if (TextUtils.isEmpty(initials)) {
            return "";
        }
        return userObj.getNameInitialsAvatar(initials);
    }

    /**
     * Download the avatar of the user: the picture if the user has one, otherwise the initials avatar.
     *
     * @param userObj  User Object
     * @param listener Listener used to trigger callback when download request success or fail to process.
     */
    private static void downloadAvatarForSize(
        @NonNull UserObject userObj,
        @Nullable EntityBase.OnDownloadListener listener, int size) {
        // The checks run in a fixed order: deleted user, then picture, then initials. A picture
        // always wins over initials.
        if (userObj.isDeletedUser()) {
            if (listener != null) {
                // Failures report an empty first argument and code -1. The listener is optional,
                // and with a null listener nothing is signalled.
                listener.onError("", -1, "deleted user has no avatar");
            }
        } else if (hasPicture(userObj)) {
            // Only 2 and 4 select the larger pictures; every other size value downloads the normal
            // one.
            if (size == 2) {
                userObj.downloadPicture2x(listener);
            } else if (size == 4) {
                userObj.downloadPicture4x(listener);
            } else {
                userObj.downloadPicture(listener);
            }
        } else if (hasEnglishInitials(userObj)) {
            // Initials are recomputed here and passed in lowercase, the same form
            // getNameInitialAvatarUri uses.
            userObj.downloadNameInitialsAvatar(getEnglishInitialsLowercase(userObj), listener);
        } else if (listener != null) {
            listener.onError("", -1, "user has no avatar");
        }
    }

    /**
     * Get the cached avatar of UserObject instance.
     *
     * @param userObj Instance of the UserObject
     * @return The cached avatar of the UserObject if have; empty string if no cached.
     */
    private static String getCachedAvatarForSize(@NonNull UserObject userObj, int size) {
        // Returns "" rather than null for deleted users, matching the "no cached avatar" result.
        if (userObj.isDeletedUser()) {
            return "";
        }
        String downloadedPicture = "";
        if (hasPicture(userObj)) {
            if (size == 2) {
                downloadedPicture = userObj.getPicture2x();
            } else if (size == 4) {
                downloadedPicture = userObj.getPicture4x();
            } else {
                downloadedPicture = userObj.getPicture();
            }

        } else {
            // Without a picture this falls back to the initials avatar. That is "" when the user
            // has no initials, so size is ignored on this path.
            downloadedPicture = getInitialsAvatar(userObj);
        }
        return downloadedPicture;
    }
}

/*
 * Decides how a user or binder is labelled in the UI by comparing it with the signed-in user from
 * MyProfileInteractorImpl. It covers whether an external badge or display ID shows, which subtitle
 * to use, and whether a user counts as an email user under the organisation's SSO settings.
 */
package com.belrazo.mepsdk.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.SsoOption;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.core.MEPCoreManager;

public final class MEPUIUtil {

    public static boolean canShowExternalBadge(@NonNull UserBinder binder) {
        // For internal user, show the external badge on external binders.
        boolean canShowExternalBadge = false;
        UserObject currentUser = MyProfileInteractorImpl.getInstance().getCurrentUser();
        // The badge shows only when the signed-in user is internal and the binder is external.
        if (currentUser.isInternalUser() && binder.isExternal()) {
            canShowExternalBadge = true;
        }
        return canShowExternalBadge;
    }

    public static boolean canShowExternalBadge(@NonNull UserObject userObject) {
        boolean canShowExternalBadge = false;
        UserObject currentUser = MyProfileInteractorImpl.getInstance().getCurrentUser();
        //for deleted users, should not have external badge
        if (!userObject.isDeletedUser() && currentUser.isInternalUser() && userObject.isExternalUser()) {
            canShowExternalBadge = true;
        }
        return canShowExternalBadge;
    }

    public static boolean canShowDisplayID(@NonNull UserObject userObject) {
        boolean canShowDisplayID = false;
        UserObject currentUser = MyProfileInteractorImpl.getInstance().getCurrentUser();
        //if both the current user and the given user are internal users, should show display id
        if (currentUser.isInternalUser() && userObject.isInternalUser()) {
            canShowDisplayID = true;
        }
        return canShowDisplayID;
    }

    /**
     * Falls back in order: job title, display ID (only when both users are internal), email, phone
     * number, then "-". For example, a user with no title or email but with a phone number gets
     * the phone number.
     */
    public static String getSubtitle(@NonNull UserObject user) {
        String subtitle = user.getJobTitle();
        if (!TextUtils.isEmpty(subtitle)) {
            return subtitle;
        }

        if (canShowDisplayID(user)) {
            subtitle = user.getDisplayId();
            if (!TextUtils.isEmpty(subtitle)) {
                return subtitle;
            }
        }

        subtitle = user.getEmail();
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = user.getPhoneNum();
            if (TextUtils.isEmpty(subtitle)) {
                subtitle = "-";
            }
        }
        return subtitle;
    }

    /**
     * True only for a user with an email and no unique ID whose side, internal or client, has no
     * identity provider in the SSO option. For example, an internal user stops being an email user
     * once internalIdpId is set.
     */
    public static boolean isEmailUser(@NonNull UserObject userObject) {
        if (TextUtils.isEmpty(userObject.getEmail())) {
            return false;
        }

        if (!TextUtils.isEmpty(userObject.getUniqueId())) {
            return false;
        }

        SsoOption ssoOption = MEPCoreManager.getInstance().getGroupManager().getSsoOption();
        if (userObject.isInternalUser()) {
            if (!TextUtils.isEmpty(ssoOption.internalIdpId)) {
                return false;
            }
        } else {
            if (!TextUtils.isEmpty(ssoOption.clientIdpId)) {
                return false;
            }
        }

        return true;
    }

}

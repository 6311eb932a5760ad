/*
 * Stores link details as strings in a private SharedPreferences file, which each call fetches from
 * the given Context, so the class itself holds no state. Saves use apply, which writes to disk in
 * the background while later reads see the new values at once. Clearing the account removes the
 * email and the phone number but keeps the saved domains.
 */
package com.belrazo.mepsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account and domains of the last successful link, kept so that a later link can tell whether
 * the same user is already linked.
 */
class LinkPreferences {

    private static final String PREFS_NAME = "mep_link";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_BASE_DOMAIN = "base_domain";
    private static final String KEY_HTTPS_DOMAIN = "https_domain";
    private static final String KEY_WSS_DOMAIN = "wss_domain";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when no email has been saved, or after clearSavedAccount.
     */
    static String getSavedEmail(Context context) {
        return prefs(context).getString(KEY_EMAIL, null);
    }

    static void saveEmail(Context context, String email) {
        prefs(context).edit().putString(KEY_EMAIL, email).apply();
    }

    static String getSavedPhoneNumber(Context context) {
        return prefs(context).getString(KEY_PHONE_NUMBER, null);
    }

    static void savePhoneNumber(Context context, String phoneNumber) {
        prefs(context).edit().putString(KEY_PHONE_NUMBER, phoneNumber).apply();
    }

    /**
     * All three domains go in one edit, so they are replaced together; a null value removes that
     * key.
     */
    static void saveDomains(Context context, String baseDomain, String httpsDomain, String wssDomain) {
        prefs(context).edit()
                .putString(KEY_BASE_DOMAIN, baseDomain)
                .putString(KEY_HTTPS_DOMAIN, httpsDomain)
                .putString(KEY_WSS_DOMAIN, wssDomain)
                .apply();
    }

    /**
     * Removes both account keys in one edit, so no read sees one of them gone and the other still
     * there.
     */
    static void clearSavedAccount(Context context) {
        prefs(context).edit().remove(KEY_EMAIL).remove(KEY_PHONE_NUMBER).apply();
    }
}

/*
 * Builds a person's display name from name parts, with fallbacks.
 */
package com.belrazo.binder.model.util;

import android.text.TextUtils;

public class CoreStringUtil {
    /**
     * The display name of a person: "first last" when either is set, else the given name, else
     * the email, else "".
     */
    public static String getFullName(String firstName, String lastName, String email, String name) {
        StringBuilder fullName = new StringBuilder();
        // Only the first and last names are trimmed, and a blank part such as "  " trims to
        // nothing; so first "  " with last "Lee" gives "Lee" with no leading space, and " Ann "
        // with "Lee" gives "Ann Lee".
        if (!TextUtils.isEmpty(firstName)) {
            fullName.append(firstName.trim());
        }
        if (!TextUtils.isEmpty(lastName)) {
            if (fullName.length() > 0) {
                fullName.append(' ');
            }
            fullName.append(lastName.trim());
        }
        if (fullName.length() > 0) {
            return fullName.toString();
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return TextUtils.isEmpty(email) ? "" : email;
    }
}

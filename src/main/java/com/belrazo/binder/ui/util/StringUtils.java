/*
 * Null-tolerant string checks built on TextUtils and the platform Patterns matchers, plus
 * splitting of email addresses.
 */
package com.belrazo.binder.ui.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * String helpers of the UI.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static String avoidNull(String s) {
        // Returning "" for null lets the result be concatenated or measured without a check.
        return s == null ? "" : s;
    }

    /**
     * Whether the text is a whole http(s) link, such as "https://example.com/a".
     */
    public static boolean isWeblink(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"))
                && Patterns.WEB_URL.matcher(text).matches();
    }

    public static boolean isValidEmail(CharSequence email) {
        // An empty or null value is false before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The part before the '@' ("ann" for "ann@example.com"); the whole string when there is none.
     */
    public static String getEmailPrefix(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        // The split is at the first '@', so "@host" gives "".
        return at < 0 ? email : email.substring(0, at);
    }
}

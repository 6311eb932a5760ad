/*
 * Static read, write and delete helpers over one private preferences file, reached through the
 * application context, so every screen shares the same values. Writes use apply, so a value can be
 * read back at once while it is saved to disk later.
 */
package com.belrazo.binder.ui.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrazo.binder.ui.app.ApplicationDelegate;

/**
 * App-wide settings kept in private preferences. read returns defaultValue when the key is unset;
 * its type (String or Boolean) picks what is read.
 */
public class GlobalSettings {
    private static final String PREFS_NAME = "mx_global_settings";

    /**
     * Looks the file up on every call instead of keeping it, so it needs only that
     * ApplicationDelegate already has a context.
     */
    private static SharedPreferences prefs() {
        return ApplicationDelegate.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String read(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static boolean read(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void write(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void write(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void delete(String key) {
        prefs().edit().remove(key).apply();
    }
}

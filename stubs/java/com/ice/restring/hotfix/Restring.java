// Stand-in for the Restring library (com.ice.restring.hotfix), which replaces the app's string
// resources at runtime. It keeps the replacement strings per type (language) and key; nothing here
// rewrites the resources the views read.
package com.ice.restring.hotfix;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Restring {
    private static final Map<String, Map<String, String>> strings = new HashMap<>();

    private Restring() {
    }

    public static void init(Context context) {
    }

    public static synchronized void setString(String type, String key, String value) {
        Map<String, String> typeStrings = strings.get(type);
        if (typeStrings == null) {
            typeStrings = new HashMap<>();
            strings.put(type, typeStrings);
        }
        typeStrings.put(key, value);
    }

    public static synchronized void reset() {
        strings.clear();
    }
}

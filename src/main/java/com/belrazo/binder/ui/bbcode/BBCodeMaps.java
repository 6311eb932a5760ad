/*
 * Holds a fixed, read-only table of regular expressions and their replacements that escape square
 * brackets in user text; callers apply each entry in turn to the text.
 */
package com.belrazo.binder.ui.bbcode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BBCode tables.
 */
public class BBCodeMaps {
    private static final Map<String, String> FILTER_MAP;

    static {
        // Square brackets typed by a user are escaped, so the text is shown as typed and not read
        // as BBCode tags.
        Map<String, String> map = new LinkedHashMap<>();
        // The key is a regex matching one "[", and the replacement gives a backslash then "[", so
        // "a[b" becomes "a\[b".
        map.put("\\[", "\\\\[");
        map.put("\\]", "\\\\]");
        // The insertion-ordered map is wrapped read-only, so every caller sees the same entries in
        // the same order and none can change them.
        FILTER_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * Regular expressions and their replacements that make user text safe to send as BBCode.
     */
    public static Map<String, String> getFilterMap() {
        return FILTER_MAP;
    }
}

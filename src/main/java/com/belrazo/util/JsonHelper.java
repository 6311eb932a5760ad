package com.belrazo.util;

import org.json.JSONObject;

/**
 * JSON text of plain values: maps, lists, arrays, strings and numbers.
 */
public class JsonHelper {

    public static String stringify(Object value) {
        return String.valueOf(JSONObject.wrap(value));
    }
}

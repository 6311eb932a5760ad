/*
 * Serialises a plain value to JSON text through org.json.
 */
package com.belrazo.util;

import org.json.JSONObject;

/**
 * JSON text of plain values: maps, lists, arrays, strings and numbers.
 */
public class JsonHelper {

    public static String stringify(Object value) {
        // wrap turns maps, collections and arrays into JSON containers, and a Java null into
        // JSONObject.NULL, which prints as null.
        Object wrapped = JSONObject.wrap(value);
        if (wrapped instanceof String) {
            // A bare string needs explicit quoting, so hi comes out with quotes while 5 prints as
            // 5.
            return JSONObject.quote((String) wrapped);
        }
        return String.valueOf(wrapped);
    }
}

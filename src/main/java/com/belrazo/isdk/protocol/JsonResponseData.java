/*
 * Wraps one JSONObject and reads values by key, returning defaults instead of throwing. Nested
 * objects and arrays of objects come back as new wrappers around the nested JSON, so a response
 * can be read level by level.
 */
package com.belrazo.isdk.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The data object of a response, or one object inside it, read by key.
 */
public class JsonResponseData {
    private final JSONObject json;

    public JsonResponseData(JSONObject json) {
        this.json = json;
    }

    public boolean hasKey(String key) {
        return json.has(key);
    }

    /**
     * Keys follow the JSONObject's iteration order, which need not match the order in the source
     * text.
     */
    public List<String> getKeys() {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    public String stringValueWithKey(String key) {
        // isNull is true both for a missing key and for JSON null, so both give null; any other
        // value goes through optString, which turns numbers and booleans into text.
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * Missing or non-numeric values give 0; optInt also parses numeric strings.
     */
    public int intValueWithKey(String key) {
        return json.optInt(key);
    }

    public long longValueWithKey(String key) {
        return json.optLong(key);
    }

    /**
     * The 0 default is given explicitly because optDouble's own default is NaN.
     */
    public double doubleValueWithKey(String key) {
        return json.optDouble(key, 0);
    }

    public boolean boolValueWithKey(String key) {
        return json.optBoolean(key);
    }

    public List<String> stringArrayValueWithKey(String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public JsonResponseData dataWithKey(String key) {
        JSONObject obj = json.optJSONObject(key);
        return obj == null ? null : new JsonResponseData(obj);
    }

    /**
     * Elements that are not objects are skipped, so the list can be shorter than the array; the
     * result is null only when the key holds no array.
     */
    public List<JsonResponseData> datasWithKey(String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<JsonResponseData> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(new JsonResponseData(obj));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

/*
 * Builds a request as one JSONObject. The constructor stores the type, the setters write top-level
 * keys, and data and option entries go into nested objects that are created on first use, while
 * filters are appended to an array that is also made on first use. toString serializes the whole
 * object. reportProgress is a plain field outside the JSON, so it is never part of the sent text.
 * Any JSONException from a put is rethrown as an IllegalArgumentException naming the key.
 */
package com.belrazo.isdk.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the core, sent as JSON: its type, id, target object and item, data items,
 * options and filters.
 */
public class JsonRequest {
    private final JSONObject json = new JSONObject();
    private boolean reportProgress;

    public JsonRequest(String type) {
        put(json, "type", type);
    }

    public void setRequestId(String requestId) {
        put(json, "id", requestId);
    }

    public String getRequestId() {
        // optString's fallback gives null when no id has been set.
        return json.optString("id", null);
    }

    public void setObjectId(String objectId) {
        put(json, "object_id", objectId);
    }

    public void setItemId(String itemId) {
        put(json, "item_id", itemId);
    }

    public void setSubscribe(boolean subscribe) {
        put(json, "subscribe", subscribe);
    }

    public void setSilent(boolean silent) {
        put(json, "silent", silent);
    }

    public void setReportProgress(boolean reportProgress) {
        this.reportProgress = reportProgress;
    }

    public boolean isReportProgress() {
        return reportProgress;
    }

    /**
     * wrap turns maps, collections and arrays into JSON types before storing; a repeated key
     * replaces the earlier value.
     */
    public void addDataItem(String key, Object value) {
        put(section("data"), key, JSONObject.wrap(value));
    }

    public void addOptionItem(String key, Object value) {
        put(section("option"), key, JSONObject.wrap(value));
    }

    /**
     * Each call appends, so the same filter added twice appears twice.
     */
    public void addFilter(String filter) {
        JSONArray filters = json.optJSONArray("filters");
        if (filters == null) {
            filters = new JSONArray();
            put(json, "filters", filters);
        }
        filters.put(filter);
    }

    private JSONObject section(String name) {
        JSONObject section = json.optJSONObject(name);
        if (section == null) {
            section = new JSONObject();
            put(json, name, section);
        }
        return section;
    }

    /**
     * Turns the checked JSONException into an unchecked one carrying the key, so callers need no
     * try block.
     */
    private static void put(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

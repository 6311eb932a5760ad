/*
 * Parses a core reply once in the constructor and fixes its code type there; the getters then read
 * from the parsed object. Text that is null, empty or not valid JSON becomes an empty object, so
 * lookups return defaults instead of failing, while responseStr keeps the raw text. A code key in
 * the JSON always wins over the numeric return code, which is used only when the JSON has no code.
 */
package com.belrazo.isdk.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A response of the core: its code (success, pending or error), the error's code and
 * description, and its data.
 */
public class JsonResponse {
    public enum ResponseCodeType {
        SUCCESS, PENDING, ERROR
    }

    private static final int RET_DONE = 10000;
    private static final int RET_PENDING = 10001;

    public final String responseStr;
    private final JSONObject json;
    private final ResponseCodeType codeType;

    /**
     * A pushed response: the JSON carries its own code.
     */
    public JsonResponse(String response) {
        // Passing 0 matches neither return constant, so a pushed reply without a code key is
        // treated as ERROR.
        this(0, response);
    }

    /**
     * A result of sending: the core's return code, and the JSON when the core gave one.
     */
    public JsonResponse(int retCode, String response) {
        responseStr = response;
        JSONObject parsed = null;
        try {
            parsed = response == null || response.isEmpty() ? null : new JSONObject(response);
        } catch (JSONException e) {
            parsed = null;
        }
        json = parsed == null ? new JSONObject() : parsed;
        String code = json.optString("code", null);
        // Example: retCode 10000 with body {"code":"RESPONSE_PENDING"} gives PENDING, because the
        // JSON code is checked first; retCode 10001 with no body gives PENDING; any other code
        // string gives ERROR.
        if ("RESPONSE_SUCCESS".equals(code) || (code == null && retCode == RET_DONE)) {
            codeType = ResponseCodeType.SUCCESS;
        } else if ("RESPONSE_PENDING".equals(code) || (code == null && retCode == RET_PENDING)) {
            codeType = ResponseCodeType.PENDING;
        } else {
            codeType = ResponseCodeType.ERROR;
        }
    }

    public ResponseCodeType getCodeType() {
        return codeType;
    }

    public boolean isRequestSuccess() {
        return codeType == ResponseCodeType.SUCCESS;
    }

    public boolean isRequestPending() {
        return codeType == ResponseCodeType.PENDING;
    }

    /**
     * Done means SUCCESS or ERROR, because an error also ends the request.
     */
    public boolean isRequestDone() {
        return codeType != ResponseCodeType.PENDING;
    }

    /**
     * optInt gives 0 when detail_code is missing or not numeric.
     */
    public int getErrorCode() {
        return json.optInt("detail_code");
    }

    public String getErrorDescription() {
        return json.optString("message", null);
    }

    /**
     * Null when the reply has no data object, so callers must check before reading.
     */
    public JsonResponseData getDatas() {
        JSONObject data = json.optJSONObject("data");
        return data == null ? null : new JsonResponseData(data);
    }

    /**
     * Reads a top-level array. The result is null when the key is missing or not an array, and
     * optString turns elements that are not strings into text.
     */
    public String[] stringArrayValueWithKey(String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optString(i);
        }
        return values;
    }

    @Override
    public String toString() {
        return responseStr;
    }
}

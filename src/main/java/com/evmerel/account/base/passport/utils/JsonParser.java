package com.evmerel.account.base.passport.utils;

import org.json.JSONObject;

/**
 * Reads a key of a (possibly null) JSON object; a missing key gives the default.
 */
public class JsonParser {

    /**
     * @return the value, or -1 when the object or the key is missing
     */
    public static int getInt(JSONObject object, String key) {
        return object == null ? -1 : object.optInt(key, -1);
    }

    public static String getString(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return null;
        }
        return object.optString(key);
    }

    public static JSONObject getJsonObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    public static boolean getBoolean(JSONObject object, String key) {
        return object != null && object.optBoolean(key);
    }
}

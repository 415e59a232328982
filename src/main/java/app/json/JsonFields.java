/*
 * Reads typed values from a JSONObject, returning false, 0 or null when the key is absent or
 * mapped to JSON null. Present values still go through the throwing getters, so a value of the
 * wrong type raises JSONException. The exception is getBoolean, which uses optBoolean instead.
 */
package app.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对象安全取值
 */
public final class JsonFields {

    public static boolean getBoolean(JSONObject json, String key) throws Exception {
        // optBoolean does not throw, so a present value that cannot be read as a boolean gives
        // false.
        return json.has(key) && !json.isNull(key) ? json.optBoolean(key) : false;
    }

    public static double getDouble(JSONObject json, String key) throws Exception {
        return json.has(key) && !json.isNull(key) ? json.getDouble(key) : 0d;
    }

    public static int getInt(JSONObject json, String key) throws Exception {
        return json.has(key) && !json.isNull(key) ? json.getInt(key) : 0;
    }

    public static JSONArray getJSONArray(JSONObject json, String key) throws Exception {
        return json.has(key) && !json.isNull(key) ? json.getJSONArray(key) : null;
    }

    public static long getLong(JSONObject json, String key) throws Exception {
        return json.has(key) && !json.isNull(key) ? json.getLong(key) : 0;
    }

    public static String getString(JSONObject json, String key) throws Exception {
        return json.has(key) && !json.isNull(key) ? json.getString(key) : null;
    }

}

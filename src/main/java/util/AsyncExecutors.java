package util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Readers for the required fields of IM messages parsed on the async IM threads: unlike the
 * opt* getters they fail (JSONException) when a field is missing, so a broken message is
 * rejected instead of being stored half empty.
 */
public final class AsyncExecutors {

    private AsyncExecutors() {
    }

    /**
     * The string value of key; null for a JSON null, JSONException when the key is missing.
     */
    public static String getString(JSONObject obj, String key) throws JSONException {
        if (obj.isNull(key) && obj.has(key)) {
            return null;
        }
        return obj.getString(key);
    }

    /**
     * The int value of key; JSONException when the key is missing or not a number.
     */
    public static int getInt(JSONObject obj, String key) throws JSONException {
        return obj.getInt(key);
    }
}

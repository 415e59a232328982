/*
 * Thin org.json wrappers that turn failures into a null result or a printed stack trace instead of
 * a checked exception.
 */
package com.galvonex.utils;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Null and empty arrays both give null, not an empty array; optString converts each element to
     * its string form.
     */
    public static String[] toStringArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        String[] strArray = new String[jsonArray.length()];
        for (int pos = 0; pos < jsonArray.length(); pos++) {
            strArray[pos] = jsonArray.optString(pos);
        }
        return strArray;
    }

    /**
     * Any exception, including from null or malformed input, yields null.
     */
    public static JSONObject toJsonObject(String data) {
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static void putInt(@NonNull JSONObject jsonObject, @NonNull String key, int value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putLong(@NonNull JSONObject jsonObject, @NonNull String key, long value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * org.json's put rejects non-finite numbers with JSONException, which is only printed here.
     */
    public static void putObject(@NonNull JSONObject jsonObject, @NonNull String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

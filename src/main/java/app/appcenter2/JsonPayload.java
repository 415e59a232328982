/*
 * Carries a type, index, title, enabled flag and message, plus a JSON object that put creates on
 * first use and fills one key at a time.
 */
package app.appcenter2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPayload {
    public int type;
    public int index;
    public String title;
    public boolean enabled=true;
    public String message;
    public JSONObject json;

    /**
     * Returns the same json object on every call. A null value leaves it unchanged because putOpt
     * skips nulls, and a JSONException is only printed.
     */
    public JSONObject put(@NonNull String key, @Nullable String value) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.putOpt(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

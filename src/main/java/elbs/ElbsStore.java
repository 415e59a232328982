package elbs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The location records pages collect through the elbs.* bridge calls, kept on the device.
 */
final class ElbsStore {

    private ElbsStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("elbs_data", Context.MODE_PRIVATE);
    }

    static JSONArray load(Context context) throws JSONException {
        return new JSONArray(prefs(context).getString("records", "[]"));
    }

    static void save(Context context, JSONArray records) {
        prefs(context).edit().putString("records", records.toString()).apply();
    }
}

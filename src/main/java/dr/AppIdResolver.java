package dr;

import org.json.JSONObject;

/**
 * Keeps the domain table of the team configuration ("domains": app or biz key -> host).
 */
public class AppIdResolver {

    private static JSONObject domains = new JSONObject();

    private AppIdResolver() {
    }

    /**
     * Takes the "domains" object of a team configuration payload; a payload without it clears the
     * table.
     */
    public static synchronized void parse(JSONObject json) {
        JSONObject object = json.optJSONObject("domains");
        domains = object != null ? object : new JSONObject();
    }

    /** The host the table names for key, "" when none. */
    public static synchronized String resolve(String key) {
        return domains.optString(key);
    }

    /** The host the table names for key, def when none. */
    public static synchronized String resolve(String key, String def) {
        return domains.optString(key, def);
    }
}

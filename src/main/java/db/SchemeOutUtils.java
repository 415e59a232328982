package db;

import android.net.Uri;
import android.os.Bundle;

/**
 * Builds the URLs the app hands to web pages and outside apps.
 */
public final class SchemeOutUtils {

    private SchemeOutUtils() {
    }

    /**
     * Appends every non-null entry of params to baseUrl as an encoded query parameter. A null
     * baseUrl gives the query alone, e.g. "?source=a&type=text".
     */
    public static String buildUrl(String baseUrl, Bundle params) {
        Uri.Builder builder = Uri.parse(baseUrl == null ? "" : baseUrl).buildUpon();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    builder.appendQueryParameter(key, String.valueOf(value));
                }
            }
        }
        return builder.build().toString();
    }
}

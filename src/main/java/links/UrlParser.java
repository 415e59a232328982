package links;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads urls.
 */
public final class UrlParser {

    private UrlParser() {
    }

    /**
     * The query parameters of url, decoded, in their order; a name given twice keeps its first
     * value. Empty for null or a url without a query.
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}

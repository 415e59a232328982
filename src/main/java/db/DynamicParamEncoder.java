package db;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a value that is put into a URL query as one parameter (UTF-8 form encoding).
 */
public final class DynamicParamEncoder {

    private DynamicParamEncoder() {
    }

    /** value form-encoded in UTF-8; "" for null. */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
            return value;
        }
    }
}

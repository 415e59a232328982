package util;

import android.text.TextUtils;

/**
 * Text helpers of the search module.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** text, or fallback when text is null or empty. */
    public static String orDefault(String text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }
}

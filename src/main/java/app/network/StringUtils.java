/*
 * Null-safe string checks that treat whitespace-only text, and optionally the literal "null", as
 * empty.
 */
package app.network;

public final class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmptyOrNull(String str) {
        return isEmpty(str) || "null".equals(str);
    }
}

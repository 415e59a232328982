package files;

/**
 * Small text helpers for building lists shown to the user.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /** The text without one trailing suffix, if it ends with it. */
    public static String removeTrailing(CharSequence text, String suffix) {
        String s = text.toString();
        return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
    }
}

package db;

/**
 * Text helpers used around keyword highlighting.
 */
public final class HighlightUtils {

    private HighlightUtils() {
    }

    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}

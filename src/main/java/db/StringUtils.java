package db;

/**
 * Null-safe checks on strings.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Same as {@link #isEmpty(CharSequence)}. */
    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** True for null, "" or text made only of whitespace. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    /** True when url starts with http:// or https://, in any case. */
    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A size in bytes given as text, e.g. "1536", as "1.5KB"; null when it is not a number. */
    public static String formatFileSize(String size) {
        try {
            return app.files.FileOpenHelper.formatFileSize(Double.parseDouble(size));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Whether a label piece fills its line so that what follows must go to the next one: true when
     * every character is wide (CJK or other full-width), each taking about twice the room of a
     * Latin letter. A piece with any narrow character leaves room and gives false; so do null and "".
     */
    public static boolean needsLineBreak(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (!isWide(cp)) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }

    private static boolean isWide(int cp) {
        Character.UnicodeScript script = Character.UnicodeScript.of(cp);
        return script == Character.UnicodeScript.HAN
                || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA
                || script == Character.UnicodeScript.HANGUL
                || (cp >= 0xFF01 && cp <= 0xFF60)
                || (cp >= 0x3000 && cp <= 0x303F);
    }

    /** The first maxLength characters of text; null stays null. */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
}

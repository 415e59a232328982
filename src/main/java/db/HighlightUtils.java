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

    /**
     * True for a non-empty string of digits only.
     */
    public static boolean isNumeric(String text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Whether text contains keyword, ignoring case; false when either is empty. */
    public static boolean containsKeyword(String text, String keyword) {
        return !isEmpty(text) && !isEmpty(keyword)
                && text.toLowerCase(java.util.Locale.ROOT).contains(keyword.toLowerCase(java.util.Locale.ROOT));
    }

    /** text with every occurrence of keyword (ignoring case) in color; null for null text. */
    public static android.text.SpannableString highlight(String text, String keyword, int color) {
        if (text == null) {
            return null;
        }
        android.text.SpannableString span = new android.text.SpannableString(text);
        if (isEmpty(keyword)) {
            return span;
        }
        String lower = text.toLowerCase(java.util.Locale.ROOT);
        String key = keyword.toLowerCase(java.util.Locale.ROOT);
        for (int start = lower.indexOf(key); start >= 0; start = lower.indexOf(key, start + key.length())) {
            span.setSpan(new android.text.style.ForegroundColorSpan(color), start, start + key.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** text as HTML with every occurrence of keyword (ignoring case) in a font tag of color. */
    public static String highlightHtml(String text, String keyword, int color) {
        if (text == null) {
            return "";
        }
        if (isEmpty(keyword)) {
            return android.text.TextUtils.htmlEncode(text);
        }
        String hex = String.format("#%06X", 0xFFFFFF & color);
        String lower = text.toLowerCase(java.util.Locale.ROOT);
        String key = keyword.toLowerCase(java.util.Locale.ROOT);
        StringBuilder html = new StringBuilder();
        int from = 0;
        for (int start = lower.indexOf(key); start >= 0; start = lower.indexOf(key, from)) {
            html.append(android.text.TextUtils.htmlEncode(text.substring(from, start)))
                    .append("<font color=\"").append(hex).append("\">")
                    .append(android.text.TextUtils.htmlEncode(text.substring(start, start + key.length())))
                    .append("</font>");
            from = start + key.length();
        }
        return html.append(android.text.TextUtils.htmlEncode(text.substring(from))).toString();
    }
}

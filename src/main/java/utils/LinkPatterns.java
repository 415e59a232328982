package utils;

import java.util.regex.Pattern;

/**
 * Patterns that find links in message text.
 */
public final class LinkPatterns {

    /** An http or https url, up to the next whitespace. */
    public static final Pattern linkPattern = Pattern.compile("(?i)https?://[^\\s]+");

    private LinkPatterns() {
    }
}

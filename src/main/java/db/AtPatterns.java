package db;

import java.util.regex.Pattern;

/**
 * Patterns of chat text markup.
 */
public final class AtPatterns {

    /** An @mention: "@" followed by the name up to the next space or "@"; group 1 is the name. */
    public static final Pattern AT_MENTION = Pattern.compile("@([^\\s@]+)");

    private AtPatterns() {
    }
}

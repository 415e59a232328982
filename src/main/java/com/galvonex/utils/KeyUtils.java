package com.galvonex.utils;

/**
 * Normalises keys handed over between screens.
 */
public final class KeyUtils {

    private KeyUtils() {
    }

    /**
     * The key without surrounding blanks; null stays null and a blank key becomes null.
     */
    public static String format(String key) {
        if (key == null) {
            return null;
        }
        String trimmed = key.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}

package com.galvonex.language;

import java.util.Locale;

/**
 * Tells which language the UI runs in.
 */
public final class LanguageHelper {

    private LanguageHelper() {
    }

    /**
     * True when the current locale is Chinese (any region or script: zh, zh-CN, zh-TW ...).
     */
    public static boolean isChinese() {
        Locale locale = Locale.getDefault();
        return locale != null && "zh".equalsIgnoreCase(locale.getLanguage());
    }
}

package com.galvonex.language;

import java.util.Locale;

/**
 * The languages the user can choose for the app. AUTO follows the device; its language tag is the
 * device's, refreshed by updateValues when the device locale changes.
 */
public enum AppLanguage {

    AUTO("auto", null),
    SIMPLIFIED_CHINESE("zh-CN", "zh-CN"),
    TRADITIONAL_CHINESE("zh-TW", "zh-TW"),
    ENGLISH("en", "en");

    /** The key stored in the settings ("app_local"). */
    public final String key;
    /** Language tag the app shows (for AUTO: the device's). */
    public String language;

    AppLanguage(String key, String language) {
        this.key = key;
        this.language = language != null ? language : Locale.getDefault().toLanguageTag();
    }

    /** Takes the device locale as the language of AUTO. */
    public static void updateValues(Locale locale) {
        if (locale != null) {
            AUTO.language = locale.toLanguageTag();
        }
    }

    /** The language stored under key, AUTO for an unknown key. */
    public static AppLanguage fromKey(String key) {
        for (AppLanguage language : values()) {
            if (language.key.equalsIgnoreCase(key)) {
                return language;
            }
        }
        return AUTO;
    }
}

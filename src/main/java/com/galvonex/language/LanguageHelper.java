package com.galvonex.language;

import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

import app.AppContext;
import app.team.settings.AppPrefs;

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

    /** The device's language code ("en", "zh", ...), whatever the app shows. */
    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The language the user chose (stored in the app settings), AUTO for the device's. */
    public static AppLanguage getLanguage() {
        return AppLanguage.fromKey(AppPrefs.getAppLocal());
    }

    /** The language tag the app shows ("zh-CN", "en", ...): the chosen one, else the device's. */
    public static String getCurrentLanguage() {
        return getLanguage().language;
    }

    /** Takes the device language as that of AUTO at start. */
    public static void init() {
        AppLanguage.updateValues(Locale.getDefault());
    }

    /**
     * True when language differs from the one the app's resources are showing, so that the UI has
     * to be rebuilt.
     */
    public static boolean needsRestart(AppLanguage language) {
        Configuration configuration = AppContext.getContext().getResources().getConfiguration();
        Locale shown = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0) : configuration.locale;
        return shown == null || !shown.toLanguageTag().equalsIgnoreCase(language.language);
    }
}

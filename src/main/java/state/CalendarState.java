package state;

import android.content.Context;

import app.AppContext;

/**
 * Whether the user has agreed to the privacy policy (install protocol) shown on the first start.
 * Until then nothing that collects device data starts: device id, crash reports, location, push.
 */
public final class CalendarState {

    private static final String PREFS = "privacy_state";
    private static final String KEY_AGREED = "privacy_agreed";

    private CalendarState() {
    }

    public static boolean isPrivacyAgreed() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_AGREED, false);
    }

    /** Same as {@link #isPrivacyAgreed()}. */
    public static boolean isAccepted() {
        return isPrivacyAgreed();
    }

    /** Stores the user's answer on the privacy page. */
    public static void setPrivacyAgreed(boolean agreed) {
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_AGREED, agreed).apply();
    }
}

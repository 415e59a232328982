package prefs;

/**
 * App-level settings.
 */
public final class AppSettings {

    private AppSettings() {
    }

    public static boolean isWatermarkEnabled() {
        return FeatureSwitches.isWatermarkEnabled();
    }
}

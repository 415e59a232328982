package yi;

import appconfig.ConfigStore;

/**
 * Settings read at launch; reloaded when the app comes back to the foreground, so that values
 * another process stored in between are seen.
 */
public final class LaunchConfig {

    private LaunchConfig() {
    }

    public static void reload() {
        ConfigStore.getInstance().preload();
    }
}

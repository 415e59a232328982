package gl;

import entrance.ActivityComponents;

/**
 * The launcher aliases of the app (its entrances), index 0 being the standard one.
 */
public final class LauncherAliases {

    public static final String[] ALIASES = ActivityComponents.ENTRANCES;

    public static final String[] CLASS_NAMES = ALIASES;

    private static final LauncherAliases INSTANCE = new LauncherAliases();

    private LauncherAliases() {
    }

    public static LauncherAliases getInstance() {
        return INSTANCE;
    }

    /** True when the alias at index exists and the manifest declares it. */
    public boolean isValidIndex(int index) {
        return ActivityComponents.getInstance().isAvailable(index);
    }
}

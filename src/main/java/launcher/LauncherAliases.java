package launcher;

import entrance.ActivityComponents;

/**
 * The launcher entries of the app (its entrances), by icon index: index 0 is the default launcher
 * activity; a company icon configuration picks another index.
 */
public final class LauncherAliases {

    public static final String[] CLASS_NAMES = ActivityComponents.ENTRANCES;

    private static final LauncherAliases INSTANCE = new LauncherAliases();

    private LauncherAliases() {
    }

    public static LauncherAliases getInstance() {
        return INSTANCE;
    }

    /** True when the entry at index exists and the manifest declares it. */
    public boolean isValidIndex(int index) {
        return ActivityComponents.getInstance().isAvailable(index);
    }
}

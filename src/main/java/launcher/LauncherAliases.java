package launcher;

/**
 * The launcher entries of the app, by icon index: index 0 is the default launcher activity; a
 * company icon configuration picks another index.
 */
public final class LauncherAliases {

    public static final String[] CLASS_NAMES = {
            "com.melvenix.android.ui.activity.StartActivity"
    };

    private static final LauncherAliases INSTANCE = new LauncherAliases();

    private LauncherAliases() {
    }

    public static LauncherAliases getInstance() {
        return INSTANCE;
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < CLASS_NAMES.length;
    }
}

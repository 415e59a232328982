package gl;

/**
 * The launcher entries of the app, by index: index 0 is the default launcher activity; an ERP
 * binding (ErpConfig) may pick another alias.
 */
public final class LauncherAliases {

    public static final String[] ALIASES = {
            "com.melvenix.android.ui.activity.StartActivity"
    };

    private static final LauncherAliases INSTANCE = new LauncherAliases();

    private LauncherAliases() {
    }

    public static LauncherAliases getInstance() {
        return INSTANCE;
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < ALIASES.length;
    }
}

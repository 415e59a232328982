package modules;

import android.content.Context;

/**
 * Sets up the module registry in every process of the app, before the configuration is loaded.
 */
public final class ModuleRegistry {

    private ModuleRegistry() {
    }

    public static void init(Context context) {
        fr.ModuleRegistry.getInstance().init(context);
    }
}

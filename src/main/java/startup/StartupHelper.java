package startup;

import android.app.Application;

import com.melvenix.android.config.MelvenixApplication;

import modules.ModuleRegistry;

/**
 * Runs the application's start-up initialisation again, for screens that change the user's
 * company without restarting the app.
 */
public final class StartupHelper {

    private StartupHelper() {
    }

    public static void prepare() {
        StartupInitializer.init(appContext());
    }

    public static void initModules() {
        ModuleRegistry.init(appContext());
    }

    private static Application appContext() {
        return (Application) MelvenixApplication.getAppContext().getApplicationContext();
    }
}

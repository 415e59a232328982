package runtime;

import app.AppContext;
import hybrid.LightAppHybridApp;
import rc.PageLoader;

/**
 * The server environment hybrid packages belong to; packages of one environment are not used in
 * another.
 */
public final class AppEnvironment {

    public enum EnvType {
        PROD
    }

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public EnvType getEnvType() {
        return EnvType.PROD;
    }

    /**
     * Loads app appId for loader: the server gives the app's access url (LightAppHybridApp), and
     * the loader is told when it is ready. reload is true when a page loads the app again.
     */
    public void attach(String appId, PageLoader loader, boolean reload) {
        new LightAppHybridApp().load(AppContext.getContext(), appId, loader);
    }
}

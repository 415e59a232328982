package appcontext;

import android.app.Application;
import android.content.Context;

import app.AppContext;

/**
 * Holder of the running Application, for callers that need the Application object itself
 * (lifecycle registration) or a context for resources. Backed by {@link AppContext}.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    /** Called by the Application in onCreate with itself. */
    public static void init(Context context) {
        AppContext.init(context);
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static Application getApp() {
        return (Application) AppContext.getContext();
    }
}

package appctx;

import android.app.Application;

import app.AppContext;

/**
 * The running Application, for code that needs the Application object itself.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Application getApplication() {
        return (Application) AppContext.getContext().getApplicationContext();
    }
}

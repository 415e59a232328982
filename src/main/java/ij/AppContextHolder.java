package ij;

import android.content.Context;

import app.AppContext;

/**
 * The application context, for code that has no context of its own.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context getAppContext() {
        return AppContext.getContext();
    }

    /** Same as {@link #getAppContext()}. */
    public static Context get() {
        return AppContext.getContext();
    }
}

package buildconfig;

import android.content.pm.ApplicationInfo;

import app.AppContext;

/**
 * Build-type flags of the running app.
 */
public final class BuildFlags {

    private BuildFlags() {
    }

    /**
     * True for a debuggable build (the manifest's android:debuggable).
     */
    public static boolean isDebug() {
        return (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

package rk;

import android.content.Context;
import android.net.Uri;

/**
 * Process-wide settings of the IM runtime: the server environment's name and the sound new
 * messages notify with (the app's own sound when customNoticeSound is on).
 */
public final class AppContext {

    private static volatile String envName;
    private static volatile boolean customNoticeSound;
    private static volatile Uri noticeSoundUri;

    private AppContext() {
    }

    /** The application context. */
    public static Context get() {
        return app.AppContext.getContext();
    }

    public static void setEnvName(String name) {
        envName = name;
    }

    public static void setCustomNoticeSound(boolean custom) {
        customNoticeSound = custom;
    }

    public static void setNoticeSoundUri(Uri uri) {
        noticeSoundUri = uri;
    }
}

package util;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Folders of the app's private storage.
 */
public final class AppDirs {

    private AppDirs() {
    }

    /** The HTTP cache of the shared OkHttp client. */
    public static File getHttpCacheDir() {
        return new File(AppContextHolder.getContext().getCacheDir(), "http");
    }

    /** The HTTP cache of the short-timeout client. */
    public static File getShortTimeoutCacheDir() {
        return new File(AppContextHolder.getContext().getCacheDir(), "http_short");
    }
}

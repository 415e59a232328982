package com.melvenix.android.util;

import android.text.TextUtils;

import app.AppContext;

/**
 * Builds request URLs from paths on the app server. A path may be given with or without its
 * leading "/"; an absolute http(s) URL is returned unchanged.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** The server base URL joined with path, e.g. "docrest/config/get" gives base + "/docrest/config/get". */
    public static String buildUrl(String path) {
        return join(AppContext.getBaseUrl(), path);
    }

    /**
     * Like {@link #buildUrl(String)}, but on mixedHost (scheme and host of another deployment)
     * when one is given.
     */
    public static String buildUrl(String path, String mixedHost) {
        return join(TextUtils.isEmpty(mixedHost) ? AppContext.getBaseUrl() : mixedHost, path);
    }

    /** Same as {@link #buildUrl(String)}. */
    public static String getUrl(String path) {
        return buildUrl(path);
    }

    /** Same as {@link #buildUrl(String)}. */
    public static String getFullUrl(String path) {
        return buildUrl(path);
    }

    /** Same as {@link #buildUrl(String)}. */
    public static String createDefaultUrl(String path) {
        return buildUrl(path);
    }

    /** Same as {@link #buildUrl(String)}. */
    public static String toAbsoluteUrl(String path) {
        return buildUrl(path);
    }

    /** Same as {@link #buildUrl(String)}. */
    public static String getAbsoluteUrl(String path) {
        return buildUrl(path);
    }

    /** path on host (a base URL), as {@link #buildUrl(String, String)}. */
    public static String createNormalReplaceHostUrl(String path, String host) {
        return buildUrl(path, host);
    }

    private static String join(String base, String path) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String host = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        return path.startsWith("/") ? host + path : host + "/" + path;
    }
}

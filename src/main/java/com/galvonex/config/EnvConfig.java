package com.galvonex.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.AppContext;
import app.team.settings.AppPrefs;

/**
 * Build-environment values of the app, read from the application's manifest meta-data: the OAuth
 * consumer key and secret, the request signature and the client id. A value that is not configured
 * reads as "".
 */
public final class EnvConfig {

    public static final String META_CONSUMER_KEY = "yzj_consumer_key";
    public static final String META_CONSUMER_SECRET = "yzj_consumer_secret";
    public static final String META_SIGNATURE = "yzj_signature";
    public static final String META_CLIENT_ID = "yzj_client_id";
    public static final String META_OPEN_ENDPOINT = "open_endpoint";
    public static final String META_SHARE_KEY = "yzj_share_key";
    public static final String META_HEADER_SIGNATURE_KEY = "yzj_header_signature_key";
    public static final String META_ENCRYPT_KEY = "yzj_encrypt_key";

    private EnvConfig() {
    }

    public static String getConsumerKey() {
        return metaData(META_CONSUMER_KEY);
    }

    public static String getConsumerSecret() {
        return metaData(META_CONSUMER_SECRET);
    }

    public static String getSignature() {
        return metaData(META_SIGNATURE);
    }

    public static String getClientId() {
        return metaData(META_CLIENT_ID);
    }

    public static String getShareKey() {
        return metaData(META_SHARE_KEY);
    }

    public static String getHeaderSignatureKey() {
        return metaData(META_HEADER_SIGNATURE_KEY);
    }

    public static String getEncryptKey() {
        return metaData(META_ENCRYPT_KEY);
    }

    /** The manifest meta-data value named key, "" when it is not set. */
    public static String getMetaData(String key) {
        return metaData(key);
    }

    /**
     * The server environment the app talks to, as the server-type setting selects it: 0 release,
     * 1 dev, 2 kdtest, 4 devtest, 8 newapptest.
     */
    public static int getEnv() {
        return AppPrefs.getServerType();
    }

    /** The name of {@link #getEnv()}. */
    public static String getEnvName() {
        switch (getEnv()) {
            case 1:
                return "dev";
            case 2:
                return "kdtest";
            case 4:
                return "devtest";
            case 8:
                return "newapptest";
            default:
                return "release";
        }
    }

    /** The server this build talks to (scheme and host, e.g. "http://127.0.0.1:8080"); "" when not set. */
    public static String getOpenEndpoint() {
        return metaData(META_OPEN_ENDPOINT);
    }

    private static String metaData(String key) {
        Context context = AppContext.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // aapt stores number-like values as numbers, so read the value untyped.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

package appconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads the app's server settings from the meta-data of its AndroidManifest. init fails when the
 * manifest does not name the server ("open_endpoint").
 */
public final class AppInitializer {

    public static final String META_OPEN_ENDPOINT = "open_endpoint";

    private static final AppInitializer INSTANCE = new AppInitializer();

    private Context context;
    private Config config;

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public AppInitializer attach(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    /**
     * Builds the config from the manifest meta-data. False when attach was not called or the
     * manifest lacks the server endpoint.
     */
    public boolean init() {
        if (context == null) {
            return false;
        }
        Bundle metaData;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Object endpoint = metaData == null ? null : metaData.get(META_OPEN_ENDPOINT);
        if (endpoint == null || TextUtils.isEmpty(String.valueOf(endpoint))) {
            return false;
        }
        config = new Config(String.valueOf(endpoint));
        return true;
    }

    /** The config built by init, or null before a successful init. */
    public Config getConfig() {
        return config;
    }

    /** Server settings taken from the manifest. */
    public static final class Config {
        /** Server base URL (scheme and host) of the open API. */
        public final String endpoint;

        public Config(String endpoint) {
            this.endpoint = endpoint;
        }
    }
}

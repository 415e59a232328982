package dr;

import android.text.TextUtils;

import app.AppContext;
import appconfig.ConfigStore;

/**
 * Server addresses of the app's business modules, by key (e.g. "xuntong" for messaging).
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** Base URL of the module bizKey on the current server: "<server>/<bizKey>/". */
    public static String getServerUrl(String bizKey) {
        return AppContext.getBaseUrl() + "/" + bizKey + "/";
    }

    /** The value configured for key in the config store, else the server URL of module key. */
    public static String getValue(String key) {
        String value = ConfigStore.getInstance().get(key);
        return TextUtils.isEmpty(value) ? getServerUrl(key) : value;
    }
}

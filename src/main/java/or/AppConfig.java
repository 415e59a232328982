package or;

import android.content.pm.ApplicationInfo;

import com.galvonex.config.EnvConfig;

import app.AppContext;

/**
 * App-wide configuration used by the network layer: the OAuth consumer credentials of this
 * build (see EnvConfig).
 */
public final class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getConsumerKey() {
        return EnvConfig.getConsumerKey();
    }

    public String getConsumerSecret() {
        return EnvConfig.getConsumerSecret();
    }

    /** True for a debuggable build of the app. */
    public boolean isDebug() {
        return (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

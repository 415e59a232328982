package or;

import com.galvonex.config.EnvConfig;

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
}

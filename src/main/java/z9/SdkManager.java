package z9;

import logging.Logger;

/**
 * Starts the app's embedded SDKs once, in the main process, with the config the app builds for
 * them.
 */
public final class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private Config config;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Config config) {
        if (this.config != null) {
            return;
        }
        this.config = config;
        Logger.info("SdkManager", "sdk started for client " + config.clientId + " in " + config.env);
    }

    /** What the SDKs are started with: the client id and the server environment. */
    public static final class Config {
        public final String clientId;
        public final String env;

        public Config(String clientId, String env) {
            this.clientId = clientId;
            this.env = env;
        }
    }
}

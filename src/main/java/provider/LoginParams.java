package provider;

import config.ImConfig;

/**
 * What a login to the IM link needs: the local storage path and the IM config.
 */
public class LoginParams {

    private final String basePath;
    private final ImConfig config;

    public LoginParams(String basePath, ImConfig config) {
        this.basePath = basePath;
        this.config = config;
    }

    public String getBasePath() {
        return basePath;
    }

    public ImConfig getConfig() {
        return config;
    }
}

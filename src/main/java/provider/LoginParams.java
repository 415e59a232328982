package provider;

import config.ImConfig;

/**
 * What a login to the IM link needs: the local storage path, the IM config and the token of the
 * signed-in user's session.
 */
public class LoginParams {

    private final String basePath;
    private final ImConfig config;
    private final String token;

    public LoginParams(String basePath, ImConfig config, String token) {
        this.basePath = basePath;
        this.config = config;
        this.token = token;
    }

    public String getBasePath() {
        return basePath;
    }

    public ImConfig getConfig() {
        return config;
    }

    public String getToken() {
        return token;
    }
}

package fa;

import com.galvonex.config.EnvConfig;

import z9.SdkManager;

/**
 * Builds the SDK config from the app's build environment.
 */
public final class SdkConfigFactory {

    private SdkConfigFactory() {
    }

    public static SdkManager.Config create() {
        return new SdkManager.Config(EnvConfig.getClientId(), EnvConfig.getEnvName());
    }
}

package feature;

/**
 * Flags of the deployment the app is built for.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    /**
     * True for a private (on-premises) deployment, set by the "private_deployment" manifest
     * meta-data.
     */
    public static boolean isPrivateDeployment() {
        return "true".equals(com.galvonex.config.EnvConfig.getMetaData("private_deployment"));
    }
}

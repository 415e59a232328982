package flavor;

/**
 * Flags of the build flavour.
 */
public final class BuildFlags {

    private BuildFlags() {
    }

    /**
     * True for a customer-branded build (its own logo on the start page), set by the
     * "custom_build" manifest meta-data.
     */
    public static boolean isCustomBuild() {
        return "true".equals(com.galvonex.config.EnvConfig.getMetaData("custom_build"));
    }
}

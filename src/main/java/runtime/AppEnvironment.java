package runtime;

/**
 * The server environment hybrid packages belong to; packages of one environment are not used in
 * another.
 */
public final class AppEnvironment {

    public enum EnvType {
        PROD
    }

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public EnvType getEnvType() {
        return EnvType.PROD;
    }
}

package ag;

/**
 * Holds the {@link DbProvider} the Application installs at start.
 */
public final class DbProviderRegistry {

    private static final DbProviderRegistry INSTANCE = new DbProviderRegistry();

    private volatile DbProvider provider;

    private DbProviderRegistry() {
    }

    public static DbProviderRegistry getInstance() {
        return INSTANCE;
    }

    public void setProvider(DbProvider provider) {
        this.provider = provider;
    }

}

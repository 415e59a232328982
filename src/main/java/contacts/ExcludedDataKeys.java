package contacts;

/**
 * Ids that are not person or group data keys but public accounts (their ids start with "XT-"); a
 * chat with one of them has no group of its own.
 */
public final class ExcludedDataKeys {

    private static final String PUBLIC_ACCOUNT_PREFIX = "XT-";

    private ExcludedDataKeys() {
    }

    /**
     * Whether id is a public account id; false for null.
     */
    public static boolean isExcluded(String id) {
        return id != null && id.startsWith(PUBLIC_ACCOUNT_PREFIX);
    }
}

package constants;

/**
 * Account id conventions.
 */
public final class AccountConstants {

    /** Ids of external persons and groups end with this suffix. */
    public static final String EXT_SUFFIX = "_ext";

    private AccountConstants() {
    }
}

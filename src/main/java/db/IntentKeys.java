package db;

/**
 * Extra keys shared by the screens that open each other.
 */
public final class IntentKeys {

    /** The id of the item a screen is opened for, e.g. the person of cloudhub://person/detail?id=... */
    public static final String EXTRA_ID = "id";

    private IntentKeys() {
    }
}

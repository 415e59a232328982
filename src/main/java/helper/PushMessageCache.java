package helper;

/**
 * Holds the push message the app was opened with (e.g. from a tapped notification) until the
 * home screen takes it.
 */
public final class PushMessageCache {

    private static final PushMessageCache INSTANCE = new PushMessageCache();

    private volatile Object message;

    private PushMessageCache() {
    }

    public static PushMessageCache getInstance() {
        return INSTANCE;
    }

    public void put(Object message) {
        this.message = message;
    }

    /** The held message, or null. */
    public Object get() {
        return message;
    }

    public void clear() {
        message = null;
    }
}

package db;

/**
 * Checks of the account's status before a screen opens.
 */
public final class StatusChecker {

    private StatusChecker() {
    }

    /** Hears that the account is ready for what was asked. */
    public interface Listener {
        void onReady();
    }
}

package db;

/**
 * The account status check run before an account screen opens.
 */
public final class StatusChecker {

    private StatusChecker() {
    }

    /** Told when the account status check passed (status 0). */
    public interface Listener {
        void onReady();
    }
}

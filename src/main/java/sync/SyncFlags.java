package sync;

/**
 * Process-wide state of the data sync.
 */
public final class SyncFlags {

    /** True once the sync has been started for the current network; cleared to let it start again. */
    public static volatile boolean started;

    private SyncFlags() {
    }
}

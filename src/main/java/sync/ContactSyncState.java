package sync;

/**
 * Whether contact syncing may go on; clearing running stops a sync between two lines.
 */
public final class ContactSyncState {

    public static volatile boolean running = true;

    private ContactSyncState() {
    }
}

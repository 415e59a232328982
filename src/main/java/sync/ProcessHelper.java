package sync;

import android.content.Context;

import logging.Logger;

/**
 * Restarts the background syncs of the app process for the current network (after a company
 * switch).
 */
public final class ProcessHelper {

    private ProcessHelper() {
    }

    /**
     * Drops a sync request still waiting for the previous network and requests the syncs of the
     * current one (they wait for the network when the device is offline).
     */
    public static void refresh(Context context) {
        Logger.i("ProcessHelper", "refresh syncs of " + context.getPackageName());
        SyncManager manager = SyncManager.getInstance();
        manager.reset();
        manager.requestSync("refresh");
    }
}

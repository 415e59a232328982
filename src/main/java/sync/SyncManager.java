package sync;

import com.melvenix.android.data.prefs.UserPrefs;

import app.sync.DataSyncManager;
import db.ResourceUtils;
import logging.Logger;

/**
 * Starts the incremental syncs of the signed-in user's data (left groups, external read states,
 * cloud parameters) through DataSyncManager. A request made while offline waits for the network.
 */
public class SyncManager {

    private static final String TAG = "SyncManager";

    private static SyncManager instance;

    /** Reason of the request waiting for the network, null when none waits. */
    private String pendingReason;

    private SyncManager() {
    }

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    /**
     * Syncs now when the network is up, otherwise keeps the request until onNetworkAvailable.
     */
    public synchronized void requestSync(String reason) {
        if (!ResourceUtils.NetworkUtil.isNetworkAvailable()) {
            pendingReason = reason;
            return;
        }
        pendingReason = null;
        Logger.i(TAG, "requestSync: " + reason);
        DataSyncManager sync = DataSyncManager.getInstance();
        sync.syncExitGroups();
        sync.syncExitExtGroups();
        sync.syncExtMsgUnread(UserPrefs.getExtMsgLastReadUpdateTime());
        sync.syncMCloudParams(UserPrefs.getMCloudParamLastUpdateTime());
    }

    /**
     * Runs the request that waited for the network, if any.
     */
    public synchronized void onNetworkAvailable() {
        if (pendingReason != null) {
            requestSync(pendingReason);
        }
    }

    /**
     * Drops a waiting request.
     */
    public synchronized void reset() {
        pendingReason = null;
    }

    /**
     * Forgets this manager; the next getInstance starts a new one (for the next user).
     */
    public void release() {
        synchronized (SyncManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}

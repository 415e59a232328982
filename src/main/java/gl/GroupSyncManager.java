package gl;

import java.util.LinkedHashSet;
import java.util.Set;

import logging.Logger;

/**
 * Keeps the ERP groups whose members are to be synced while the app is in the background. Group 0
 * stands for the default (company-wide) sync, which start() queues.
 */
public final class GroupSyncManager {

    private static final GroupSyncManager INSTANCE = new GroupSyncManager();

    private final Set<Integer> pending = new LinkedHashSet<>();

    private GroupSyncManager() {
    }

    public static GroupSyncManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean contains(int groupId) {
        return pending.contains(groupId);
    }

    /** Queues the sync of one ERP group. */
    public synchronized void add(int groupId) {
        if (pending.add(groupId)) {
            Logger.info("GroupSyncManager", "group sync queued: " + groupId);
        }
    }

    /** Queues the default sync. */
    public synchronized void start() {
        add(0);
    }
}

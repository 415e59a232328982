package com.galvonex.service.smartatt;

import wg.SyncManager;

/**
 * Keeps the clock-in time in step after a network or location change: takes the device clock at
 * that moment and syncs the server time again, unless a sync is already running.
 */
public final class AttendTimeSync {
    private static volatile long lastDeviceTime;

    private AttendTimeSync() {
    }

    public static void update(long deviceTime) {
        lastDeviceTime = deviceTime;
        if (!SyncManager.getInstance().isSyncing()) {
            SyncManager.getInstance().startSync();
        }
    }
}

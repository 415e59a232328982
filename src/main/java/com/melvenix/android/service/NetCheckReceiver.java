/*
 * Turns connectivity broadcasts into app state. Loss marks the user session not ready. Gain marks
 * it ready, wakes the sync manager and requests a sync at most once a second. Each change is
 * recorded as an operation and posted as two EventBus events, and every intent received ends with
 * a further app broadcast.
 */
package com.melvenix.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import sync.SyncManager;

import logging.BaseOperation;
import logging.OperationRecorder;

import com.galvonex.attendance.event.AttendNetworkEvent;

import app.session.UserSession;

import network.NetStateEvent;

import db.ResourceUtils;

public class NetCheckReceiver extends BroadcastReceiver {
    Boolean connectivityLost = false;

    /**
     * Static, so the one-second gate spans receiver instances; starting at 0 lets the first
     * reconnect through.
     */
    private static long lastNetChangeTime;

    private void reportNetState(boolean connected) {
        BaseOperation baseOperation = new BaseOperation();
        baseOperation.setSource(getClass().getSimpleName());
        // The detail encodes the state as 0 when disconnected, 2 when connected over Wi-Fi and 1
        // for any other connection.
        baseOperation.setDetail("" + (connected ? ResourceUtils.NetworkUtil.isWifi() ? 2 : 1 : 0));
        OperationRecorder.getInstance().record("", baseOperation, 30);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                connectivityLost = true;
                UserSession.setReady(false);
                reportNetState(false);

                org.greenrobot.eventbus.EventBus.getDefault().post(new NetStateEvent(false));// notify
                org.greenrobot.eventbus.EventBus.getDefault().post(new AttendNetworkEvent(false));
            } else {
                connectivityLost = false;
                UserSession.setReady(true);
                SyncManager.getInstance().onNetworkAvailable();
                long now = System.currentTimeMillis();
                // Debounces sync requests: with broadcasts at 5000 ms and 5400 ms only the first
                // requests a sync, though both still call onNetworkAvailable, report and post
                // events.
                if (now - lastNetChangeTime > 1000) {
                    SyncManager.getInstance().requestSync("network_change");
                    lastNetChangeTime = now;
                }

                reportNetState(true);

                org.greenrobot.eventbus.EventBus.getDefault().post(new NetStateEvent(true));// notify
                org.greenrobot.eventbus.EventBus.getDefault().post(new AttendNetworkEvent(true));
            }
        }

        // Sent for every intent this receiver gets, not only for connectivity changes.
        context.sendBroadcast(new Intent("com.dornemex.xt.net_state"));

    }

}

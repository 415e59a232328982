/*
 * Logs the device's connection state when it receives either the platform connectivity broadcast
 * or the custom connect-success action. Only the custom action is forwarded as a network-state
 * broadcast. A static helper gives callers the same connectivity check without needing a
 * broadcast.
 */
package com.dornemex.eas.eclite.support.net.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import logging.Logger;

import db.ResourceUtils.NetworkUtil;

public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * log调试标签
     */
    private final static String logTag = NetworkStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns early on a null intent or action, because the equalsIgnoreCase calls below would
        // throw on a null action.
        if (null == intent ||
                null == intent.getAction()) {
            return;
        }

        String actionName = intent.getAction();
        // Actions are matched case-insensitively, and every other action is ignored without
        // logging.
        if (actionName.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION) ||
                actionName.equalsIgnoreCase("com.dornemex.network.connect.success")) {
            Logger.log(logTag, "[" + actionName + "]网络状态改变.");
            if (!NetworkUtil.isConnected()) {
                Logger.log(logTag, "没有网络连接.");
            } else {
                Logger.log(logTag, "网络连接成功.");
            }
            // The re-broadcast depends only on the action name, not on what isConnected returned
            // above.
            if(actionName.equalsIgnoreCase("com.dornemex.network.connect.success")) {
                //网络连接成功后发送网络状态广播
                context.sendBroadcast(new Intent("com.dornemex.xt.net_state"));
            }
        }
    }

    /**
     * Returns a boxed Boolean taken straight from NetworkUtil.isConnected.
     */
    public static Boolean isNetworkAvailable() {

        return NetworkUtil.isConnected();
    }
}

/*
 * Logs web messages under one tag, optionally adding the current network state: wifi, mobile or
 * none.
 */
package app.hybrid;

import logging.Logger;
import db.ResourceUtils.NetworkUtil;

public class WebLog {

    public static void logWithNetwork(String message, boolean withNetwork) {
        if (withNetwork) {
            // Wi-Fi is checked only when a network is available.
            message = message + " ,network=" + (NetworkUtil.isNetworkAvailable() ? (NetworkUtil.isWifi() ? "wifi" : "mobile") : "not network");
        }
        Logger.i("WebLogHelper", message);
    }

    public static void log(String message) {
        logWithNetwork(message, false);
    }
}

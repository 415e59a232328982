package app.hybrid;

import logging.Logger;
import db.ResourceUtils.NetworkUtil;

public class WebLog {

    public static void logWithNetwork(String str, boolean z) {
        if (z) {
            str = str + " ,network=" + (NetworkUtil.isNetworkAvailable() ? (NetworkUtil.isWifi() ? "wifi" : "mobile") : "not network");
        }
        Logger.i("WebLogHelper", str);
    }

    public static void log(String str) {
        logWithNetwork(str, false);
    }
}

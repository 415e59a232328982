package app.filepicker;

import logging.Logger;

/**
 * Log of the light app bridge operations that parse their own payload (BaseOperation); it writes
 * to the app log.
 */
public class LogHelper {

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }
}

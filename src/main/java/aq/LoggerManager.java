package aq;

import android.content.Context;

import logging.Logger;

/**
 * Starts the app's logging with a {@link LoggerConfig}: debug output follows the config, and the
 * config's identifiers head the log.
 */
public final class LoggerManager {

    private static final LoggerManager INSTANCE = new LoggerManager();

    private LoggerManager() {
    }

    public static LoggerManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, LoggerConfig config) {
        Logger.enabled = config.isDebugEnabled();
        Logger.info("LoggerManager", context.getPackageName() + " logging: " + config.describe());
    }
}

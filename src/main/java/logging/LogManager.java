package logging;

import android.content.Context;

/**
 * Starts logging for the push SDK with a {@link LogConfig}; the user id can be updated later
 * (e.g. once the device id is known).
 */
public final class LogManager {

    private static final LogManager INSTANCE = new LogManager();

    private LogConfig config = new LogConfig();

    private LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, LogConfig config) {
        this.config = config;
        Logger.info("LogManager", context.getPackageName() + " push log: env=" + config.env
                + ", debug=" + config.debug + ", user=" + config.userId + ", eid=" + config.openEid);
    }

    public synchronized void setUserId(String userId) {
        config.userId = userId;
        Logger.info("LogManager", "push log user " + userId);
    }
}

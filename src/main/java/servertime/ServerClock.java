package servertime;

import config.AppConfig;

/**
 * The time clock-ins are stamped with: the app's clock (AppConfig).
 */
public final class ServerClock {

    private static final ServerClock INSTANCE = new ServerClock();

    private ServerClock() {
    }

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    /** Milliseconds since the epoch. */
    public long now() {
        return AppConfig.getInstance().getCurrentTime();
    }
}

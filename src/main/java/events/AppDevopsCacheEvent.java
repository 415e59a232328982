package events;

/**
 * The server asked the app to clear a cache (action, e.g. "clear_media_cache") as of serverTs.
 */
public class AppDevopsCacheEvent {

    public final long serverTs;
    public final String action;

    public AppDevopsCacheEvent(long serverTs, String action) {
        this.serverTs = serverTs;
        this.action = action;
    }
}

package media;

/**
 * Process-wide state of the media engine (calls, recording, playback). It is idle unless a media
 * session holds it; release() drops whatever the session held, e.g. when the account goes away.
 */
public class EventBus {

    private static volatile EventBus instance;

    private volatile boolean idle = true;

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public boolean isIdle() {
        return idle;
    }

    public void release() {
        idle = true;
    }
}

package chatevents;

/**
 * The extend data of a group (JSON text) has changed on the server.
 */
public class ExtendUpdateEvent {

    private final String extend;

    public ExtendUpdateEvent(String extend) {
        this.extend = extend;
    }

    public String getExtend() {
        return extend;
    }
}

package event;

/**
 * Posted when an app of the app center changed (type 1: who it is opened to was saved), so app
 * lists load again.
 */
public class AppChangedEvent {

    private final int type;

    public AppChangedEvent(int type) {
        this.type = type;
    }
}

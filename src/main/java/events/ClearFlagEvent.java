package events;

/**
 * Asks open screens to close; each screen acts on the types it knows (100: the check-in screens).
 */
public class ClearFlagEvent {
    private final int type;

    public ClearFlagEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

package badge;

/**
 * Tells whether the badge on the chat's "more" entry is to be shown.
 */
public class BadgeEvent {

    public final boolean show;

    public BadgeEvent(boolean show) {
        this.show = show;
    }
}

package events;

/**
 * Posted (sticky) when it is known whether the managed public account has unread messages.
 */
public class PublicAccountUnreadEvent {

    public final boolean unread;

    public PublicAccountUnreadEvent(boolean unread) {
        this.unread = unread;
    }
}

package t9;

/**
 * Posted on the event bus when the phone-contact list opens from the external-friend screen.
 */
public class ExtFriendContactEvent {
}

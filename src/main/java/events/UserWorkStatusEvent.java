package events;

/**
 * A person's work status (busy, on leave, ...) has changed.
 */
public class UserWorkStatusEvent {
}

package events;

/**
 * Posted on the bus when the shown person's work status has changed, so the person card reloads
 * it.
 */
public class StatusChangeEvent {
}

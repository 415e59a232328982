package events;

/**
 * Posted when a person's status (work status or account state) changed, so that an open person
 * page can reload it.
 */
public class StatusChangeEvent {
}

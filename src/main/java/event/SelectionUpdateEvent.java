package event;

/**
 * Posted when a file is checked or unchecked on the media preview.
 */
public class SelectionUpdateEvent {
}

package chatevent;

/**
 * Posted for a message type this version cannot show.
 */
public class UnknownEvent {
}

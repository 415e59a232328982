package chatevent;

/**
 * Posted when messages are to be forwarded one by one after a merge-forward choice.
 */
public class JoinToForwardEvent {
}

package msgevents;

/**
 * Fetching the messages of a chat from the server failed.
 */
public class FetchMsgFailedEvent {
}

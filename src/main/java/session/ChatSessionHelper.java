package session;

/**
 * Helps a chat screen with its {@link ChatSession}. The chat screen holds a reference to one but
 * no part of it is used yet.
 */
public class ChatSessionHelper {
}

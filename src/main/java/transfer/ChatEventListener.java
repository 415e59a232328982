package transfer;

/**
 * Marks a screen that takes the chat's events (file transfers, group changes) while it is shown.
 */
public interface ChatEventListener {
}

package chat.message;

/**
 * Base of the operations a chat screen runs on a message. Hosts that want to hear about an
 * operation implement {@link Callback}.
 */
public abstract class BaseOperation {

    /**
     * Implemented by the host of an operation (a chat screen, a merged-record screen).
     */
    public interface Callback {
    }
}

package callback;

/**
 * Result of an attendance step: success, its data, and a message when it failed.
 */
public interface ResultCallback {
    void onResult(boolean success, Object data, String msg);
}

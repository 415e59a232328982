package callback;

/**
 * Receives the filled response of a request sent with NetClient, on the main thread.
 */
public interface NetCallback<T> {

    void onResult(T response);
}

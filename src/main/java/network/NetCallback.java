package network;

/**
 * Receives the filled response of a request sent with NetClient. The response arrives in
 * onResponse, which hands it on to onSuccess; a caller overrides the one it wants.
 */
public abstract class NetCallback<T> implements callback.NetCallback<T> {

    @Override
    public void onResult(T response) {
        onResponse(response);
    }

    public void onResponse(T response) {
        onSuccess(response);
    }

    public void onSuccess(T response) {
    }
}

package com.dornemex.eas.eclite.support.net;

/**
 * Sends a NetRequest on the calling thread (which must not be the main thread) and fills its
 * response before returning.
 */
public final class HttpRemoter {

    private HttpRemoter() {
    }

    public static void doRequest(NetRequest request, NetResponse response) {
        NetworkExecutor.execute(request, response);
    }
}

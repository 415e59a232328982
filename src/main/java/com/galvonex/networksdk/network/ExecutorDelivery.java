package com.galvonex.networksdk.network;

import android.os.Handler;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

/**
 * Delivers on the thread of a Handler (NetManager uses the main looper). A request without a
 * listener gets nothing delivered.
 */
public class ExecutorDelivery implements ResponseDelivery {

    private final Handler mHandler;

    public ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void deliverResponse(Request<?> request, final Response<?> response) {
        deliver(request, response);
    }

    @Override
    public void deliverError(Request<?> request, NetworkException exception) {
        deliver(request, Response.error(exception));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(Request<?> request, final Response response) {
        final Response.ResponseCallback listener = request.getListener();
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.deliver(response);
            }
        });
    }
}

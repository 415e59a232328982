package com.dornemex.eas.eclite.support.net;

import com.melvenix.android.network.exception.AbsException;

import async.AsyncExecutor;
import callback.NetCallback;

/**
 * Sends a NetRequest without blocking the caller: the request runs through NetworkExecutor on a
 * worker thread and the filled response is handed to the callback on the main thread, successful
 * or not.
 */
public final class NetClient {

    private NetClient() {
    }

    public static void sendRequest(final NetRequest request, NetResponse response,
                                   final NetCallback<NetResponse> callback) {
        AsyncExecutor.execute(response, new AsyncExecutor.AsyncCallback<NetResponse>() {
            @Override
            public void runInBackground(NetResponse data) {
                NetworkExecutor.execute(request, data);
            }

            @Override
            public void onSuccess(NetResponse data) {
                if (callback != null) {
                    callback.onResult(data);
                }
            }

            @Override
            public void onFail(NetResponse data, AbsException exception) {
                data.onFailure(exception.getMessage());
                onSuccess(data);
            }
        });
    }
}

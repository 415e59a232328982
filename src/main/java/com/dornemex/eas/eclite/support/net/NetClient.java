package com.dornemex.eas.eclite.support.net;

import android.app.Activity;
import android.content.Context;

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

    /** Sends request on the calling (background) thread; response holds the outcome afterwards. */
    public static void execute(NetRequest request, NetResponse response) {
        NetworkExecutor.execute(request, response);
    }

    /** Same as {@link #sendRequest(NetRequest, NetResponse, NetCallback)}. */
    public static void send(NetRequest request, NetResponse response, NetCallback<NetResponse> callback) {
        sendRequest(request, response, callback);
    }

    /**
     * Sends request for the screen context: the callback is left out when context is an activity
     * that has finished meanwhile.
     */
    public static void sendWithContext(final Context context, NetRequest request, NetResponse response,
                                       final NetCallback<NetResponse> callback) {
        sendRequest(request, response, callback == null ? null : new NetCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse data) {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                callback.onResult(data);
            }
        });
    }

    /** Same as {@link #sendWithContext(Context, NetRequest, NetResponse, NetCallback)}. */
    public static void send(Context context, NetRequest request, NetResponse response,
                            NetCallback<NetResponse> callback) {
        sendWithContext(context, request, response, callback);
    }
}

package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * Receives the raw outcome of an asynchronous OkHttpNetwork call, on an OkHttp thread.
 */
public interface ResponseCallback {

    void onSuccess(NetworkResponse response);

    void onFailure(NetworkException exception);
}

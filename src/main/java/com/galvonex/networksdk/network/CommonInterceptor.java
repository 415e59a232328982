package com.galvonex.networksdk.network;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import logging.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs on every client, last of the application interceptors: logs each call with its method,
 * url, status and time taken.
 */
public class CommonInterceptor implements Interceptor {

    private static final String TAG = "CommonInterceptor";

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        long start = SystemClock.elapsedRealtime();
        Response response = chain.proceed(request);
        Logger.debug(TAG, request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (SystemClock.elapsedRealtime() - start) + " ms)");
        return response;
    }
}

package com.galvonex.networksdk.network;

import androidx.annotation.NonNull;

import logging.Logger;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs first on the signed (business API) clients: logs every JSON answer whose envelope says
 * success false, with its errorCode and error, so business failures show in the log with the url
 * whatever the caller does with them. The body is peeked, not consumed.
 */
public class BizInterceptor implements Interceptor {

    private static final String TAG = "BizInterceptor";
    private static final long PEEK_LIMIT = 64 * 1024;

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        MediaType type = response.body() == null ? null : response.body().contentType();
        if (type != null && "json".equals(type.subtype())) {
            try {
                JSONObject envelope = new JSONObject(response.peekBody(PEEK_LIMIT).string());
                if (envelope.has("success") && !envelope.optBoolean("success")) {
                    Logger.e(TAG, "biz failure " + request.url() + ": errorCode=" + envelope.optInt("errorCode")
                            + ", error=" + envelope.optString("error"));
                }
            } catch (Exception ignored) {
                // not an envelope
            }
        }
        return response;
    }
}

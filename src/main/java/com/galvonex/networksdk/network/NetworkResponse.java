package com.galvonex.networksdk.network;

import java.io.InputStream;
import java.util.Map;

/**
 * A received HTTP response: status code, the unread body stream (whoever reads it closes it) and
 * the headers, one value per name.
 */
public class NetworkResponse {

    private final int statusCode;
    private final InputStream data;
    private final Map<String, String> headers;

    public NetworkResponse(int statusCode, InputStream data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public InputStream getData() {
        return data;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}

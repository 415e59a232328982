// Stand-in for com.oauth.signpost.okhttp.OkHttpOAuthConsumer, the app's renamed copy of okhttp-signpost, which is not served.
package com.oauth.signpost.okhttp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.http.HttpRequest;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Signpost OAuth 1.0 consumer that signs okhttp3 requests: sign(request) returns an adapter
 * whose unwrap() is the signed okhttp3.Request (with the Authorization header set).
 */
public class OkHttpOAuthConsumer extends AbstractOAuthConsumer {

    public OkHttpOAuthConsumer(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret);
    }

    @Override
    protected HttpRequest wrap(Object request) {
        if (!(request instanceof Request)) {
            throw new IllegalArgumentException("This consumer expects requests of type " + Request.class.getCanonicalName());
        }
        return new OkHttpRequestAdapter((Request) request);
    }

    /**
     * Signpost view of an immutable okhttp3.Request: every change rebuilds the request.
     */
    static class OkHttpRequestAdapter implements HttpRequest {

        private Request request;

        OkHttpRequestAdapter(Request request) {
            this.request = request;
        }

        @Override
        public String getMethod() {
            return request.method();
        }

        @Override
        public String getRequestUrl() {
            return request.url().toString();
        }

        @Override
        public void setRequestUrl(String url) {
            request = request.newBuilder().url(url).build();
        }

        @Override
        public void setHeader(String name, String value) {
            request = request.newBuilder().header(name, value).build();
        }

        @Override
        public String getHeader(String name) {
            return request.header(name);
        }

        @Override
        public Map<String, String> getAllHeaders() {
            Map<String, String> headers = new HashMap<>();
            for (String name : request.headers().names()) {
                headers.put(name, request.header(name));
            }
            return headers;
        }

        @Override
        public InputStream getMessagePayload() throws IOException {
            RequestBody body = request.body();
            if (body == null) {
                return null;
            }
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return new ByteArrayInputStream(buffer.readByteArray());
        }

        @Override
        public String getContentType() {
            RequestBody body = request.body();
            if (body == null) {
                return null;
            }
            MediaType type = body.contentType();
            return type == null ? null : type.toString();
        }

        @Override
        public Object unwrap() {
            return request;
        }
    }
}

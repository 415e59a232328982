package com.galvonex.flutter.request;

import java.util.Map;

/**
 * A Flutter request made ready to send: id, absolute url, method (isPost 1 = POST), type (form 1
 * = FormRequest, else JsonRequest), the JSON body or the params map, and headers.
 */
public class FltRequestParams {
    private final String requestId;
    private final String url;
    private final int isPost;
    private final int form;
    private final boolean absoluteUrl;
    private final String body;
    private final Map<String, Object> data;
    private final Map<String, String> headers;

    public FltRequestParams(String requestId, String url, int isPost, int form, boolean absoluteUrl,
                            String body, Map<String, Object> data, Map<String, String> headers) {
        this.requestId = requestId;
        this.url = url;
        this.isPost = isPost;
        this.form = form;
        this.absoluteUrl = absoluteUrl;
        this.body = body;
        this.data = data;
        this.headers = headers;
    }

    public String requestId() {
        return requestId;
    }

    public String url() {
        return url;
    }

    public boolean isPost() {
        return isPost == 1;
    }

    public int requestType() {
        return form;
    }

    public String body() {
        return body;
    }

    public Map<String, Object> data() {
        return data;
    }

    public Map<String, String> headers() {
        return headers;
    }
}

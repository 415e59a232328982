package com.galvonex.flutter.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * A Flutter request whose params go as a form (POST) or the query (GET); the whole reply body is
 * handed over.
 */
public class FormRequest extends Request<String> {
    protected final FltRequestParams params;

    public FormRequest(FltRequestParams params, Response.ResponseCallback<String> callback) {
        super(params.isPost() ? POST : GET, params.url(), callback);
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (params.headers() != null) {
            headers.putAll(params.headers());
        }
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> out = new HashMap<>();
        if (params.data() != null) {
            for (Map.Entry<String, Object> e : params.data().entrySet()) {
                out.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return out;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}

package com.galvonex.flutter.request;

import com.galvonex.networksdk.network.Response;

/**
 * A Flutter request (POST) whose body is the JSON the plugin serialized; the whole reply body is
 * handed over.
 */
public class JsonRequest extends FormRequest {

    public JsonRequest(FltRequestParams params, Response.ResponseCallback<String> callback) {
        super(params, callback);
    }

    @Override
    public String getJsonParams() {
        return params.body();
    }
}

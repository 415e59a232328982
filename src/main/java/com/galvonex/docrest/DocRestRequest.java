package com.galvonex.docrest;

import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

/**
 * A JSON POST to the document service (docrest/...), which takes the app key and the signature
 * in the headers.
 */
public abstract class DocRestRequest<T> extends PureJSONRequest<T> {

    protected DocRestRequest(String url, Response.ResponseCallback<T> listener) {
        super(url, listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getSignature());
        return headers;
    }
}

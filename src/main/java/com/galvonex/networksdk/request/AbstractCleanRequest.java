package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * A request to a host other than the app server ("clean"): sent on the client without business
 * handling or OAuth signing, which keeps its own cookies. A POST sends a JSON document when
 * isJsonPost, a multipart of files when isOctetStreamPost, else the params as a form.
 */
public abstract class AbstractCleanRequest<T> extends Request<T> {

    protected AbstractCleanRequest(int method, String url, Response.ResponseCallback<T> listener) {
        super(method, url, listener);
    }

    public boolean isJsonPost() {
        return false;
    }

    public boolean isOctetStreamPost() {
        return false;
    }

    /** The JSON document of a JSON post. */
    public String getJsonData() {
        return null;
    }

    public String getContentType() {
        return "application/json; charset=utf-8";
    }
}

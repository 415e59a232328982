package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;

/**
 * A POST whose body is one JSON document, built by getPureJSON.
 */
public abstract class PureJSONRequest<T> extends Request<T> {

    public PureJSONRequest(String url, Response.ResponseCallback<T> listener) {
        super(POST, url, listener);
    }

    public abstract String getPureJSON() throws JSONException;

    /** The content type the JSON body is sent with. */
    public String getMediaType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public String getJsonParams() {
        try {
            return getPureJSON();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Could not build the JSON body of " + getUrl(), e);
        }
    }
}

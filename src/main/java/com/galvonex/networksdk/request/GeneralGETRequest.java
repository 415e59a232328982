package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * A GET of a full URL whose whole reply body is handed over as text.
 */
public class GeneralGETRequest extends Request<String> {

    public GeneralGETRequest(String url, Response.ResponseCallback<String> listener) {
        super(GET, url, listener);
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

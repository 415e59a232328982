package com.galvonex.request;

import android.text.TextUtils;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

/**
 * POST of a ready JSON body to a path on the app server; the envelope's data comes back as text
 * ("" when there is none).
 */
public class JSONRequest extends PureJSONRequest<String> {

    private final String json;

    public JSONRequest(String path, String json, Response.ResponseCallback<String> listener) {
        super(UrlUtils.createDefaultUrl(path), listener);
        this.json = json;
    }

    @Override
    public String getPureJSON() {
        return TextUtils.isEmpty(json) ? "{}" : json;
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}

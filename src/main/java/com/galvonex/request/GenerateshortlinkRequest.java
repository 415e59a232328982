package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a short link standing for a long url; the answer is the short link.
 */
public class GenerateshortlinkRequest extends PureJSONRequest<String> {

    private String url;

    public GenerateshortlinkRequest(Response.ResponseCallback<String> listener) {
        super(UrlUtils.buildUrl("openaccess/shortlink/generate"), listener);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("url", url).toString();
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }
}

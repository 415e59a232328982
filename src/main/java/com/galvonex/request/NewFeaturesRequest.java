package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server the user's choice for a lab feature (key, e.g. "msgClassify", on or off).
 */
public class NewFeaturesRequest extends PureJSONRequest<String> {

    private final JSONObject params = new JSONObject();

    public NewFeaturesRequest(Response.ResponseCallback<String> listener) {
        super(UrlUtils.buildUrl("openaccess/user/setNewFeatures"), listener);
    }

    public void setParam(String key, boolean open) {
        try {
            params.put(key, open);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getPureJSON() {
        return params.toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}

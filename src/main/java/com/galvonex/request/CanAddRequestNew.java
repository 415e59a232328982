package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks whether the person with this account (phone or person id) may be added as an external friend. Fails with error code 1000 when adding is not permitted and 1001 when a friend application is needed.
 */
public class CanAddRequestNew extends PureJSONRequest<Void> {

    private String account;

    public CanAddRequestNew(Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("openaccess/newrest/extfriend/canAdd"), listener);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("account", account);
        return json.toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}

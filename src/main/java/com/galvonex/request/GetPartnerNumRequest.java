package com.galvonex.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The number of partners (external contacts) of the current user; 0 when the server sends none.
 */
public class GetPartnerNumRequest extends PureJSONRequest<Integer> {

    public GetPartnerNumRequest(Response.ResponseCallback<Integer> listener) {
        super(UrlUtils.buildUrl("openaccess/newrest/partner/count"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected Integer parse(String result) throws ParseException {
        return TextUtils.isEmpty(result) ? 0 : Integer.parseInt(result.trim());
    }
}

package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The CRM types of the company that an external friend may be saved as (customer, partner, ...), in
 * the order they are offered.
 */
public class GetCrmTypesRequest extends PureJSONRequest<List<String>> {

    public GetCrmTypesRequest(Response.ResponseCallback<List<String>> listener) {
        super(UrlUtils.buildUrl("openaccess/newrest/crmTypes"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected List<String> parse(String result) throws ParseException {
        try {
            JSONArray array = new JSONArray(result);
            List<String> types = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                types.add(array.getString(i));
            }
            return types;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}

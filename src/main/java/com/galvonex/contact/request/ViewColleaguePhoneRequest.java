package com.galvonex.contact.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the full (unmasked) phone number of a colleague; the reply data is the number.
 */
public class ViewColleaguePhoneRequest extends PureJSONRequest<String> {

    /** Person whose phone number is viewed. */
    public String viewPersonId;

    public ViewColleaguePhoneRequest() {
        this(null);
    }

    public ViewColleaguePhoneRequest(Response.ResponseCallback<String> listener) {
        super(UrlUtils.buildUrl("openaccess/contacts/viewPhone"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("viewPersonId", viewPersonId);
        return json.toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}

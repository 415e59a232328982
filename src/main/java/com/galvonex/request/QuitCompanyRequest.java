package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the user out of company eid on the server.
 */
public class QuitCompanyRequest extends PureJSONRequest<Void> {

    private final String eid;

    public QuitCompanyRequest(String eid, Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("openaccess/user/quitCompany"), listener);
        this.eid = eid;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("eid", eid).toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}

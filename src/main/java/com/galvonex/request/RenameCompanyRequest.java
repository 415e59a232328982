package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renames company eid on the server; the answer carries the stored name.
 */
public class RenameCompanyRequest extends PureJSONRequest<String> {

    private final String eid;
    private final String name;

    public RenameCompanyRequest(String eid, String name, Response.ResponseCallback<String> listener) {
        super(UrlUtils.buildUrl("openaccess/user/renameCompany"), listener);
        this.eid = eid;
        this.name = name;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("eid", eid).put("name", name).toString();
    }

    @Override
    protected String parse(String result) {
        try {
            return new JSONObject(result).optString("name", name);
        } catch (JSONException e) {
            return name;
        }
    }
}

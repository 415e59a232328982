package com.dornemex.eas.eclite.ui.invites;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invites a person by mobile number (and name) to join the user's company; approve carries the
 * invitation-approval setting the invite screen was opened with.
 */
public class InviteByPhoneRequest extends PureJSONRequest<Void> {

    public String phone;
    public String name;
    public String approve;

    public InviteByPhoneRequest(Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("openaccess/invite/byPhone"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("name", name);
        json.put("approve", approve);
        return json.toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}

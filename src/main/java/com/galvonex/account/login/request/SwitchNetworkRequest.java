package com.galvonex.account.login.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves the signed-in user (the session's token) to another company (network). The server
 * answers like a sign-in, with the session of the user in that company.
 */
public class SwitchNetworkRequest extends BaseLoginRequest {

    private final String networkId;
    private final String eid;

    /** eid may be null when networkId names the company. */
    public SwitchNetworkRequest(String networkId, String eid, Response.ResponseCallback<LoginResult> callback) {
        super("/openaccess/user/switchNetwork", callback);
        this.networkId = networkId;
        this.eid = eid;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("networkId", networkId);
        if (eid != null) {
            body.put("eid", eid);
        }
        return body.toString();
    }
}

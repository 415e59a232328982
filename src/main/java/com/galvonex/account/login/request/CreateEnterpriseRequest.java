package com.galvonex.account.login.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a company named name for the user of phone (and password). The server answers like a
 * sign-in, with the new company (eid, networkId, companyName).
 */
public class CreateEnterpriseRequest extends BaseLoginRequest {

    private final String name;
    private final String phone;
    private final String password;

    public CreateEnterpriseRequest(String name, String phone, String password, Response.ResponseCallback<LoginResult> callback) {
        super("/openaccess/user/createCompany", callback);
        this.name = name;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("name", name);
        body.put("phone", phone);
        body.put("password", password);
        return body.toString();
    }
}

package com.galvonex.account.login.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with an account (phone number or e-mail) and its password.
 */
public class PasswordLoginRequest extends BaseLoginRequest {

    private final String account;
    private final String password;

    public PasswordLoginRequest(String account, String password, Response.ResponseCallback<LoginResult> callback) {
        super("/openaccess/user/login", callback);
        this.account = account;
        this.password = password;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("account", account);
        body.put("password", password);
        return body.toString();
    }
}

package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password for account, proved by the SMS code sent to phone. Code and password come
 * encrypted (CryptoUtils, keyed by the phone).
 */
public class ChangePwdByVerifyCodeRequest extends PureJSONRequest<Void> {

    private final String phone;
    private final String account;
    private final String code;
    private final String picCode;
    private final String password;

    public ChangePwdByVerifyCodeRequest(String phone, String account, String code, String picCode, String password,
                                        Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("openaccess/user/changePwdByCode"), listener);
        this.phone = phone;
        this.account = account;
        this.code = code;
        this.picCode = picCode;
        this.password = password;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("phone", phone).put("account", account).put("code", code)
                .put("picCode", picCode).put("password", password).toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}

package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds phone to the signed-in account, proved by the SMS code sent to it (encrypted with
 * CryptoUtils, keyed by the phone).
 */
public class BindPhoneRequest extends PureJSONRequest<Void> {

    private final String phone;
    private final String code;

    public BindPhoneRequest(String phone, String code, Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("openaccess/user/bindPhone"), listener);
        this.phone = phone;
        this.code = code;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("phone", phone).put("code", code).toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}

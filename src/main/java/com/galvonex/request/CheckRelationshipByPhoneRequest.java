package com.galvonex.request;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether phone belongs to a colleague of the signed-in user; the result is that colleague,
 * null when the number is no colleague's.
 */
public class CheckRelationshipByPhoneRequest extends PureJSONRequest<PersonInfo> {

    private String phone;

    public CheckRelationshipByPhoneRequest(Response.ResponseCallback<PersonInfo> listener) {
        super(UrlUtils.buildUrl("openaccess/contacts/checkRelationshipByPhone"), listener);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("phone", phone).toString();
    }

    @Override
    protected PersonInfo parse(String result) {
        return new Gson().fromJson(result, PersonInfo.class);
    }
}

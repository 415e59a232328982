package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the signed-in user's name card: the profile with the company and department, and the
 * contact rows (type, name, value) the user put on it. Null when the server has none.
 */
public class GetCustomCardinfoRequest extends PureJSONRequest<PersonInfo> {

    public GetCustomCardinfoRequest(Response.ResponseCallback<PersonInfo> listener) {
        super(UrlUtils.buildUrl("openaccess/user/getCustomCardinfo"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return "{}";
    }

    @Override
    protected PersonInfo parse(String result) throws ParseException {
        if (result.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            PersonInfo info = new PersonInfo(json);
            info.company_name = json.optString("companyName", null);
            info.department = json.optString("department", null);
            info.mLoginContacts = new ArrayList<>();
            JSONArray contacts = json.optJSONArray("contacts");
            for (int i = 0; contacts != null && i < contacts.length(); i++) {
                JSONObject row = contacts.getJSONObject(i);
                LoginContact contact = new LoginContact(row.optString("name"), row.optString("value"));
                contact.type = row.optString("type");
                info.mLoginContacts.add(contact);
            }
            return info;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}

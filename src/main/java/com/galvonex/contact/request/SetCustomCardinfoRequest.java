package com.galvonex.contact.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the contact rows (type, name, value) of the user's name card, in place of the old ones.
 */
public class SetCustomCardinfoRequest extends PureJSONRequest<Void> {

    private final JSONArray contacts = new JSONArray();

    public SetCustomCardinfoRequest(Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("openaccess/user/setCustomCardinfo"), listener);
    }

    public void addContact(String type, String name, String value) throws JSONException {
        contacts.put(new JSONObject().put("type", type).put("name", name).put("value", value));
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("contacts", contacts).toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}

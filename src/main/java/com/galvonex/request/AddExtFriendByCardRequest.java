package com.galvonex.request;

import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.utils.LoginContactUtils;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Adds an external friend from a business card: each phone with its name, the card's rows and
 * remarks, the CRM type and customer, the uploaded card picture's file id and the tags. The result is the new contact's id, and the
 * CRM app to open (appId, appName) where the server names one.
 */
public class AddExtFriendByCardRequest extends PureJSONRequest<AddExtFriendByCardRequest.Result> {

    public static class Result {
        public String contactId;
        public String appId;
        public String appName;
    }

    private String source;
    private String message;
    private Map<String, String> phoneNames;
    private List<LoginContact> contacts;
    private String crmType;
    private String customerName;
    private String cardImageId;
    private List<String> tags;

    public AddExtFriendByCardRequest(Response.ResponseCallback<Result> listener) {
        super(UrlUtils.buildUrl("openaccess/newrest/addExtFriendByCard"), listener);
    }

    public void setParams(String source, String message, Map<String, String> phoneNames, List<LoginContact> contacts,
                          String crmType, String customerName, String cardImageId, List<String> tags) {
        this.source = source;
        this.message = message;
        this.phoneNames = phoneNames;
        this.contacts = contacts;
        this.crmType = crmType;
        this.customerName = customerName;
        this.cardImageId = cardImageId;
        this.tags = tags;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONArray phones = new JSONArray();
        for (Map.Entry<String, String> entry : phoneNames.entrySet()) {
            phones.put(new JSONObject().put("phone", entry.getKey()).put("name", entry.getValue()));
        }
        JSONObject json = new JSONObject();
        json.put("source", source);
        json.put("message", message);
        json.put("phones", phones);
        json.put("contacts", LoginContactUtils.toJsonArray(contacts));
        json.put("crmType", crmType);
        json.put("customerName", customerName);
        json.put("cardImageId", cardImageId);
        json.put("tags", tags == null ? null : new JSONArray(tags));
        return json.toString();
    }

    @Override
    protected Result parse(String result) throws ParseException {
        try {
            JSONObject json = new JSONObject(result);
            Result parsed = new Result();
            parsed.contactId = json.optString("contactId", null);
            parsed.appId = json.optString("appId", null);
            parsed.appName = json.optString("appName", null);
            return parsed;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}

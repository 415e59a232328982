package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates contacts (users) in a batch from name and mobile pairs; the reply data is the created
 * persons.
 */
public class CreatebatchcontactuserRequest extends PureJSONRequest<List<PersonInfo>> {

    private String regSource;
    private String regSourceType;
    private JSONArray userStr;

    public CreatebatchcontactuserRequest(Response.ResponseCallback<List<PersonInfo>> listener) {
        super(UrlUtils.buildUrl("openaccess/contacts/createBatchContactUser"), listener);
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }

    public void setRegSourceType(String regSourceType) {
        this.regSourceType = regSourceType;
    }

    public void setUserStr(JSONArray userStr) {
        this.userStr = userStr;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .put("regSource", regSource)
                .put("regSourceType", regSourceType)
                .put("userStr", userStr)
                .toString();
    }

    @Override
    protected List<PersonInfo> parse(String result) throws ParseException {
        List<PersonInfo> persons = new ArrayList<>();
        try {
            JSONArray list = result.isEmpty() ? new JSONArray() : new JSONArray(result);
            for (int i = 0; i < list.length(); i++) {
                JSONObject data = list.getJSONObject(i);
                PersonInfo info = new PersonInfo();
                info.id = data.optString("id");
                info.name = data.optString("name");
                info.defaultPhone = data.optString("defaultPhone");
                persons.add(info);
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return persons;
    }
}

package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The person an OpenServerRequest found, with the company (eid) he belongs to; null when none.
 */
public class OpenServerResponse extends NetResponse {

    private PersonDetail personDetail;

    @Override
    protected void parseData(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        personDetail = data == null ? null : new Gson().fromJson(data.toString(), PersonDetail.class);
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }
}

package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The person an open id stands for ("data": one person card, null when the id is unknown).
 */
public class OpenPersonResponse extends NetResponse {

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

package com.galvonex.contact.role.request;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of the role groups asked for ("data": an array of person cards), each once.
 */
public class RolePersonsResponse extends NetResponse {

    public List<PersonDetail> persons = new ArrayList<>();

    @Override
    protected void parseData(JSONObject json) throws Exception {
        JSONArray data = json.optJSONArray("data");
        persons = data == null ? new ArrayList<>()
                : new Gson().<List<PersonDetail>>fromJson(data.toString(), new TypeToken<List<PersonDetail>>() {
                }.getType());
    }
}

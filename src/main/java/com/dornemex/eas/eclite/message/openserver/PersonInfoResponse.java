package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons the server returns for a person request ("data": an array of person cards), in
 * the order it lists them.
 */
public class PersonInfoResponse extends NetResponse {

    private static final Gson GSON = new Gson();

    public List<PersonInfo> persons = new ArrayList<>();

    @Override
    protected void parseData(JSONObject json) throws Exception {
        JSONArray data = json.optJSONArray("data");
        persons = new ArrayList<>();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            persons.add(item == null ? null : GSON.fromJson(item.toString(), PersonInfo.class));
        }
    }
}

package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a chat record, in the order they were sent.
 */
public class MergeMsgResponse extends NetResponse {

    public List<RecMessageItem> records = new ArrayList<>();

    @Override
    protected void parseData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("records");
        if (list == null) {
            return;
        }
        Gson gson = new Gson();
        for (int i = 0; i < list.length(); i++) {
            records.add(gson.fromJson(list.optJSONObject(i).toString(), RecMessageItem.class));
        }
    }
}

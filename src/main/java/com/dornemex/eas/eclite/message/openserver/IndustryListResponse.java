package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;
import com.melvenix.android.domain.IndustryBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices the server lists ("data": an array of {id, name}), in its order.
 */
public class IndustryListResponse extends NetResponse {

    private static final Gson GSON = new Gson();

    public List<IndustryBean> industries = new ArrayList<>();

    @Override
    protected void parseData(JSONObject json) throws Exception {
        JSONArray data = json.optJSONArray("data");
        industries = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                industries.add(GSON.fromJson(item.toString(), IndustryBean.class));
            }
        }
    }
}

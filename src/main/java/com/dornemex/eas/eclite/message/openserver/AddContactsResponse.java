package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.ExtPersonContact;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The reply to adding contacts: the added persons; a chat opens with the first one.
 */
public class AddContactsResponse extends NetResponse {

    /** The added contacts (the "data" array); the name is the one its reader uses. */
    public List<ExtPersonContact> groupId;

    @Override
    protected void parseData(JSONObject json) {
        JSONArray data = json.optJSONArray("data");
        groupId = data == null ? null : new Gson().<List<ExtPersonContact>>fromJson(data.toString(),
                new TypeToken<List<ExtPersonContact>>() {
                }.getType());
    }
}

package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResponse;
import com.melvenix.android.domain.ExtPersonContact;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply to adding external friends: for each added person his external id.
 */
public class AddExtFriendResponse extends NetResponse {

    public List<ExtPersonContact> result = new ArrayList<>();

    @Override
    protected void parseData(JSONObject json) throws Exception {
        JSONArray data = json.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            ExtPersonContact contact = new ExtPersonContact();
            contact.extId = data.getJSONObject(i).optString("extId", null);
            result.add(contact);
        }
    }
}

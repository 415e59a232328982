package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons of a KdFileResolver page ("data": an array of person cards). In an external group
 * (ext) their ids carry the external suffix.
 */
public class ReadPersonsResponse extends NetResponse {

    private final boolean ext;
    public List<PersonDetail> persons = new ArrayList<>();

    public ReadPersonsResponse(boolean ext) {
        this.ext = ext;
    }

    @Override
    protected void parseData(JSONObject json) throws Exception {
        JSONArray data = json.optJSONArray("data");
        persons = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            PersonDetail person = new PersonDetail();
            person.id = item.optString("id");
            if (ext && !person.id.endsWith(PersonDetail.EXT_SUFFIX)) {
                person.id += PersonDetail.EXT_SUFFIX;
            }
            person.name = item.optString("name");
            person.photoUrl = item.optString("photoUrl");
            person.hasOpened = item.optInt("hasOpened");
            persons.add(person);
        }
    }
}

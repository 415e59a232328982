package person;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons returned for a PersonDetailRequest, in the order the server lists them.
 */
public class PersonDetailResponse extends NetResponse {

    private static final Gson GSON = new Gson();

    public List<PersonDetail> persons = new ArrayList<>();

    /** The first person listed; null when none. */
    public PersonDetail person;

    @Override
    protected void parseData(JSONObject json) throws Exception {
        JSONArray data = json.optJSONArray("data");
        persons = new ArrayList<>();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            persons.add(GSON.fromJson(data.getJSONObject(i).toString(), PersonDetail.class));
        }
        person = persons.isEmpty() ? null : persons.get(0);
    }
}

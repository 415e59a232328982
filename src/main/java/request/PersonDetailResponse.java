package request;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of persons (public accounts) in the reply's "data" array.
 */
public class PersonDetailResponse extends NetResponse {

    private static final Gson GSON = new Gson();

    public List<PersonDetail> details = new ArrayList<>();

    @Override
    protected void parseData(JSONObject json) throws Exception {
        details = new ArrayList<>();
        JSONArray data = json.optJSONArray("data");
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            details.add(GSON.fromJson(data.getJSONObject(i).toString(), PersonDetail.class));
        }
    }
}

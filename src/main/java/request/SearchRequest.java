package request;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.melvenix.android.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one page of a search to openaccess/contacts/searchInfoForMobileEnd with the query's
 * params (see SearchQuery.getRequestParams) and the caller's eid; each person in the reply's
 * "list" becomes a person hit (type 120). The caller sends it with NetManager.performRequest.
 */
public class SearchRequest extends PureJSONRequest<List<SearchInfo>> {

    private final JSONObject params;

    public SearchRequest(JSONObject params) {
        super(UrlUtils.buildUrl("openaccess/contacts/searchInfoForMobileEnd"), null);
        this.params = params == null ? new JSONObject() : params;
    }

    public JSONObject getRequestParams() {
        return params;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject(params.toString());
        obj.put("eid", Me.get().open_eid);
        return obj.toString();
    }

    @Override
    protected List<SearchInfo> parse(String responseText) throws ParseException {
        List<SearchInfo> results = new ArrayList<>();
        if (TextUtils.isEmpty(responseText)) {
            return results;
        }
        try {
            JSONArray list = new JSONObject(responseText).optJSONArray("list");
            if (list == null) {
                return results;
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                PersonDetail person = new PersonDetail();
                person.id = item.optString("id");
                person.name = item.optString("name");
                SearchInfo info = new SearchInfo();
                info.searchType = 120;
                info.person = person;
                results.add(info);
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return results;
    }
}

package com.galvonex.pconline;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Asks whether the given persons are signed in on a computer. The result maps each person id the
 * server knows to its online state.
 */
public class PcOnlineRequest extends PureJSONRequest<Map<String, Boolean>> {

    private JSONArray persons;

    public PcOnlineRequest(Response.ResponseCallback<Map<String, Boolean>> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/user/pcOnline.action"), callback);
    }

    /**
     * The person ids to ask about.
     */
    public void setPersons(JSONArray persons) {
        this.persons = persons;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("personIds", persons);
        return object.toString();
    }

    /**
     * data is an object of person id to online flag.
     */
    @Override
    protected Map<String, Boolean> parse(String result) throws ParseException {
        Map<String, Boolean> map = new HashMap<>();
        if (result == null || result.isEmpty()) {
            return map;
        }
        try {
            JSONObject data = new JSONObject(result);
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, data.optBoolean(key));
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return map;
    }
}

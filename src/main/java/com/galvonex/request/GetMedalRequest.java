package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import medal.MedalInfo;

/**
 * The medals user userId was given; the reply data is a list with one entry per medal.
 */
public class GetMedalRequest extends PureJSONRequest<List<MedalInfo>> {

    private String userId;

    public GetMedalRequest(Response.ResponseCallback<List<MedalInfo>> listener) {
        super(UrlUtils.buildUrl("openaccess/medal/userMedals"), listener);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("userId", userId).toString();
    }

    @Override
    protected List<MedalInfo> parse(String result) throws ParseException {
        try {
            JSONArray array = new JSONArray(result);
            List<MedalInfo> medals = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                medals.add(new MedalInfo());
            }
            return medals;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}

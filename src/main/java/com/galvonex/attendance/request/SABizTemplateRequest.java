package com.galvonex.attendance.request;

import com.galvonex.attendance.data.SABizTemplate;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Lists the approval templates the user may file for a clock-in (fetchSource: which clock-in
 * asks, e.g. an outside one).
 */
public class SABizTemplateRequest extends PureJSONRequest<List<SABizTemplate>> {

    private final String accessToken;
    private final int fetchSource;

    public SABizTemplateRequest(Response.ResponseCallback<List<SABizTemplate>> callback, String accessToken, int fetchSource) {
        super(UrlUtils.buildUrl("/attendance-mobile/bizTemplate/list"), callback);
        this.accessToken = accessToken;
        this.fetchSource = fetchSource;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("accessToken", accessToken).put("fetchSource", fetchSource).toString();
    }

    @Override
    protected List<SABizTemplate> parse(String result) throws ParseException {
        try {
            return result.isEmpty() ? null : new Gson().fromJson(result, new TypeToken<List<SABizTemplate>>() {
            }.getType());
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}

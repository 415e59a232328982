package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.domain.AppInfo;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Asks for the apps whose messages can filter the app-message search of appId.
 */
public class GetListAppTypeRequest extends PureJSONRequest<List<AppInfo>> {

    private String appId;

    public GetListAppTypeRequest(Response.ResponseCallback<List<AppInfo>> listener) {
        super(UrlUtils.buildUrl("openaccess/appmsg/listAppType"), listener);
    }

    public void setParams(String appId) {
        this.appId = appId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("appId", appId).toString();
    }

    @Override
    protected List<AppInfo> parse(String result) throws ParseException {
        return Arrays.asList(new Gson().fromJson(result, AppInfo[].class));
    }
}

package com.galvonex.newappcenter.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.newappcenter.data.AppPermissionEntity;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads who app appId is opened to (persons, departments, roles).
 */
public class AppPermissionRequest extends PureJSONRequest<AppPermissionEntity> {

    private final String appId;

    public AppPermissionRequest(String appId, Response.ResponseCallback<AppPermissionEntity> listener) {
        super(UrlUtils.buildUrl("appservice/threeTerminal/comApp/getAppPermission"), listener);
        this.appId = appId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("appId", appId).toString();
    }

    @Override
    protected AppPermissionEntity parse(String result) throws ParseException {
        try {
            AppPermissionEntity entity = new Gson().fromJson(result, AppPermissionEntity.class);
            return entity == null ? new AppPermissionEntity() : entity;
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}

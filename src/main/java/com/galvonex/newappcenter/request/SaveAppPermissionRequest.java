package com.galvonex.newappcenter.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.newappcenter.data.AppPermissionEntity;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves who app appId is opened to; openApp also opens the app to them.
 */
public class SaveAppPermissionRequest extends PureJSONRequest<Void> {

    private final String appId;
    private final AppPermissionEntity permission;
    private final boolean openApp;

    public SaveAppPermissionRequest(String appId, AppPermissionEntity permission, boolean openApp,
                                    Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("appservice/threeTerminal/comApp/saveAppPermission"), listener);
        this.appId = appId;
        this.permission = permission;
        this.openApp = openApp;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("appId", appId).put("openApp", openApp)
                .put("permission", new JSONObject(new Gson().toJson(permission))).toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}

package miniapp;

import android.app.Activity;

import org.json.JSONObject;

import app.lightapp.api.LightAppApi;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "getMiniAppInfo": the mini app's id and the version of its installed package.
 */
public class GetMiniAppInfoOperation extends LightAppApi {

    public GetMiniAppInfoOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) {
        super.execute(request, response);
        MiniAppData data = new MiniAppData();
        data.setup(id, null, "miniapp://" + id);
        try {
            response.success(new JSONObject().put("appId", id).put("version", data.getLocalVersion()));
        } catch (Exception e) {
            response.error(e.getMessage());
        }
    }
}
